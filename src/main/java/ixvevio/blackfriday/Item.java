/*
 * Shows one deal. onCreate sets up the buttons and calls showDialog, and onPrepareDialog then
 * starts a ProgressThread that fetches the deal JSON for the intent's "id" extra through loadJson.
 * loadJson fills dealObject and copies each offer into priceCompObject and its logo into images.
 * The thread then posts a "completed" flag to handler, which runs on the main thread and reads
 * that shared state. The handler dismisses the spinner, fills the text views, builds and sizes the
 * price comparison list, and enables the add button. onClick then adds or removes the deal from
 * the shopping list, shares it or opens its URL, and sends analytics events through t.
 */
package ixvevio.blackfriday;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ixvevio.adapters.PriceComparisonAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ixvevio.helpers.ImageLoaderHelper;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.DetailedDealObject;
import ixvevio.objects.DetailedDealPriceComparisonObject;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Item extends ListActivity implements View.OnClickListener
{
	private static final String	LOG_TAG						= "Item";

	/**
	 * Request code used when the mylist menu entry opens BlackFriday; the same value also travels
	 * in the bundle as "_creator".
	 */
	public static final int			GLOBAL_RESULT				= 2112;

	/**
	 * Base address given to WebServiceHelper in loadJson; the deal id is passed separately as a
	 * parameter.
	 */
	private static final String	SHOW_URL					= "http://api.deals.example/api/deal/";

	/**
	 * The add button's text also serves as its state: onClick compares the label with this string
	 * to choose between removing and adding.
	 */
	private static String			REMOVE_LABEL				= "Remove Item";

	/**
	 * Dialog id shared by showDialog, onCreateDialog and removeDialog.
	 */
	static final int				PROGRESS_DIALOG				= 0;

	/**
	 * Built in onCreateDialog and dismissed by handler once the load reports back.
	 */
	ProgressDialog					progressDialog;

	/**
	 * Kept so that onPrepareDialog can check isAlive and skip starting a second load.
	 */
	ProgressThread					progressThread;

	ListView						priceComparisonListView;

	/**
	 * Analytics tracker fetched in onCreate; the load thread and the offer click listener also
	 * send through it.
	 */
	Tracker							t;

	// the object that will be used to generate the view
	private DetailedDealObject		dealObject					= null;

	// the objects that contain the Price Comparison
	ArrayList<DetailedDealPriceComparisonObject>	priceCompObject	= null;

	// the retailer logos used by the price comparison list
	ArrayList<String>				images						= null;

	/**
	 * Array copy of images handed to PriceComparisonAdapter; index i matches offer i in
	 * priceCompObject because loadJson appends to both lists together.
	 */
	String[]						imageArr;

	public ImageLoaderHelper imageLoader;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item);

		priceComparisonListView = getListView();

		// Both lists must exist before the load thread starts, because loadJson only appends to
		// them.
		images = new ArrayList<String>();
		priceCompObject = new ArrayList<DetailedDealPriceComparisonObject>();

		imageLoader = new ImageLoaderHelper(getApplicationContext());

		// check to see where this request originated from
		Bundle bundle = getIntent().getExtras();
		// getBoolean returns false when the extra is absent, so the add button is shown unless the
		// caller sets SHOPPING_LIST to true.
		if (!bundle.getBoolean("SHOPPING_LIST"))
		{
			Button addToList = (Button) findViewById(R.id.addToMyList);
			addToList.setVisibility(View.VISIBLE);
			addToList.setTextColor(Color.WHITE);
			addToList.setOnClickListener(this);
			// Enabled once the deal has loaded, as there is no deal to add or remove before that.
			addToList.setEnabled(false);

			// If the deal is already on the list, the label switches to REMOVE_LABEL, and a tap in
			// onClick then removes it.
			if (BlackFridayApp.getInstance().getShoppinglistHelper().containsItem(bundle.getString("id")))
			{
				addToList.setText(REMOVE_LABEL);
			}
		}

		// Create or set the button actions

		Button btnShare = (Button) findViewById(R.id.emailDealButton);
		btnShare.setTextColor(Color.WHITE);
		btnShare.setOnClickListener(this);

		Button btnShop = (Button) findViewById(R.id.shopNowButton);
		btnShop.setTextColor(Color.WHITE);
		btnShop.setOnClickListener(this);
		
		t = ((BlackFridayApp) getApplication()).getTracker(
			    BlackFridayApp.TrackerName.APP_TRACKER);

		// showDialog calls onCreateDialog only the first time but onPrepareDialog every time, and
		// onPrepareDialog is what starts the load, whose thread sends to t.
		showDialog(PROGRESS_DIALOG);

	}

	@Override
	public void onResume()
	{
		// Sends a "Deal" screen view on every resume, not only on first creation.
		super.onResume();

		// Set screen name.
		t.setScreenName("Deal");
	
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than PROGRESS_DIALOG gets null.
		Dialog dialog = null;

		switch (id) {

		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(Item.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading, please wait...");
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Runs on every showDialog, not only the first, and again for the dialog restored after a
	 * rotation, so each showing starts a new ProgressThread and load unless one is still running.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog d) {

		Log.d(LOG_TAG, "onPrepareDialog");
		if (progressThread == null || !progressThread.isAlive())
		{
			progressThread = new ProgressThread(handler);
			progressThread.start();
		}

	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread even though
	 * ProgressThread sends the message.
	 */
	final Handler	handler	= new Handler()
							{
								@Override
								public void handleMessage(Message msg)
								{
									// Dismissing happens first, so the spinner closes whether or
									// not the load succeeded.
									boolean completed = msg.getData().getBoolean("completed");
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}

									// loadJson returns true even when webGet gives null, and
									// dealObject stays null in that case, so the views are filled
									// only when both conditions hold. Otherwise a network failure
									// toast is shown.
									if (completed && dealObject != null)
									{
										findViewById(R.id.addToMyList).setEnabled(true);

										// See if the this object has early bird deal
										ImageView earlyBird = (ImageView) findViewById(R.id.iconEarlyBirdDeal);
										if (dealObject.isEarlyBird())
										{
											earlyBird.setVisibility(View.VISIBLE);
										}

										// set the views

										// the description of the current deal
										{
											TextView desc = (TextView) findViewById(R.id.txtDescription);
											desc.setText(dealObject.description);
										}

										// the retail price of the deal
										{
											TextView retailPrice = (TextView) findViewById(R.id.txtRetailPrice);
											// Strike-through marks the retail price as replaced by
											// the deal price. It is skipped when convertToCurrency
											// yields an empty string.
											String retailPriceStr = Utils.convertToCurrency(dealObject.getRetailPrice());
											retailPrice.setText(retailPriceStr);
											if (!(retailPriceStr.equals("")))
											{
												retailPrice.setPaintFlags(retailPrice.getPaintFlags()
														| Paint.STRIKE_THRU_TEXT_FLAG);
											}
										}

										// the deal price of the deal
										{
											TextView dealPrice = (TextView) findViewById(R.id.txtDealPrice);
											String dealPriceStr = Utils.convertToCurrency(dealObject.getDealPrice());
											dealPrice.setText(dealPriceStr);
										}

										// the merchant name
										{
											TextView merchantName = (TextView) findViewById(R.id.txtMerchantName);
											merchantName.setText(dealObject.merchant_name);
										}

										// the long description
										{
											TextView longDescription = (TextView) findViewById(R.id.txtLongDescription);
											longDescription.setText(dealObject.long_description);
										}

										// The comparison header, table and list stay hidden unless
										// the deal has at least one offer.
										if (priceCompObject.size() > 0)
										{
											// create the list adapter
											imageArr = images.toArray(new String[0]);
											PriceComparisonAdapter adapter = new PriceComparisonAdapter(Item.this,
													R.layout.price_comparison_items, Item.this, imageArr,
													priceCompObject);

											// make the views visible
											((TextView) findViewById(R.id.txtCompareHeader)).setVisibility(View.VISIBLE);
											findViewById(R.id.comparisonTable).setVisibility(View.VISIBLE);
											priceComparisonListView.setVisibility(View.VISIBLE);
											priceComparisonListView.setAdapter(adapter);
											priceComparisonListView
													.setOnItemClickListener(new AdapterView.OnItemClickListener()
													{
														@Override
														public void onItemClick(AdapterView<?> parent, View view,
																int position, long id)
														{
															// position indexes priceCompObject directly; this
															// works because the adapter was built from that same
															// list.
															DetailedDealPriceComparisonObject ddpco = priceCompObject
																	.get(position);
															if (ddpco != null)
															{
																// open the
																// selected
																// offer's url
																Uri ixvevio_comparison = Uri.parse(ddpco.url);
																Intent intent = new Intent(Intent.ACTION_VIEW,
																		ixvevio_comparison);
																startActivity(intent);
																
																// For example, retailer "A", description "TV" and
																// merchant "B" give the label "A for TV at B".
																t.send(new HitBuilders.EventBuilder()
																.setCategory("Offer")
															    .setAction("Clickthrough")
															    .setLabel(String.format("%s for %s at %s", ddpco.retailer, dealObject.description, dealObject.merchant_name))
															    .build());
															}
														}
													});

											// set the list view height based on
											// children
											setListViewHeightBasedOnChildren(priceComparisonListView);
										}

										// handle the image loading for the
										// store logo
										ImageView storeImage = (ImageView) findViewById(R.id.iImage);
										// The image view is tagged with the same URL that
										// DisplayImage is given below.
										storeImage.setTag(dealObject.image);

										// With a null or empty deal URL, Shop Now is disabled, so
										// its branch in onClick cannot be reached for this deal.
										if (dealObject.getUrl() == null || "".equals(dealObject.getUrl()))
										{
											Button shopNowButton = (Button) findViewById(R.id.shopNowButton);
											shopNowButton.setEnabled(false);
										}
										imageLoader.DisplayImage(dealObject.image, Item.this, storeImage);
									}
									else
									{
										Utils.ToastReasonForFailure(Item.this, new SocketException());
									}

									// Removing the dialog, not just dismissing it, makes the next
									// showDialog build a new one through onCreateDialog.
									removeDialog(PROGRESS_DIALOG);
								}
							};

	/**
	 * Background loader. It runs loadJson off the main thread, posts the result to the handler,
	 * then sends a "Deal Visited" event when a deal was parsed.
	 */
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
			// The optional "query" extra only changes the analytics label.
			Bundle bundle = getIntent().getExtras();
			String id = bundle.getString("id");
			String query = bundle.getString("query");

			completed = loadJson(id);

			// The result goes back as a "completed" boolean in the message bundle, which
			// handleMessage reads.
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putBoolean("completed", completed);
			msg.setData(b);
			mHandler.sendMessage(msg);

			// nothing to track when the deal could not be loaded
			if (dealObject == null)
			{
				return;
			}
			
			// For example, description "TV", merchant "Shop" and query "tv" give "TV at Shop for
			// search tv"; with no query the label is "TV at Shop".
			String s = query != null ? 
					String.format("%s at %s for search %s", dealObject.description, dealObject.merchant_name, query)
					:
					String.format("%s at %s", dealObject.description, dealObject.merchant_name);
					
			t.send(new HitBuilders.EventBuilder()
			.setCategory("Deal")
		    .setAction("Visited")
		    .setLabel(s)
		    .build());
		}
	}

	/**
	 * Runs on ProgressThread and writes dealObject, images and priceCompObject for the handler to
	 * read. It returns false only when parsing or copying throws; a null response still returns
	 * true.
	 */
	private boolean loadJson(String id)
	{
		boolean ret = true;

		// populate the object
		WebServiceHelper webServiceHelper = new WebServiceHelper(SHOW_URL);

		Map<String, String> params = new HashMap<String, String>();
		// The deal id is the only parameter, stored under an empty key.
		params.put("", id);

		String response = webServiceHelper.webGet("", params, true);
		if (response == null)
		{
			Utils.ToastReasonForFailure(this, new SocketException());
		}
		else
		{
			try
			{
				// The TypeToken targets a single DetailedDealObject rather than a collection.
				Type collectionType = new TypeToken<DetailedDealObject>()
				{
				}.getType();

				Gson gson = new Gson();
				dealObject = (DetailedDealObject) gson.fromJson(response, collectionType);
				// add each element of the offers collection to another
				// collection
				if (dealObject.offers != null)
				{
					// Each offer adds its logo to images and itself to priceCompObject in the same
					// step, keeping the two lists index-aligned.
					for (DetailedDealPriceComparisonObject d : dealObject.offers)
					{
						images.add(d.retailer_logo);
						priceCompObject.add(d);
					}

				}

			}
			catch (Exception e)
			{
				// Any exception during parsing or copying, such as malformed JSON, turns into a
				// false result.
				Log.e(LOG_TAG, "Failed to load json" + e, e);
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void onClick(View v)
	{
		// Comparing v.getId() with the id of the view found by findViewById amounts to comparing
		// it with R.id.addToMyList.
		if (v.getId() == findViewById(R.id.addToMyList).getId())
		{
			// The label set in onCreate decides the action: REMOVE_LABEL removes the deal, and any
			// other text adds it.
			if (((Button) v).getText().equals(REMOVE_LABEL))
			{
				BlackFridayApp.getInstance().getShoppinglistHelper().removeItem(dealObject);
				Toast.makeText(this, "Deal removed from your list.", Toast.LENGTH_SHORT).show();
				Utils.createDealNotifier(this, v, false);
			}
			else
			{
				BlackFridayApp.getInstance().getShoppinglistHelper().addItem(dealObject);
				Toast.makeText(this, "Deal added to your list.", Toast.LENGTH_SHORT).show();
				Utils.createDealNotifier(this, v, true);
				
				t.send(new HitBuilders.EventBuilder()
				.setCategory("MyList")
			    .setAction("Added")
			    .setLabel(String.format("%s at %s", dealObject.description, dealObject.merchant_name))
			    .build());
			}
			// After either an add or a remove, the deal screen closes.
			finish();
		}
		else if (v.getId() == findViewById(R.id.emailDealButton).getId())
		{
			Log.d(LOG_TAG, "Clicked Email");
			// In the code shown, createShareIntent returns an intent in every case; it carries no
			// extras when dealObject is null.
			Intent shareIntent = createShareIntent();
			if (shareIntent != null)
			{
				startActivity(Intent.createChooser(shareIntent, "Share deal..."));
			}
		}
		else if (v.getId() == findViewById(R.id.shopNowButton).getId())
		{
			Log.d(LOG_TAG, "Clicked Shop Now");

			try
			{
				// A null dealObject or URL throws NullPointerException here, and the catch below
				// turns the tap into a log line.
				Uri ixvevio = Uri.parse(dealObject.getUrl());
				Intent shopIntent = new Intent(Intent.ACTION_VIEW, ixvevio);
				startActivity(shopIntent);
				
				// This local tracker hides the field t but is obtained the same way as in
				// onCreate.
				Tracker t = ((BlackFridayApp) getApplication()).getTracker(
					    BlackFridayApp.TrackerName.APP_TRACKER);

				t.send(new HitBuilders.EventBuilder()
					.setCategory("Deal")
				    .setAction("Clickthrough")
				    .setLabel(String.format("%s at %s", dealObject.description, dealObject.merchant_name))
				    .build());
			}
			catch (NullPointerException e)
			{
				Log.d(LOG_TAG, "GetUrl cannot be fetched...");
			}

		}
		else
		{
			Log.d(LOG_TAG, "Clicked:" + v.getId());
		}
	}

	// finds an installed client of the given type that handles text/plain
	private Intent findSpecificClient(String clientType)
	{
		// The outer loop runs over this list, so the first listed package that is installed wins
		// whatever order matches has; each entry is matched as a package-name prefix.
		final String[] twitterApps =
		{
				"com.twitter.android",
				"com.twidroid",
				"com.handmark.tweetcaster",
				"com.thedeck.android",
				"com.htc.htctwitter"
		};

		Intent specificIntent = new Intent();
		specificIntent.setType("text/plain");
		PackageManager pm = getPackageManager();
		// Lists the activities that resolve an intent with only the text/plain type and no action.
		List<ResolveInfo> matches = pm.queryIntentActivities(specificIntent, PackageManager.MATCH_DEFAULT_ONLY);

		String packageName = null;
		// Facebook takes the first match whose package starts with "com.facebook", and googleplus
		// needs an exact name. An unknown clientType or no match returns null.
		if (clientType.equals("facebook"))
		{
			for (final ResolveInfo info : matches)
			{
				packageName = info.activityInfo.packageName;
				Log.d("Packagename", packageName);
				if (packageName != null && packageName.startsWith("com.facebook"))
				{
					specificIntent.setPackage(packageName);
					return specificIntent;
				}
			}
		}
		else if (clientType.equals("googleplus"))
		{
			for (final ResolveInfo info : matches)
			{
				packageName = info.activityInfo.packageName;
				Log.d("Packagename", packageName);
				if (packageName != null && packageName.equals("com.google.android.apps.plus"))
				{
					specificIntent.setPackage(packageName);
					return specificIntent;
				}
			}
		}
		else if (clientType.equals("twitter"))
		{
			for (int i = 0; i < twitterApps.length; i++)
			{
				for (final ResolveInfo info : matches)
				{
					packageName = info.activityInfo.packageName;
					if (packageName != null && packageName.startsWith(twitterApps[i]))
					{
						specificIntent.setPackage(packageName);
						return specificIntent;
					}
				}
			}
		}

		return null;

	}

	private Intent createShareIntent()
	{
		// The subject is "merchant - description", and the text puts the email URL, description
		// and formatted deal price on separate lines, for example "url\nTV\n" followed by the
		// price.
		Intent i = new Intent(Intent.ACTION_SEND);

		i.setType("text/plain");

		if (dealObject != null)
		{
			String merchantName = Utils.escapeHTML(dealObject.merchant_name);
			String descriptionMarkup = Utils.escapeHTML(dealObject.description);
			String URL = dealObject.email_url;
			String dealPrice = Utils.convertToCurrency(dealObject.deal_price);

			i.putExtra(Intent.EXTRA_SUBJECT, merchantName + " - " + descriptionMarkup);
			i.putExtra(Intent.EXTRA_TEXT, URL + "\n" + descriptionMarkup + "\n" + dealPrice);
		}
		return i;
	}

	// helper method to abstract away the creation of the email intent
	private Intent createEmailIntent()
	{
		// Builds an HTML body, turns it into a Spanned through Html.fromHtml with Utils' tag
		// handler, and attaches that as the text.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// use text/html for content type
		emailIntent.setType("text/html");

		String retailPrice = Utils.convertToCurrency(dealObject.retail_price);
		String dealPrice = Utils.convertToCurrency(dealObject.deal_price);
		String priceMarkup = "";
		String descriptionMarkup = Utils.escapeHTML(dealObject.description);
		String URL = dealObject.email_url;

		// adding the merchant name
		String merchantName = Utils.escapeHTML(dealObject.merchant_name);
		String noPricesMarkup = "<b>Your Black Friday Shopping List from <a href='http://deals.example'>deals.example</a></b><br/>"
				+ "<br/><b><i>" + merchantName + "</i></b><br/><br/>";

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, merchantName + " - " + descriptionMarkup);

		if (URL != null)
		{
			descriptionMarkup = "<a href='" + URL + "'>" + descriptionMarkup + "</a>";
		}

		// With both prices, the retail price is struck and the deal price is red; with only the
		// deal price, just the red deal price; with no deal price, no price line at all.
		if (!retailPrice.equals("") && !dealPrice.equals(""))
		{
			priceMarkup = "<br/> <strike>" + retailPrice + "</strike> <font color='red'>" + dealPrice + "</font>";
		}
		else if (retailPrice.equals("") && !dealPrice.equals(""))
		{
			priceMarkup = "<br/><font color='red'>" + dealPrice + "</font>";
		}

		String body = noPricesMarkup + "<br/>" + descriptionMarkup + priceMarkup;

		Utils u = new Utils();
		// HtmlTagHandler is an inner class, so it needs an enclosing Utils instance.
		Html.TagHandler tagHandler = u.new HtmlTagHandler();

		Spanned fullBody = Html.fromHtml(body, null, tagHandler);

		emailIntent.putExtra(Intent.EXTRA_TEXT, fullBody);
		return emailIntent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.blackfridaysubmenupartial, menu);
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
			case R.id.search:
				onSearchRequested();
				break;
			case R.id.about:
				intent = new Intent(this, About.class);
				startActivity(intent);
				break;
			case R.id.mylist:
				Bundle bundle = new Bundle();
				// The bundle carries the same GLOBAL_RESULT value that is used as the request code
				// below.
				bundle.putInt("_creator", GLOBAL_RESULT);
				intent = new Intent(this, BlackFriday.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, GLOBAL_RESULT);
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Apply the height of the entire adapter to the specified ListView.
	 * 
	 * @param listView
	 *            ListView to apply height to.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		// Each row is inflated with no recycled view and measured with zero (unspecified) specs,
		// so it reports its natural height.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			if(listItem != null)
			{
				try
				{
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
					
				}catch(NullPointerException e)
				{
					// fall back to a fixed height when the item can't be measured
					totalHeight += 110;
				}
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 100 px with a 2 px divider give
		// 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the list's drawables before asking for a garbage collection.
		BlackFridayApp.unbindDrawables(getListView());
		System.gc();
	}
}
