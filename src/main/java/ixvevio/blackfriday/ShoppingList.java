/*
 * Shows the saved shopping list grouped by merchant, with a grand total and buttons to email the
 * list or delete checked items. createListView reads the list from the app's shopping list helper,
 * sorts it by merchant name and builds a flat row list in which a header row opens each merchant
 * group. It then hands those rows, a matching image array and the footer views to one merged
 * adapter. Checked ids and the delete button sit in public static fields that other classes can
 * reach. Deleting items, and coming back from an opened item, both rebuild the whole view through
 * createListView.
 */
package ixvevio.blackfriday;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ixvevio.adapters.DealListAdapter;
import ixvevio.helpers.MergeAdapter;
import ixvevio.helpers.Utils;
import ixvevio.objects.DealObject;
import ixvevio.objects.DetailedDealObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShoppingList extends ListActivity implements View.OnClickListener
{
	private static final String LOG_TAG = "ShoppingList";
	/**
	 * Request code for opening an item; onActivityResult rebuilds the list whenever a result with
	 * this code comes back.
	 */
	private static final int SHOPPING_ITEM = 1;
	
	/**
	 * View ids given to the footer views, so onClick can tell the email and delete buttons apart
	 * by getId.
	 */
	public static final int BUTTON_EMAIL_ID = 1;
	public static final int BUTTON_DELETE_ID = 2;
	public static final int SUBTOTAL_TEXT_ID = 3;
	
	ListView dealListView;
	MergeAdapter ma;
	
	/**
	 * One image per row of dealObjectTemp, in the same order, so the adapter can index both lists
	 * with one position; header and trailing rows add an empty string.
	 */
	ArrayList<String> images = null;
	/**
	 * dealObject holds the stored items sorted by merchant name; dealObjectTemp holds the
	 * displayed rows, which are those items plus header rows and one trailing subtotal row.
	 */
	ArrayList<DetailedDealObject> dealObject = null;
	ArrayList<DetailedDealObject> dealObjectTemp = null;
	/**
	 * Merchant id of the group being built; 0 means no group has started yet.
	 */
	Long merchantId = 0L;
	List<DetailedDealObject> list;
	
	String[] imageArr;
	
	public static ShoppingList self;
	
	public static Button deleteSelected;
	
	/**
	 * Keyed by item id cast to int, with true for a checked row; the delete button removes every
	 * key whose value is true.
	 */
	public static SparseBooleanArray checkedIds;

	Tracker t;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Static handle to the running instance, set before any view is built.
		self = this;		
		dealListView =  this.getListView();
		images = new ArrayList<String>();
		dealObject = new ArrayList<DetailedDealObject>();
		dealObjectTemp = new ArrayList<DetailedDealObject>();		
	
		checkedIds = new SparseBooleanArray();
		// Builds the views before the tracker is fetched; createListView does not use the tracker.
		createListView();
		 // Get tracker.
        t = ((BlackFridayApp) getApplication()).getTracker(
            BlackFridayApp.TrackerName.APP_TRACKER);
	 }
	
	@Override
	public void onResume() {
	 super.onResume();
	 // Sends a screen view hit on every resume, not only on first creation.
	 t.setScreenName("MyList");
	 t.send(new HitBuilders.AppViewBuilder().build());
	}

    public void createListView()
    {
    	Utils.clearNotification(this, dealListView);
    	 
    	DetailedDealObject ddoTemp = null;
        BigDecimal subTotal = BigDecimal.valueOf(0.0);
        BigDecimal total = BigDecimal.valueOf(0.0);
    	Long numberItems = 0L;    
    	 
    	list = BlackFridayApp.getInstance().getShoppinglistHelper().getShoppingList();
        // Everything is reset here because createListView runs again after deletes and after
        // returning from an item; without this the rows and images would be appended twice.
        merchantId = 0L;    	     	
    	dealObject.clear();
    	images.clear();
    	
    	if(dealObjectTemp != null)
    	{
    		dealObjectTemp.clear();
    	}
    	   	
    	// An empty list swaps in a layout that shows the empty message; no adapter, total or
    	// buttons are built in that case.
    	if(list.size() == 0)
		{
			setContentView(R.layout.loadable_list_activity);
			TextView noShoppingList = (TextView) findViewById(R.id.noShoppingList);
			noShoppingList.setVisibility(View.VISIBLE);			
		}
		else
		{
	    	this.setContentView(dealListView);
	    	
	    	// The grand total covers every item. Each deal_price is parsed as a double, and an
	    	// unparseable price is logged and left out; for example "19.99" and "5" give 24.99.
	    	for(DetailedDealObject dd : list)
	    	{
	    		dealObject.add(dd);
	    		if(dd != null && dd.deal_price != null)
	    		{
			    	try 
			    	{
			    		total = total.add(BigDecimal.valueOf(Double.valueOf(dd.deal_price)));
			    	}
			    	catch (NumberFormatException e)
			    	{
			    		Log.e(LOG_TAG, "Bad JSON data, ignoring...");
			    	} catch (NullPointerException e)
			    	{
			    		Log.e(LOG_TAG, "Could not add this number to the subtotal.");
			    	}
	    		}
	    	}
	    	
	        if (dealObject.size() > 0) 
	        {
	        	try
	        	{
		            // Sorting by merchant name puts items of one merchant next to each other,
		            // which the grouping loop below needs. A null merchant name throws, and the
		            // exception is caught and logged.
		            Collections.sort(dealObject, new Comparator<DetailedDealObject>() 
		            {
		  			  public int compare(DetailedDealObject ddo1, DetailedDealObject ddo2) 
		  			  {
		  			    return ddo1.merchant_name.compareToIgnoreCase(ddo2.merchant_name);
		  			  }
		  			});
	        	}
	        	catch(NullPointerException e) {
					Log.d("Item", "null pointer on deal object or collection sort");
				}
	        }
	        
	        for(DetailedDealObject dd : dealObject)
			{
				if(dd != null)
				{   
					//a new merchant starts here, so add a header row
					//carrying the previous merchant's subtotal
				    if(merchantId.compareTo(dd.merchant_id) != 0)
					{
						merchantId = dd.merchant_id;
						ddoTemp = new DetailedDealObject();
						ddoTemp.merchant_id = 0L;
						ddoTemp.merchant_name = dd.merchant_name;
						ddoTemp.image = "";
						// A header carries the subtotal and count of the group before it, so the
						// first header always holds zero.
						ddoTemp.sub_total = subTotal;
						ddoTemp.is_subtotal = false;
						ddoTemp.number_items = numberItems;
						dealObjectTemp.add(ddoTemp);
						images.add(ddoTemp.image);
						subTotal = BigDecimal.valueOf(0.0);
						numberItems = 0L;
					}
					
					if(dd.deal_price != null)
					{
				    	try 
				    	{
				    		subTotal = subTotal.add(BigDecimal.valueOf(Double.valueOf(dd.deal_price)));
				    	}
				    	catch (NumberFormatException e)
				    	{
				    		Log.e(LOG_TAG, "Bad JSON data, ignoring...");
				    	} catch (NullPointerException e)
				    	{
				    		Log.e(LOG_TAG, "Could not add this number to the subtotal.");
				    	}
					}
					numberItems++;
					images.add(dd.image);
					dealObjectTemp.add(dd);
				}
			}

	        // Trailing row with is_subtotal true, holding the last group's subtotal and count,
	        // which no header would otherwise carry.
	        ddoTemp = new DetailedDealObject();
			ddoTemp.merchant_id = 0L;
			ddoTemp.merchant_name = "IGNORE";
			ddoTemp.image = "";
			ddoTemp.sub_total = subTotal;
			ddoTemp.number_items = numberItems;
			ddoTemp.is_subtotal = true;
			images.add(ddoTemp.image);
			dealObjectTemp.add(ddoTemp);
			
			// Taken after the trailing row is added, so the array length equals the number of
			// rows.
			imageArr = images.toArray(new String[0]);
	        
	    	View totalView = View.inflate(this,  R.layout.shopping_list_total, null);		
			TextView costTotal = (TextView) totalView.findViewById(R.id.txtTotal);
			costTotal.setId(SUBTOTAL_TEXT_ID);
			// Shows the grand total from the first loop, not any per-merchant subtotal.
			costTotal.setText(Utils.convertToCurrency(String.valueOf(total)));
						
			Button emailList = new Button(this);
			emailList.setId(BUTTON_EMAIL_ID);
			emailList.setText(this.getString(R.string.email_list_button));
			emailList.setTextColor(Color.WHITE);
			emailList.setTextAppearance(this, R.style.DealButtonText);
			emailList.setBackgroundResource(R.drawable.custom_gradient_button);
			emailList.setOnClickListener(this);
			
			deleteSelected = new Button(this);
			deleteSelected.setId(BUTTON_DELETE_ID);
			deleteSelected.setText(this.getString(R.string.delete_button));
			deleteSelected.setTextColor(Color.WHITE);
			deleteSelected.setTextAppearance(this, R.style.DealButtonText);
			deleteSelected.setBackgroundResource(R.drawable.custom_gradient_button);
			// Starts disabled; nothing in this class enables it, but the public static field lets
			// other classes do so.
			deleteSelected.setEnabled(false);
			deleteSelected.setOnClickListener(this);
			
			DealListAdapter dealAdapter;	
			// Order of the merged list: item and header rows, then the total, then the delete
			// button, then the email button.
			ma = new MergeAdapter();
				   
			if(dealObjectTemp != null)
			{
				dealAdapter = new DealListAdapter(this, R.layout.shopping_list, this, imageArr, dealObjectTemp);
				
				if(dealAdapter != null) 
				{
					dealAdapter.notifyDataSetInvalidated();
				}

				ma.addAdapter(dealAdapter);
				ma.addView(totalView);
				ma.addView(deleteSelected);
				ma.addView(emailList);
				
				dealListView.setAdapter(ma);				 
			}
			
	        dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
						{
							// Header and trailing rows are also DetailedDealObject entries, so
							// tapping them takes this path as well.
							DealObject clickedLvObject = (DealObject) dealListView.getItemAtPosition(position);
							
							if (null!=clickedLvObject) 
							{
								Intent intent = new Intent(ShoppingList.this, Item.class);
								Bundle bundle = new Bundle();
								
								bundle.putString("id", clickedLvObject.id.toString());
								intent.putExtras(bundle);
								// Started for a result so that onActivityResult rebuilds the list
								// when the item screen closes.
								ShoppingList.this.startActivityForResult(intent, SHOPPING_ITEM);		
							}
						}
			});		
		}
    }
    
	public void onClick(View v)
	{
		if(v.getId() == BUTTON_EMAIL_ID)
		{
			Log.d("Item", "Clicked Email");

			startActivity(Intent.createChooser(createEmailIntent(), "Send mail..."));
		}
		
		if(v.getId() == BUTTON_DELETE_ID)
		{
			Long id = 0l;
			boolean itemsDeleted = false;
			
			// Walks every stored key, checked or not; only keys whose value is true are removed.
			for(int x = 0; x < checkedIds.size(); x++) {
				boolean isChecked = checkedIds.valueAt(x);
				if(isChecked)
				{
					// Keys are stored as int, so the id is widened back to long before removal.
					id = (long)checkedIds.keyAt(x);
					
					//remove this item
					BlackFridayApp.getInstance().getShoppinglistHelper().removeItem(id);
					
					itemsDeleted = true;
				}
			}
			
			// Persisting and rebuilding happen only when at least one item was removed.
			if(itemsDeleted)
			{
				// Cleared so the ids just removed are not handed to removeItem again on the next
				// press.
				checkedIds.clear();
				
				//save the changed shopping list
				BlackFridayApp.getInstance().getShoppinglistHelper().persist();
				
				createListView();						
			}
		}
	}
	
    private Intent createEmailIntent()
    {
    	Spanned fullBody;
    
    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
    	emailIntent.setType("text/html");
    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
    			"BlackFriday - My Shopping List");
    	
    	String body = "";
    	String descriptionMarkup;
    	String priceMarkup;
    	String merchantHeader;
    	String retailPrice;
    	String dealPrice;
    	String merchantName;
    	String storeBlock;
    	String URL;
    	
    	Boolean storeBlockIncluded = false;
    	Long merchantId = 0L;
    	
    	// Reads dealObject, not the displayed rows, so header and subtotal rows never reach the
    	// email; the sort keeps a merchant's items together for the merchant headers.
    	for(DetailedDealObject dd : dealObject)
    	{
    		// A NullPointerException anywhere in this block drops that item from the body and
    		// moves on to the next one.
    		try
    		{
	    		retailPrice = Utils.convertToCurrency(dd.retail_price);
	    		dealPrice = Utils.convertToCurrency(dd.deal_price);
	    		priceMarkup = "";
	    		descriptionMarkup = Utils.escapeHTML(dd.description);
	    		URL = dd.email_url;
	    		merchantName = Utils.escapeHTML(dd.merchant_name);
	            storeBlock = "<b>Your Black Friday Shopping List from <a href='http://deals.example'>deals.example</a></b>";
	    		
	    		// The bold merchant name is written only when the merchant id changes; later items
	    		// of the same merchant get plain spacing.
	    		if(merchantId.compareTo(dd.merchant_id) != 0)
	    		{
	    			merchantId = dd.merchant_id;
	    			merchantHeader = "<br/><br/><b><i>" + merchantName + "</i></b><br/><br/>";
	    		}
	    		else
	    		{
	    			merchantHeader = "<br/><br/>";
	    		}
	    		
	    		if(URL != null) descriptionMarkup = "<a href='" + URL + "'>" + descriptionMarkup + "</a>"; 
	    		
	    		// Both prices present gives a struck retail price then a red deal price; only a
	    		// deal price gives the red deal price; otherwise no price line is added.
	    		if(!retailPrice.equals("") && !dealPrice.equals(""))
	    		{
	    			priceMarkup = "<br/> <strike>" + retailPrice + "</strike> <font color='red'>" + dealPrice + "</font>";
	    		}
	    		else if(retailPrice.equals("") && !dealPrice.equals(""))
	    		{
	    			priceMarkup = "<br/><font color='red'>" + dealPrice + "</font>";	    			
	    		}
	    		    		
	    		// The heading block goes in once, before the first item that builds without error.
	    		if(!storeBlockIncluded)
	    		{	    			
	    			body = body + storeBlock + merchantHeader + "<br/>" + descriptionMarkup + priceMarkup;
	    		}
	    		else
	    		{
	    			body = body + merchantHeader + "<br/>" + descriptionMarkup + priceMarkup;
	    		}
	   			storeBlockIncluded = true;
    		}
    		catch(NullPointerException e) {
    			
    		}
    	}
    	
    	Utils u = new Utils();
    	// HtmlTagHandler is an inner class of Utils, so it needs a Utils instance to be created.
    	Html.TagHandler tagHandler = u.new HtmlTagHandler();
    	
    	// The HTML is turned into styled text here, and that styled text is what goes into the
    	// mail body.
    	fullBody = Html.fromHtml(body, null, tagHandler);
    	
		emailIntent.putExtra(Intent.EXTRA_TEXT, fullBody);
			
    	return emailIntent;
    }
   
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Any result carrying this request code reloads the list from the helper, whatever the
    	// result code.
    	if(requestCode == SHOPPING_ITEM)
    	{
    		createListView();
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
		
	/** 
	  * Method to overwrite the superclass method for creating an options menu
	  * {@inheritDoc}
	  * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	  */
	 @Override     
	 public boolean onCreateOptionsMenu(Menu menu) {         
		 MenuInflater inflater = getMenuInflater();         
		 // Loads the shared partial menu resource; onOptionsItemSelected handles its search and
		 // about items.
		 inflater.inflate(R.menu.blackfridaypartialmenu, menu);         
		 return true;     
	}
	 
	 /**
	  * Method to handle the menu job. there are two options here:
	  * <ul>
	  * <li>1) search</li>
	  * <li>2) view about box</li>
	  * </ul>
	  * Any other item is handled by the superclass
	  * {@inheritDoc}
	  * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     // Handle item selection
	     switch (item.getItemId()) {
	     case R.id.search:
	    	 onSearchRequested();
	         return true;
	    
	     case R.id.about:
	    	 startActivity(new Intent(this, About.class));
	         return true;
	     default:      
	    	 return super.onOptionsItemSelected(item);
	     }     
	 }
}
