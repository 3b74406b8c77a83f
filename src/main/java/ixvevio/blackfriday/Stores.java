/*
 * Lists the stores fetched from the merchant list web service and opens a store's deals when one
 * is tapped. loadJson downloads the JSON and parses it into store objects and a matching list of
 * logo URLs, returning true only when at least one store came back. populateAdapter then builds
 * the store adapter from those two lists and sets the click handler. Both override methods of
 * MenuListActivity, where the listView and adapter fields it uses are declared. A tap sends the
 * store's id, name, a detail URL and a view type to DealList.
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

import ixvevio.adapters.StoreAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.StoreObject;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stores extends MenuListActivity
{	
	Tracker t;
	String[] imageArr;
	ArrayList<String> images = null;
	ArrayList<StoreObject> store = null;
	
	/**
	 * One bundle is reused for every tap and cleared each time before it is filled.
	 */
	Bundle bundle = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		

		listView = this.getListView();
		images = new ArrayList<String>();
		store = new ArrayList<StoreObject>();
		
		showDialog(0);		 

		// Get tracker.
        t = ((BlackFridayApp) getApplication()).getTracker(
            BlackFridayApp.TrackerName.APP_TRACKER);
	 }	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
	 super.onResume();
	 t.setScreenName("Stores");
	 t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean loadJson()
	{
		String rawJson;

		WebServiceHelper webServiceHelper;
		Map<String, String> params;

		Gson gson;
		Type collectionType;
		List<StoreObject> so;
		boolean ret = false;
			
		webServiceHelper = new WebServiceHelper("http://api.deals.example/api/merchant_list");
		
		params = new HashMap<String, String>();
		params.put("var", "");
		rawJson = webServiceHelper.webGet("", params, true);
		
	    // A null response is shown as a network failure, and the method returns false.
	    if(rawJson == null) 
	    {
	    	Utils.ToastReasonForFailure(this, new SocketException());
	    }
	    else
	    {
		    try
		    {
		    	  collectionType = new TypeToken<ArrayList<StoreObject>>(){}.getType();
		    	  gson = new Gson();
		    	  so = gson.fromJson(rawJson, collectionType);

		    	  // Emptied only after parsing succeeds, so a parse error keeps the stores from an
		    	  // earlier load. A fresh list, as the shown adapter reads the old one.
		    	  store = new ArrayList<StoreObject>();
		          images.clear();
		    	  // images gets one logo per store in the same order, so position n of the adapter
		    	  // uses store n and imageArr n.
		    	  for(StoreObject s : so)
	    		  {
	    			  images.add(s.logo);
	    			  store.add(s);
	    		  }
		    	  
		    	  // A valid but empty JSON array still returns false.
		    	  if(store.size() > 0)
		    	  {
		    		 ret = true;		    		
		    	  }
		    }
		    catch(Exception e)
			{
		    	// Any parse or mapping error is logged, and the method returns false.
		    	Log.d(this.getClass().getSimpleName(), e.toString());
			}
	    }	
	    
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void populateAdapter()
	{
		// Does nothing until a load has produced at least one store.
		if(store.size() > 0 && listView != null)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{	
					StoreObject clickedLvObject = (StoreObject) listView.getItemAtPosition(position);		
				
					if (null!=clickedLvObject) 
					{
						bundle.clear();
						bundle.putString("id", clickedLvObject.id.toString());
						bundle.putString("name", clickedLvObject.name);
						
						// Stores with a category view go to the category list URL with type 3; all
						// other stores go to the merchant URL with type 2.
						if (clickedLvObject.show_category_view){
							 bundle.putString("_url", "http://api.deals.example/api/merchant_category_list/");
							 bundle.putInt("_type", 3);
						}
						else {
							bundle.putString("_url", "http://api.deals.example/api/merchant/");
							bundle.putInt("_type", 2);
						}
							
						Intent intent = new Intent(Stores.this, DealList.class);
						intent.putExtras(bundle);							
						startActivity(intent);
					}
				}
			});		
			
			// Rebuilt on every call, so it always matches the current store list.
			imageArr = images.toArray(new String[0]);
			 
			adapter = new StoreAdapter(this, R.layout.store_list_items, this, imageArr, store);					
			
			listView.setAdapter((ListAdapter) adapter);
		}
	} 
	  
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    
	    // Unbinds the list's drawables when the activity is destroyed, then asks the runtime to
	    // collect garbage.
	    BlackFridayApp.unbindDrawables(this.getListView());

	    System.gc();
	}

}
