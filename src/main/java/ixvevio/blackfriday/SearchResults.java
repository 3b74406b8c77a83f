/*
 * Runs a search for the query carried by the search intent and lists the matching deals. onCreate
 * records the query in the recent-search suggestions and shows the progress dialog. The inherited
 * list screen then calls loadJson to fetch and parse the results, and populateAdapter to fill the
 * list from them. A tapped row opens the deal's detail screen with its id and the query.
 */
package ixvevio.blackfriday;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ixvevio.adapters.StoreDealAdapter;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.DealObject;
import ixvevio.objects.PopularDealObject;
import ixvevio.providers.QuerySuggestionsProvider;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The deals that match a search. The query is saved for the recent-query suggestions.
 */
public class SearchResults extends MenuListActivity {
	/**
	 * The search text, reused on every reload and passed on to the detail screen.
	 */
	String query;
	/**
	 * Filled in step with foundDeals by populateAdapter, so the image at each index belongs to the
	 * deal at the same index.
	 */
	ArrayList<String> images = null;
	ArrayList<DealObject> foundDeals = null;
	/**
	 * The parsed answer of the last request. populateAdapter reads it, so loadJson must have set
	 * it first.
	 */
	List<PopularDealObject> pdo;

	Tracker t;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = getListView();
		images = new ArrayList<String>();
		foundDeals = new ArrayList<DealObject>();

		query = getIntent().getStringExtra(SearchManager.QUERY);
		new SearchRecentSuggestions(this, QuerySuggestionsProvider.AUTHORITY, QuerySuggestionsProvider.MODE)
				.saveRecentQuery(query, null);

		t = ((BlackFridayApp) getApplication()).getTracker(BlackFridayApp.TrackerName.APP_TRACKER);
		showDialog(PROGRESS_DIALOG);
	}

	@Override
	protected boolean loadJson() {
		boolean ret = false;
		// Only an answer with no deals is a failed search; no answer is a failed connection.
		throwSearchException = false;
		// Fresh lists on every load, so a reload does not append its results to the old ones.
		foundDeals = new ArrayList<DealObject>();
		images.clear();

		WebServiceHelper webServiceHelper = new WebServiceHelper(
				"http://api.dealcatalog.example/api/search/");
		Map<String, String> params = new HashMap<String, String>();
		// The query is the only path segment, and the helper encodes it, so spaces or slashes keep
		// it one segment.
		params.put("1", query);
		String response = webServiceHelper.webGet("", params, true);
		// webGet returns null for a non-200 answer or any I/O failure, and both are reported as a
		// connection problem.
		if (response == null) {
			Utils.ToastReasonForFailure(this, new SocketException());
		} else {
			try {
				Type collectionType = new TypeToken<ArrayList<PopularDealObject>>() {
				}.getType();
				pdo = new Gson().fromJson(response, collectionType);
				// An empty array parses to a list of size 0, which fails the load as a search with
				// no matches. A body that does not parse throws, is only logged, and leaves ret
				// false.
				ret = pdo.size() > 0;
				throwSearchException = !ret;
			} catch (Exception e) {
				Log.e("MenuListActivity", e.getMessage(), e);
			}
		}
		return ret;
	}

	@Override
	protected void populateAdapter() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are the deals in foundDeals. A null item is ignored.
				DealObject clickedLvObject = (DealObject) listView.getItemAtPosition(position);
				if (clickedLvObject != null) {
					Intent intent = new Intent(SearchResults.this, Item.class);
					intent.putExtra("id", clickedLvObject.id.toString());
					intent.putExtra("query", query);
					startActivity(intent);
				}
			}
		});

		for (PopularDealObject pd : pdo) {
			images.add(pd.image);
			foundDeals.add(pd);
		}
		adapter = new StoreDealAdapter(this, R.layout.store_deal_items, this,
				images.toArray(new String[0]), foundDeals);
		setListAdapter((ListAdapter) adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, so returning to this screen counts as a new view.
		t.setScreenName("Search");
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
