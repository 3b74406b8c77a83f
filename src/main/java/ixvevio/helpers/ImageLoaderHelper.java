/*
 * Loads web images into views off the UI thread. DisplayImage answers from the in-memory map when
 * it can; otherwise it queues a request and starts the single loader thread on first use. That
 * thread takes requests in order, reads each image from its cache file or downloads it into one,
 * keeps the bitmap in memory and posts it back to the UI thread. The queue is shared under its own
 * lock, and wait and notifyAll hand the work over.
 */
package ixvevio.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Shows images from the web in image views. Each image is downloaded once on this helper's own
 * thread and kept in memory and in the app's cache dir. A view shows the image only while its tag
 * is still that image's url, since list rows are reused for other urls.
 */
public class ImageLoaderHelper
{
	private static final String LOG_TAG = "ImageLoaderHelper";

	/**
	 * Synchronized because the UI thread reads it while the loader thread writes it. Only
	 * clearCache empties it.
	 */
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	private final File cacheDir;

	private final LinkedList<ImageToLoad> queue = new LinkedList<ImageToLoad>();

	private final LoaderThread loaderThread = new LoaderThread();

	public ImageLoaderHelper(Context context)
	{
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		// As a daemon the thread does not keep the process alive, and the lower priority leaves
		// the UI thread ahead of it.
		loaderThread.setDaemon(true);
		loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView)
	{
		// A null or empty url loads nothing, and the view keeps what it showed.
		if (url == null || url.length() == 0)
		{
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		synchronized (queue)
		{
			queue.add(new ImageToLoad(url, activity, imageView));
			queue.notifyAll();
		}
		// A thread can be started only once. Later calls find it already started and rely on
		// notifyAll to wake it.
		if (loaderThread.getState() == Thread.State.NEW)
		{
			loaderThread.start();
		}
	}

	public void stopThread()
	{
		loaderThread.interrupt();
	}

	public void clearCache()
	{
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				file.delete();
			}
		}
	}

	private Bitmap getBitmap(String url)
	{
		// The file is named by the url's hash code, so a url is downloaded again only after its
		// file is gone.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists())
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
				connection.disconnect();
			}
			catch (IOException e)
			{
				Log.e(LOG_TAG, "Could not load " + url, e);
				// A partial file is deleted, so the next request downloads again instead of
				// decoding a broken file.
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	private static class ImageToLoad
	{
		final String url;
		final Activity activity;
		final ImageView imageView;

		ImageToLoad(String url, Activity activity, ImageView imageView)
		{
			this.url = url;
			this.activity = activity;
			this.imageView = imageView;
		}
	}

	private class LoaderThread extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					final ImageToLoad image;
					synchronized (queue)
					{
						while (queue.isEmpty())
						{
							queue.wait();
						}
						image = queue.removeFirst();
					}
					// The caller must set the view's tag to this url. A row reused for another url
					// since queueing is skipped without a download.
					if (!image.url.equals(image.imageView.getTag()))
					{
						continue;
					}
					final Bitmap bitmap = getBitmap(image.url);
					if (bitmap == null)
					{
						continue;
					}
					memoryCache.put(image.url, bitmap);
					image.activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Checked again on the UI thread, because the tag can change while the
							// bitmap is being posted.
							if (image.url.equals(image.imageView.getTag()))
							{
								image.imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the loop at its next wait on the queue.
				Log.d(LOG_TAG, "stopped");
			}
		}
	}
}
