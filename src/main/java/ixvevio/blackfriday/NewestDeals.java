/*
 * Shows the newest merchants fetched from a web service and opens a deal list for the tapped
 * merchant. loadJson downloads and parses the JSON into two index-aligned lists, logos in images
 * and the objects in newestDeal. populateAdapter then turns those lists into a NewestDealsAdapter
 * and a click handler, so it relies on loadJson having filled them first. The click handler reuses
 * one Bundle field to pass id, name, a URL and a type code to DealList. onResume reports a screen
 * view to the analytics tracker obtained in onCreate.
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

import ixvevio.adapters.NewestDealsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.NewestDealObject;
import ixvevio.objects.StoreDealMerchantObject;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewestDeals extends MenuListActivity {
	/**
	 * Array copy of images handed to the adapter, rebuilt on each populateAdapter call.
	 */
	String[] imageArr;
	ArrayList<String> images = null;
	ArrayList<StoreDealMerchantObject> newestDeal = null;
	Bundle bundle = new Bundle();

	Tracker t;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = getListView();
		images = new ArrayList<String>();
		newestDeal = new ArrayList<StoreDealMerchantObject>();
		showDialog(0);
		// Obtain the shared Tracker instance.
		BlackFridayApp application = (BlackFridayApp) getApplication();
		t = application.getTracker(BlackFridayApp.TrackerName.APP_TRACKER);

	}

	@Override
	public void onResume() {
		super.onResume();
		t.setScreenName("Featured-Newest");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected boolean loadJson() {
		// Stays false on a null response, on any parse exception, or when the parsed list is
		// empty, so true means at least one deal was read.
		boolean ret = false;
		WebServiceHelper webServiceHelper = new WebServiceHelper(
				"http://api.dealcatalog.example/api/new_merchant_list");
		Map<String, String> params = new HashMap<String, String>();
		params.put("var", "");
		String response = webServiceHelper.webGet("", params, true);
		if (response == null) {
			// A null response is reported to the user as a socket failure, and no parsing is
			// tried.
			Utils.ToastReasonForFailure(this, new SocketException());
		} else {
			try {
				Type collectionType = new TypeToken<ArrayList<NewestDealObject>>() {
				}.getType();
				List<NewestDealObject> ndo = new Gson().fromJson(response,
						collectionType);
				// Both lists are emptied only after parsing succeeded, so a failed parse leaves
				// the previous deals in place. The deals go in a fresh list, as the shown adapter
				// reads the old one on the UI thread.
				newestDeal = new ArrayList<StoreDealMerchantObject>();
				images.clear();
				// Each logo is added at the same index as its deal, which keeps images and
				// newestDeal aligned for the adapter; storing a NewestDealObject here means it is
				// a StoreDealMerchantObject.
				for (NewestDealObject nd : ndo) {
					images.add(nd.logo);
					newestDeal.add(nd);
				}
				if (newestDeal.size() > 0)
					ret = true;
			} catch (Exception e) {
				Log.d(this.getClass().getSimpleName(), e.toString());
			}
		}
		return ret;
	}

	@Override
	protected void populateAdapter() {
		// Nothing is set up when no deals were loaded, so the list keeps whatever adapter it had.
		if ((newestDeal.size() > 0)) {
			if (listView != null) {

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The cast assumes the adapter's rows are NewestDealObject instances, as
						// loadJson stores only those.
						NewestDealObject clickedLvObject = (NewestDealObject) listView
								.getItemAtPosition(position);
						if (clickedLvObject != null) {
							// bundle is a shared field, so clearing it drops keys left by an
							// earlier tap.
							bundle.clear();

							bundle.putString("id", clickedLvObject.id.toString());
							bundle.putString("name", clickedLvObject.name);

							// show_category_view picks the endpoint: the category list with type
							// 3, otherwise the merchant endpoint with type 2, both passed to
							// DealList through the extras.
							if (clickedLvObject.show_category_view) {
								bundle.putString(
										"_url",
										"http://api.dealcatalog.example/api/merchant_category_list/");
								bundle.putInt("_type", 3);
							} else {
								bundle.putString(
										"_url",
										"http://api.dealcatalog.example/api/merchant/");
								bundle.putInt("_type", 2);
							}

							Intent intent = new Intent(NewestDeals.this,
									DealList.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
				imageArr = images.toArray(new String[0]);
				adapter = new NewestDealsAdapter(
						this, R.layout.store_list_items, this, imageArr,
						newestDeal);
				listView.setAdapter((ListAdapter) adapter);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BlackFridayApp.unbindDrawables(getListView());
		System.gc();
	}
}
