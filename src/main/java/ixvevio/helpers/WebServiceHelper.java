/*
 * Builds a GET address from a base url, a method name and the parameter values. It returns the
 * response body as UTF-8 text, or null on a non-200 answer or any I/O failure. The connection is
 * closed in every case.
 */
package ixvevio.helpers;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * GETs from the deals web service. The params' values, in key order, are the path segments after
 * the method name.
 */
public class WebServiceHelper
{
	private static final String LOG_TAG = "WebServiceHelper";

	private final String url;

	public WebServiceHelper(String url)
	{
		this.url = url;
	}

	/**
	 * Returns the body on 200, and null on any failure.
	 */
	public String webGet(String methodName, Map<String, String> params, boolean encode)
	{
		StringBuilder address = new StringBuilder(url).append(methodName);
		String separator = "";
		// Keys sort as strings, so "10" comes before "2". Empty values are skipped. No slash goes
		// before the first value, so the base or the method name must end with one.
		for (String value : new TreeMap<String, String>(params).values())
		{
			if (value.length() > 0)
			{
				address.append(separator).append(encode ? encode(value) : value);
				separator = "/";
			}
		}

		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(address.toString()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Log.e(LOG_TAG, address + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		}
		catch (IOException e)
		{
			Log.e(LOG_TAG, address + " failed", e);
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	private static String encode(String value)
	{
		try
		{
			// Form encoding, so a space becomes a plus sign.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (IOException e)
		{
			// UTF-8 is always supported, so this fallback is not expected to run.
			return value;
		}
	}
}
