package ixvevio.blackfriday;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import ixvevio.helpers.ShoppingListHelper;

import java.util.HashMap;

/**
 * The application: holds the saved shopping list and the analytics tracker for every screen.
 */
public class BlackFridayApp extends Application
{
	public enum TrackerName
	{
		APP_TRACKER
	}

	private static BlackFridayApp instance;

	private static ShoppingListHelper shoppingListHelper;

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		shoppingListHelper = new ShoppingListHelper(this);
	}

	public static BlackFridayApp getInstance()
	{
		return instance;
	}

	public static ShoppingListHelper getShoppinglistHelper()
	{
		return shoppingListHelper;
	}

	public synchronized Tracker getTracker(TrackerName trackerId)
	{
		if (!trackers.containsKey(trackerId))
		{
			trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return trackers.get(trackerId);
	}

	/**
	 * Clears the background callbacks down the view tree, so that the drawables no longer hold the
	 * views, and removes the children of plain view groups. An AdapterView keeps its children.
	 */
	public static void unbindDrawables(View view)
	{
		Drawable background = view.getBackground();
		if (background != null)
		{
			background.setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				unbindDrawables(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView))
			{
				group.removeAllViews();
			}
		}
	}
}
