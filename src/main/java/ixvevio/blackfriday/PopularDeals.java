/*
 * Shows popular deals fetched from a web service and opens an item screen for the tapped deal.
 * loadJson only downloads the JSON and parses it into pdo. populateAdapter then copies each deal's
 * image and object into the index-aligned images and popularDeal lists and builds a
 * StoreDealAdapter, so it must run after loadJson, which also empties those lists. The adapter is
 * invalidated whenever the screen resumes or an item screen (or a GLOBAL_RESULT request) returns,
 * so rows are redrawn. Screen views go to the analytics tracker obtained in onCreate.
 */
package ixvevio.blackfriday;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ixvevio.adapters.StoreDealAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.DealObject;
import ixvevio.objects.PopularDealObject;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopularDeals extends MenuListActivity {
	String[] imageArr;
	ArrayList<String> images = null;
	ArrayList<DealObject> popularDeal = null;
	Bundle bundle = new Bundle();
	/**
	 * Parsed deals kept between loadJson and populateAdapter; a failed fetch leaves the previous
	 * value, or null if nothing was ever parsed.
	 */
	List<PopularDealObject> pdo;

	Tracker t;
	/**
	 * Request code for item screens started from a tap, matched in onActivityResult.
	 */
	private static final int CLICK_ITEM = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = getListView();
		images = new ArrayList<String>();
		popularDeal = new ArrayList<DealObject>();
		showDialog(0);

		// Obtain the shared Tracker instance.
		BlackFridayApp application = (BlackFridayApp) getApplication();
		t = application.getTracker(BlackFridayApp.TrackerName.APP_TRACKER);
	}

	@Override
	protected boolean loadJson() {
		boolean ret = false;
		// Fresh lists before the request mean a failed fetch leaves both empty rather than stale,
		// while the shown adapter keeps the list it reads on the UI thread.
		popularDeal = new ArrayList<DealObject>();
		images.clear();

		WebServiceHelper webServiceHelper = new WebServiceHelper(
				"http://api.dealcatalog.example/api/popular");
		Map<String, String> params = new HashMap<String, String>();
		params.put("var", "");
		String response = webServiceHelper.webGet("", params, true);
		if (response == null) {
			Utils.ToastReasonForFailure(this, new SocketException());
		} else {
			try {
				Type collectionType = new TypeToken<ArrayList<PopularDealObject>>() {
				}.getType();
				pdo = new Gson().fromJson(response, collectionType);
				// Unlike the newest list, an empty array still counts as success; only a null
				// parse result leaves ret false.
				if (pdo != null)
					ret = true;

			} catch (Exception e) {
				// Parse errors are logged under the base class tag and leave ret false.
				Log.e("MenuListActivity", e.getMessage(), e);
			}
		}
		return ret;
	}

	@Override
	protected void populateAdapter() {
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Rows are PopularDealObject instances because the adapter is filled only from
					// pdo.
					PopularDealObject clickedLvObject = (PopularDealObject) listView
							.getItemAtPosition(position);
					if (clickedLvObject != null) {
						bundle.clear();

						bundle.putString("id", clickedLvObject.id.toString());
						Intent intent = new Intent(PopularDeals.this,
								Item.class);
						intent.putExtras(bundle);
						// Started for a result, so that returning from Item reaches
						// onActivityResult with CLICK_ITEM.
						startActivityForResult(intent, CLICK_ITEM);
					}
				}
			});

			try {
				// If pdo is null the loop throws a NullPointerException, caught below to show a
				// generic failure toast; an empty pdo still sets an adapter with no rows. Images
				// are appended, so a second call without loadJson clearing them would duplicate
				// entries.
				for (PopularDealObject pd : pdo) {
					images.add(pd.image);
					popularDeal.add(pd);
				}
				imageArr = images.toArray(new String[0]);
				adapter = new StoreDealAdapter(
						this, R.layout.store_deal_items, this, imageArr,
						popularDeal);
				setListAdapter((ListAdapter) adapter);
			} catch (NullPointerException e) {
				Utils.ToastReasonForFailure(this, null);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result comes back from the item click activity (or request GLOBAL_RESULT),
		// refresh the adapter
		if (requestCode == CLICK_ITEM || requestCode == GLOBAL_RESULT) {
			// No adapter exists until populateAdapter has set one, hence the null check.
			StoreDealAdapter adapter = (StoreDealAdapter) getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Invalidating on each resume makes the list redraw its rows when the user comes back, for
		// example from Item.
		StoreDealAdapter adapter = (StoreDealAdapter) getListAdapter();
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}

		t.setScreenName("Featured-Popular");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BlackFridayApp.unbindDrawables(getListView());
		System.gc();
	}
}
