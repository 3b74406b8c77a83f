package ixvevio.helpers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Toast;

import org.xml.sax.XMLReader;

import ixvevio.blackfriday.BlackFriday;
import ixvevio.blackfriday.BlackFridayApp;
import ixvevio.blackfriday.MenuListActivity;
import ixvevio.blackfriday.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Helpers shared by the screens: failure toasts, prices, HTML and the My List notification.
 */
public class Utils
{
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Shows on the UI thread, since the loads that fail run on worker threads.
	 */
	public static void ToastReasonForFailure(final Activity activity, Exception e)
	{
		final String message;
		if (e instanceof IOException)
		{
			message = "Could not connect to the deals service. Please check your connection and try again.";
		}
		else if (e instanceof BlackFridayException)
		{
			message = e.getMessage() != null ? e.getMessage() : "No deals matched your search.";
		}
		else
		{
			message = "The deals could not be loaded. Please try again later.";
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * "1299.5" gives "$1,299.50"; null, empty or not a number gives "".
	 */
	public static String convertToCurrency(String amount)
	{
		try
		{
			return NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amount.trim()));
		}
		catch (NullPointerException e)
		{
			return "";
		}
		catch (NumberFormatException e)
		{
			return "";
		}
	}

	public static String escapeHTML(String text)
	{
		return TextUtils.htmlEncode(text);
	}

	/**
	 * Tells that a deal was added to or removed from My List, and how many it now holds. A tap
	 * opens the main screen on My List.
	 */
	public static void createDealNotifier(Activity activity, View view, boolean added)
	{
		int count = BlackFridayApp.getShoppinglistHelper().getShoppingList().size();
		Intent intent = new Intent(activity, BlackFriday.class);
		intent.putExtra("_creator", MenuListActivity.GLOBAL_RESULT);
		PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(activity)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(added ? "Deal added to My List" : "Deal removed from My List")
				.setContentText(count + (count == 1 ? " deal" : " deals") + " in My List")
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build();
		notificationManager(activity).notify(NOTIFICATION_ID, notification);
	}

	public static void clearNotification(Activity activity, View view)
	{
		notificationManager(activity).cancel(NOTIFICATION_ID);
	}

	private static NotificationManager notificationManager(Activity activity)
	{
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Strikes through the text of a strike tag, which Html leaves to a tag handler.
	 */
	public class HtmlTagHandler implements Html.TagHandler
	{
		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
		{
			if (!tag.equalsIgnoreCase("strike"))
			{
				return;
			}
			int length = output.length();
			if (opening)
			{
				output.setSpan(new StrikethroughSpan(), length, length, Spannable.SPAN_MARK_MARK);
			}
			else
			{
				StrikethroughSpan[] marks = output.getSpans(0, length, StrikethroughSpan.class);
				for (int i = marks.length - 1; i >= 0; i--)
				{
					if (output.getSpanFlags(marks[i]) == Spannable.SPAN_MARK_MARK)
					{
						int start = output.getSpanStart(marks[i]);
						output.removeSpan(marks[i]);
						output.setSpan(new StrikethroughSpan(), start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						return;
					}
				}
			}
		}
	}
}
