/*
 * Base list screen whose subclasses supply loadJson and populateAdapter.
 * showDialog(PROGRESS_DIALOG) leads onPrepareDialog to start a ProgressThread, which runs loadJson
 * off the main thread and posts a "completed" flag to handler. On success the handler makes
 * listView the content view and calls populateAdapter. On failure it shows a failure toast and,
 * when the static throwSearchException flag is set, shows the empty search view. This class never
 * assigns listView or adapter; it only reads them.
 */
package ixvevio.blackfriday;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ixvevio.adapters.CustomBaseAdapter;
import ixvevio.helpers.BlackFridayException;
import ixvevio.helpers.Utils;

import java.net.SocketException;

public abstract class MenuListActivity extends ListActivity
{
	public static final String LOG_TAG = "MenuListActivity";

	public static final int		PROGRESS_DIALOG					= 0;

	public static final int	GLOBAL_RESULT					= 2112;

	/**
	 * Static, so the flag is shared across all instances; it picks the failure reason and whether
	 * the empty search view appears.
	 */
	public static boolean throwSearchException = false;

	ProgressDialog				progressDialog;

	ListView listView;
	CustomBaseAdapter adapter;

	ProgressThread				progressThread;

	final Handler	handler	= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			boolean completed = msg.getData().getBoolean("completed");

			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			if (completed)
			{
				// Making listView the content view again replaces the empty search layout left by
				// an earlier failed load.
				setContentView(listView);
				populateAdapter();
			}
			else
			{
				if (throwSearchException)
				{
					Utils.ToastReasonForFailure(MenuListActivity.this, new BlackFridayException(null));
				}
				else
				{
					Utils.ToastReasonForFailure(MenuListActivity.this, new SocketException());
				}

				// show the empty search results view
				if (throwSearchException)
				{
					setContentView(R.layout.loadable_list_activity);
					((TextView) findViewById(R.id.noSearchResults)).setVisibility(View.VISIBLE);
				}
				return;
			}

		}
	};

	protected abstract void populateAdapter();

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.blackfridaymenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;
		Intent intent;

		// Handle item selection
		switch (item.getItemId())
		{
			case R.id.refresh:
				try
				{
					// adapter is null until a subclass sets it, so a refresh before the first load
					// only catches the exception and goes on.
					adapter.notifyDataSetInvalidated();
				}
				catch (NullPointerException e)
				{
				}
				// onPrepareDialog runs on every show, so this starts a new load unless one is running.
				showDialog(PROGRESS_DIALOG);
				break;
			case R.id.search:
				onSearchRequested();
				break;
			case R.id.about:
				intent = new Intent(this, About.class);
				startActivity(intent);
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(MenuListActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading, please wait...");
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog d) {

		Log.d(LOG_TAG, "onPrepareDialog");
		// The dialog restored after a rotation is prepared again; a running load is not doubled.
		if (progressThread == null || !progressThread.isAlive())
		{
			progressThread = new ProgressThread(handler);
			progressThread.start();
		}

	}
	
	@SuppressLint("HandlerLeak")
	private class ProgressThread extends Thread
	{
		Handler	mHandler;

		boolean	completed;

		ProgressThread(Handler h)
		{
			mHandler = h;
		}

		@Override
		public void run()
		{
			// The return value of the subclass's loadJson becomes the "completed" flag the handler
			// reads.
			completed = loadJson();

			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putBoolean("completed", completed);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Called on ProgressThread, never on the main thread; returning true makes the handler call
	 * populateAdapter.
	 */
	protected abstract boolean loadJson();

	@Override
	public void onDestroy()
	{
		// safety checks to ensure nothing is null before destroying
		try
		{
			// The first null reference ends the block, so the steps after it are skipped.
			BlackFridayApp.unbindDrawables(getListView());
			adapter.getImageLoaderHelper().stopThread();
			adapter.getImageLoaderHelper().clearCache();
			progressThread.interrupt();
		}
		catch (NullPointerException e)
		{
			Log.d(getClass().getSimpleName(), e.toString());
		}
		listView.setAdapter(null);
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// adapter stays null until a subclass sets it, hence the check.
		if (adapter != null)
			adapter.notifyDataSetInvalidated();
	}

}
