/*
 * Lists deal categories fetched from a web service, with images, and opens a DealList for the
 * category that is tapped. loadJson downloads the JSON and parses it into the category list and a
 * parallel list of image URLs. It reports success only when at least one category arrives.
 * populateAdapter then sets the click handler and a CategoryAdapter built from both lists.
 * onCreate also shows dialog 0 and gets the analytics tracker, which onResume uses to send a
 * screen view.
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

import ixvevio.adapters.CategoryAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.CategoryObject;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Categories extends MenuListActivity {
String[] imageArr;
    Tracker t;
    ArrayList <String>images=null;
    ArrayList <CategoryObject>category=null;
    /**
     * One bundle is reused for every click; it is cleared before each use so extras from an
     * earlier category do not carry over.
     */
    Bundle bundle=new Bundle(); 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        listView=this.getListView();
        images=new ArrayList<String>();
        category=new ArrayList<CategoryObject>();
        
        showDialog(0);
        // Get tracker.
        t = ((BlackFridayApp) this.getApplication()).getTracker(
            BlackFridayApp.TrackerName.APP_TRACKER);
    
    }
    
    @Override public void onResume() {
        super.onResume();
        // Sent on every resume, so each return to this screen counts as a view.
        t.setScreenName("Categories");
        t.send(new HitBuilders.AppViewBuilder().build());
    }
    
    @Override
    protected boolean loadJson() {
        boolean ret = false;
        WebServiceHelper webServiceHelper = new WebServiceHelper("http://api.shopping.example/api/category_list");
        String response = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("var", "");
        response = webServiceHelper.webGet("", params, true);
        // A null response is reported with a toast built from a new SocketException, and the
        // method returns false.
        if(response == null) {
        	Utils.ToastReasonForFailure(this, new SocketException());
        } else {
	        try {
	        	Type collectionType = new TypeToken<ArrayList<CategoryObject>>(){}.getType();
	        	List<CategoryObject> co = new Gson().fromJson(response, collectionType);
	        	// The lists are emptied only after parsing succeeds, so a fromJson failure keeps
	        	// the previous contents. A fresh list, as the shown adapter reads the old one.
	        	category = new ArrayList<CategoryObject>();
	        	images.clear();
	            for (CategoryObject c : co) {
	            	// images and category are filled in the same loop, so index i of each list
	            	// refers to the same category.
	            	images.add(c.image);
	            	category.add(c);
	            }
	            
	            // An empty but valid JSON array still returns false.
	            if(category.size() > 0) {
	                ret = true;
	            }
	        } catch (Exception e) {
	        	// Any parse or read failure is only logged, and ret stays false.
	        	Log.d(this.getClass().getSimpleName(),e.toString());
	        }
        }
        return ret;
    }
    
    @Override
    protected void populateAdapter() {
    	// With no categories, no listener or adapter is set, and the list stays as it was.
    	if(category.size() > 0){
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {                
	
	                CategoryObject clickedLvObject = (CategoryObject)listView.getItemAtPosition(position);
	                if(clickedLvObject!=null)
	                {
	                    bundle.clear();
	                    bundle.putString("id",clickedLvObject.id.toString());
	                    bundle.putString("name",clickedLvObject.name);
	                    bundle.putString("_url", "http://api.shopping.example/api/category/");
	                    bundle.putInt("_type",1);
	                    Intent intent=new Intent(Categories.this, DealList.class);
	                    // putExtras copies the bundle's entries into the intent, so reusing the
	                    // shared bundle on a later click leaves this intent unchanged.
	                    intent.putExtras(bundle);
	                    Categories.this.startActivity(intent);
	                }
	            }
	        });
	        
	        // toArray copies into a new array, so later changes to images do not reach the
	        // adapter's URL array.
	        imageArr = images.toArray(new String[0]);
	        adapter=new CategoryAdapter(this, R.layout.category_list_items, this, imageArr, category);
	        listView.setAdapter((ListAdapter) adapter);
    	}
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	BlackFridayApp.unbindDrawables(this.getListView());
    	// The list's drawables are unbound after super.onDestroy, and then a garbage collection is
    	// requested.
    	System.gc();
    }

}
