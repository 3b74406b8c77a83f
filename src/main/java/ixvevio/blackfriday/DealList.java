/*
 * Shows one of four deal lists, chosen by the "_type" extra: deals in a category, a store's deals
 * under its merchant header, a store's categories, or the deals in one store category. onCreate
 * reads the extras and shows a spinner, and onPrepareDialog then starts a ProgressThread that runs
 * loadJson against the "_url" extra. loadJson parses the response with Gson into shared fields and
 * posts a completed flag to handler on the UI thread. The handler dismisses the spinner and calls
 * populateAdapter, which reads those fields, builds the adapters and wires row clicks. Analytics
 * events are sent on resume and when the circular button is clicked.
 */
package ixvevio.blackfriday;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ixvevio.adapters.CategoryDealAdapter;
import ixvevio.adapters.StoreDealAdapter;
import ixvevio.adapters.StoreDealCategoryAdapter;
import ixvevio.adapters.StoreDealMerchantAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ixvevio.helpers.MergeAdapter;
import ixvevio.helpers.Utils;
import ixvevio.helpers.WebServiceHelper;
import ixvevio.objects.CategoryDealObject;
import ixvevio.objects.CategoryDealObjectWrapperObject;
import ixvevio.objects.CategoryObject;
import ixvevio.objects.DealObject;
import ixvevio.objects.StoreDealCategoryItemsWrapperObject;
import ixvevio.objects.StoreDealCategoryObject;
import ixvevio.objects.StoreDealCategoryWrapperObject;
import ixvevio.objects.StoreDealMerchantObject;
import ixvevio.objects.StoreDealObject;
import ixvevio.objects.StoreDealWrapperObject;

import java.lang.reflect.Type;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, used only for the circular button built in onCreate.
 */
public class DealList extends ListActivity implements View.OnClickListener {

	/**
	 * Each type code travels in the "_type" extra and selects a branch in loadJson,
	 * populateAdapter and onResume; the URL beside it is the base for that request.
	 */
	public static final int CATEGORY_DEAL_TYPE = 1;
	public static final String CATEGORY_DEAL_TYPE_URL = "http://api.shopping.example/api/category/";

	public static final int STORE_DEAL_TYPE = 2;
	public static final String STORE_DEAL_TYPE_URL = "http://api.shopping.example/api/merchant/";

	public static final int STORE_DEAL_CATEGORY_TYPE = 3;
	public static final String STORE_DEAL_CATEGORY_TYPE_URL = "http://api.shopping.example/api/merchant_category_list/";

	public static final int STORE_DEAL_CATEGORY_ITEMS_TYPE = 4;
	public static final String STORE_DEAL_CATEGORY_ITEMS_TYPE_URL = "http://api.shopping.example/api/merchant_category/";

	public static final String LOG_TAG = "DealList";

	/**
	 * Assigned only when an "id" extra is present; populateAdapter skips the click listener while
	 * it is null.
	 */
	ListView genericDealListView;

	/**
	 * Parallel to the data lists: entry i is the image for item i, copied into imageArr for each
	 * adapter.
	 */
	ArrayList<String> images = null;
	ArrayList<String> imagesMerchant = null;

	/**
	 * Rows shown by the adapters; loadJson replaces or clears them at the start of each load, so a
	 * refresh does not append onto the previous rows.
	 */
	ArrayList<DealObject> categoryDeals = null;
	ArrayList<DealObject> storeDeals = null;
	ArrayList<StoreDealCategoryObject> storeDealCategories = null;
	ArrayList<StoreDealMerchantObject> storeDealMerchantDetails = null;

	StoreDealAdapter storeDealAdapter;
	StoreDealMerchantAdapter storeDealMerchantAdapter;
	StoreDealCategoryAdapter storeDealCategoryListAdapter;

	String[] imageArr;

	/**
	 * Parse results handed from the load thread to populateAdapter; they are written before the
	 * message is sent, so the UI thread reads finished values.
	 */
	List<CategoryDealObject> co;
	StoreDealCategoryItemsWrapperObject sdcio;
	StoreDealMerchantObject sdmo;
	List<StoreDealObject> storeD;
	List<StoreDealObject> sdo;

	String _url = null;
	String _id = null;
	String _category_id = null;
	/**
	 * Compared with == against int constants, which unboxes it; a missing "_type" extra reads as 0
	 * and matches no branch.
	 */
	Integer _type = null;
	String _name = null;
	String _category_name = null;

	/**
	 * Added above the list only when a non-empty PDF link exists; onClick matches it by the id set
	 * in onCreate.
	 */
	Button adScan;


	private static final int PROGRESS_DIALOG = 0;
	ProgressThread progressThread;
	ProgressDialog progressDialog;

	Tracker t;

	MergeAdapter listAdapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		_name = bundle.getString("name");
		_id = bundle.getString("id");
		_url = bundle.getString("_url");
		_type = bundle.getInt("_type");
		_category_id = bundle.getString("category_id");
		_category_name = bundle.getString("category_name");
		// Without an "id" extra none of the setup below runs and no load starts.
		if (_id != null) {
			if (_name != null) {
				// With a store name "Acme" and category name "Toys" the title uses both; with only
				// a name it uses that alone.
				if (_category_name != null) {
					this.setTitle(getString(R.string.deallist_two_categories, _name, _category_name));
				} else {
					this.setTitle(getString(R.string.deallist_one_category, _name));
				}
			}
			genericDealListView = this.getListView();

			// Created before the dialog is shown, because the load thread clears images and
			// imagesMerchant.
			images = new ArrayList<String>();
			imagesMerchant = new ArrayList<String>();
			categoryDeals = new ArrayList<DealObject>();
			storeDeals = new ArrayList<DealObject>();
			storeDealCategories = new ArrayList<StoreDealCategoryObject>();
			storeDealMerchantDetails = new ArrayList<StoreDealMerchantObject>();

			adScan = new Button(this);
			adScan.setId(R.id.button_view_circular);
			adScan.setText(getString(R.string.adscan_button));
			adScan.setTextColor(Color.WHITE);
			adScan.setTextAppearance(this, R.style.DealButtonText);
			adScan.setBackgroundResource(R.drawable.custom_gradient_button);

			// Showing the dialog leads to onPrepareDialog, which starts the load, so the request
			// begins here.
			showDialog(PROGRESS_DIALOG);

			// Kept for the events sent in onResume.
			t = ((BlackFridayApp)getApplication()).getTracker(BlackFridayApp.TrackerName.APP_TRACKER);

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS_DIALOG gets a dialog, a spinner; any other id returns null.
		Dialog dialog;
		Log.d(LOG_TAG, "onCreateDialog");
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(DealList.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading, please wait...");
			dialog = progressDialog;
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(LOG_TAG, "handleMessage");
			// Carries loadJson's result, which is false for a null response, a parse exception or
			// an empty list.
			boolean completed = msg.getData().getBoolean("completed");

			// The spinner is dismissed whether or not the load succeeded.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (completed) {
				populateAdapter();
			} else {
				// Every failure is reported as a socket error, whatever its cause.
				Utils.ToastReasonForFailure(DealList.this, new SocketException());
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private class ProgressThread extends Thread {
		Handler mHandler;
		boolean completed;

		ProgressThread(Handler h) {
			mHandler = h;
		}

		@Override
		public void run() {
			Log.d(LOG_TAG, "running thread");
			completed = loadJson();
			// obtainMessage ties the message to mHandler, so sendMessage delivers it to that
			// handler.
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putBoolean("completed", completed);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		Log.d(LOG_TAG, "onPrepareDialog");

		// The dialog restored after a rotation is prepared again; a running load is not doubled.
		if (progressThread == null || !progressThread.isAlive()) {
			// A new thread is made each time because a finished Thread cannot be started again.
			progressThread = new ProgressThread(handler);
			progressThread.start();
		}
	}

	/**
	 * Sends a GET with "1" set to the store or category id, plus "2" set to the category id for
	 * category items, then parses the response by _type. Returns true only when the list the
	 * branch depends on is non-empty.
	 */
	private boolean loadJson() {
		boolean ret = false;

		WebServiceHelper webServiceHelper = new WebServiceHelper(
				this._url);
		Map<String, String> params = new HashMap<String, String>();
		Type collectionType;
		String merchantJson, merchantName, listJson;

		params.put("1", this._id.toString());

		// Store deal category items
		if (this._type == this.STORE_DEAL_CATEGORY_ITEMS_TYPE) {
			params.put("2", this._category_id.toString());
		}

		String response = webServiceHelper.webGet("", params, true);

		if (response == null) {
			/*
			 * TODO: determine better error message
			 */
			Utils.ToastReasonForFailure(DealList.this, new SocketException());
		} else {

			try {

				// Nested parts of each wrapper are turned back into JSON and parsed again with a
				// TypeToken, which yields typed lists and objects.
				switch (_type) {
				// Category deals: only the links part becomes rows, in co; images are added later
				// in populateAdapter.
				case CATEGORY_DEAL_TYPE:
					categoryDeals = new ArrayList<DealObject>();
					images.clear();

					collectionType = new TypeToken<CategoryDealObjectWrapperObject>() {
					}.getType();

					CategoryDealObjectWrapperObject cdo = new Gson()
							.fromJson(response, collectionType);

					merchantJson = new Gson().toJson(cdo.merchants);
					String categoryLinksJson = new Gson().toJson(cdo.links);

					Type categoryDealCollectionType = new TypeToken<ArrayList<CategoryDealObject>>() {
					}.getType();

					co = new Gson().fromJson(categoryLinksJson,
							categoryDealCollectionType);

					if (co.size() > 0) {
						ret = true;
					}
					break;
				// Store deals: the merchant header is built by hand, taking its name from the
				// first deal, with an empty logo, and copying hours and the PDF link only when the
				// response has them.
				case STORE_DEAL_TYPE:
					merchantName = "";

					storeDeals = new ArrayList<DealObject>();
					images.clear();

					collectionType = new TypeToken<StoreDealWrapperObject>() {
					}.getType();

					StoreDealWrapperObject storeDW = new Gson().fromJson(response,
							collectionType);

					listJson = new Gson().toJson(storeDW.deals);

					merchantJson = new Gson().toJson(storeDW.categories);

					Type dealCollectionType = new TypeToken<ArrayList<StoreDealObject>>() {
					}.getType();

					sdo = new Gson().fromJson(listJson,
							dealCollectionType);

					// With no deals merchantName stays "" and ret stays false.
					int loadedSize = sdo.size();

					if (loadedSize > 0) {
						try {
							merchantName = sdo.get(0).merchant_name;
						} catch (IndexOutOfBoundsException ioobe) {
							Log.e(LOG_TAG, "Could not get merchant name from JSON");
						}
					}

					sdmo = new StoreDealMerchantObject();
					sdmo.name = merchantName;
					sdmo.logo = "";
					if (!(storeDW.hours == null)) {
						sdmo.hours = storeDW.hours;
					}
					if (!(storeDW.pdf_url == null)) {
						sdmo.pdf = storeDW.pdf_url;
					}

					// One header entry and one matching empty logo keep the merchant list and
					// imagesMerchant the same length.
					this.storeDealMerchantDetails = new ArrayList<StoreDealMerchantObject>();
					this.imagesMerchant.clear();
					this.storeDealMerchantDetails.add(this.sdmo);
					this.imagesMerchant.add(this.sdmo.logo);

					// The header list always holds one entry here, so the result depends on
					// loadedSize.
					if ((loadedSize > 0) && (this.storeDealMerchantDetails.size() > 0)) {
						ret = true;
					}
					break;

				// Store categories: unlike the other branches, rows and images are filled here
				// rather than in populateAdapter, and the merchant header is parsed from the
				// response.
				case STORE_DEAL_CATEGORY_TYPE:
					/*
					 * Contains a merchant object and a related array of categories
					 */
					this.storeDealCategories = new ArrayList<StoreDealCategoryObject>();
					images.clear();

					collectionType = new TypeToken<StoreDealCategoryWrapperObject>() {
					}.getType();

					StoreDealCategoryWrapperObject storeDCW = new Gson().fromJson(response,
							collectionType);

					listJson = new Gson().toJson(storeDCW.categories);

					merchantJson = new Gson().toJson(storeDCW.merchant);

					Type categoryCollectionType = new TypeToken<ArrayList<StoreDealCategoryObject>>() {
					}.getType();

					List<StoreDealCategoryObject> sdco = new Gson().fromJson(listJson,
							categoryCollectionType);

					for (StoreDealCategoryObject sdc : sdco) {
						this.images.add(sdc.image);
						this.storeDealCategories.add(sdc);
					}

					collectionType = new TypeToken<StoreDealMerchantObject>() {
					}.getType();

					sdmo = new Gson().fromJson(merchantJson,
							collectionType);

					this.storeDealMerchantDetails = new ArrayList<StoreDealMerchantObject>();
					this.imagesMerchant.clear();

					this.storeDealMerchantDetails.add(sdmo);
					this.imagesMerchant.add(sdmo.logo);

					if ((this.storeDealCategories.size() > 0) && (this.storeDealMerchantDetails.size() > 0)) {
						ret = true;
					}
					break;
				// Category items: only the deals are parsed; sdcio is kept so populateAdapter can
				// read its pdf_url.
				case STORE_DEAL_CATEGORY_ITEMS_TYPE:
					storeDeals = new ArrayList<DealObject>();
					images.clear();

					collectionType = new TypeToken<StoreDealCategoryItemsWrapperObject>() {
					}.getType();

					sdcio = new Gson().fromJson(response,
							collectionType);

					merchantJson = new Gson().toJson(sdcio.merchant_category);

					String storeDealCategoryDealsJson = new Gson()
							.toJson(sdcio.deals);

					Type storeDealCollectionType = new TypeToken<ArrayList<StoreDealObject>>() {
					}.getType();

					storeD = new Gson().fromJson(
							storeDealCategoryDealsJson, storeDealCollectionType);

					if (storeD.size() > 0) {
						ret = true;
					}
					break;
				}

			} catch (Exception e) {
				Log.e(LOG_TAG, _type.toString(), e);
				Utils.ToastReasonForFailure(DealList.this, e);
			}

		}

		return ret;
	}

	/**
	 * Runs on the UI thread after a successful load. It sets the row click handler and then builds
	 * adapters from the fields loadJson filled.
	 */
	private void populateAdapter() {
		try {
			if (genericDealListView != null) {
				genericDealListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> adapter, View v,
									int item_pos, long id) {
								Bundle bundle = new Bundle();

								// If the list view contains deals (based off
								// the object that is in it), not a list of
								// categories
								if (genericDealListView
										.getItemAtPosition(item_pos) instanceof DealObject) {
									Intent intent = new Intent(DealList.this,
											Item.class);

									DealObject lvo = (DealObject) genericDealListView
											.getItemAtPosition(item_pos);

									if (lvo != null) {
										bundle.putString("id",
												lvo.id.toString());
										intent.putExtras(bundle);
										startActivityForResult(
												intent, CATEGORY_DEAL_TYPE);
									}
								} else if (genericDealListView
										.getItemAtPosition(item_pos) instanceof StoreDealCategoryObject) {
									Intent intent = new Intent(DealList.this,
											DealList.class);

									StoreDealCategoryObject lvo = (StoreDealCategoryObject) genericDealListView
											.getItemAtPosition(item_pos);

									if (lvo != null) {
										bundle.putString("category_id",
												lvo.category_id.toString()); // Category
																				// ID
										bundle.putString("id",
												lvo.merchant_id.toString()); // Store
																				// ID

										if (_name == null) {
											bundle.putString("name", lvo.category_name);
										} else {
											bundle.putString("name",
													_name); // Store Title
											bundle.putString("category_name",
													lvo.category_name); // Category
																		// Title
										}

										bundle.putString("_url",
												STORE_DEAL_CATEGORY_ITEMS_TYPE_URL);
										bundle.putInt(
												"_type",
												STORE_DEAL_CATEGORY_ITEMS_TYPE);

										intent.putExtras(bundle);

										startActivity(intent);
									}
								} else if (genericDealListView
										.getItemAtPosition(item_pos) instanceof CategoryObject) {
									Intent intent = new Intent(DealList.this,
											Item.class);

									CategoryObject lvo = (CategoryObject) genericDealListView
											.getItemAtPosition(item_pos);

									if (lvo != null) {
										bundle.putString("id",
												lvo.id.toString());
										intent.putExtras(bundle);
										startActivityForResult(
												intent, STORE_DEAL_CATEGORY_TYPE);
									}
								} else if (genericDealListView
										.getItemAtPosition(item_pos) instanceof StoreDealObject) {
									Intent intent = new Intent(DealList.this,
											Item.class);

									DealObject lvo = (DealObject) genericDealListView
											.getItemAtPosition(item_pos);

									if (lvo != null) {
										bundle.putString("id",
												lvo.id.toString());
										intent.putExtras(bundle);
										startActivityForResult(
												intent, STORE_DEAL_CATEGORY_ITEMS_TYPE);
									}
								}
							}
						});
			}

			switch (_type) {
			case CATEGORY_DEAL_TYPE:
				// Images and deals are appended together so imageArr index i matches deal i;
				// loadJson has already emptied both lists.
				for (CategoryDealObject c : co) {
					this.images.add(c.image);
					this.categoryDeals.add(c);
				}

				imageArr = this.images
					.toArray(new String[0]);

				CategoryDealAdapter categoryDealAdapter = new CategoryDealAdapter(
						this, R.layout.category_deal_items,
						this, imageArr,
						this.categoryDeals);

				this.setListAdapter(categoryDealAdapter);
				break;
			case STORE_DEAL_TYPE:
				/*
				 * Returns store deals as opposed to store deal category items
				 */
				if (this.storeDealMerchantDetails.size() > 0) {
					imageArr = this.imagesMerchant
						.toArray(new String[0]);

					storeDealMerchantAdapter = new StoreDealMerchantAdapter(
							this, R.layout.main, this,
							imageArr,
							this.storeDealMerchantDetails);
				}

				if (this.sdo.size() > 0) {
					listAdapter = new MergeAdapter();

					for (StoreDealObject sd : this.sdo) {
						this.images.add(sd.image);
						this.storeDeals.add(sd);
					}

					if (this.storeDeals.size() > 0) {
						imageArr = this.images
							.toArray(new String[0]);

						storeDealAdapter = new StoreDealAdapter(
							this, R.layout.main, this,
							imageArr, this.storeDeals);
					}

					// The button is added only for a non-empty PDF link, so onClick always finds
					// sdmo.pdf set.
					if (!(sdmo.pdf == null) && (sdmo.pdf.length() > 0) ) {
						adScan.setOnClickListener(this);
						listAdapter.addView(adScan);
					}
					listAdapter.addAdapter(storeDealMerchantAdapter);
					listAdapter.addAdapter(storeDealAdapter);

					this.setListAdapter(listAdapter);
				}
				break;

			// The merged list shows the optional button, then the merchant header, then the
			// category rows; it is set directly on the list view.
			case STORE_DEAL_CATEGORY_TYPE:
				/*
				 * Returns store categories as opposed to store deal items
				 */
				if (this.storeDealCategories.size() > 0) {
					imageArr = this.images
							.toArray(new String[0]);

					storeDealCategoryListAdapter = new StoreDealCategoryAdapter(
							this, R.layout.main, this,
							imageArr,
							this.storeDealCategories);
				}

				if (this.storeDealMerchantDetails.size() > 0) {
					imageArr = this.imagesMerchant
							.toArray(new String[0]);

					storeDealMerchantAdapter = new StoreDealMerchantAdapter(
							this, R.layout.main, this,
							imageArr,
							this.storeDealMerchantDetails);
				}

				listAdapter = new MergeAdapter();

				if (!(sdmo.pdf == null) && (sdmo.pdf.length() > 0)) {
					adScan.setOnClickListener(this);
					listAdapter.addView(adScan);
				}

				listAdapter.addAdapter(storeDealMerchantAdapter);
				listAdapter.addAdapter(storeDealCategoryListAdapter);

				genericDealListView.setAdapter(listAdapter);
				break;
			// The header here is at most the circular button. sdmo is rebuilt from sdcio so that
			// onClick has the PDF link and the merchant name taken from the first deal.
			case STORE_DEAL_CATEGORY_ITEMS_TYPE:
				String merchant_name = "";

				/*
				 * Different because of data structure being returned
				 */
				if (storeD.size() > 0) {
					merchant_name = storeD.get(0).merchant_name;
					for (StoreDealObject sdo_cat : storeD) {
						this.images.add(sdo_cat.image);
						this.storeDeals.add(sdo_cat);
					}

					imageArr = this.images
						.toArray(new String[0]);

					storeDealAdapter = new StoreDealAdapter(
						this, R.layout.main, this,
						imageArr, this.storeDeals);
				}

				listAdapter = new MergeAdapter();

				if (!(sdcio == null) && !(sdcio.pdf_url == null) && (sdcio.pdf_url.length() > 0)) {
					sdmo = new StoreDealMerchantObject();
					sdmo.name = merchant_name;
					sdmo.logo = "";
					sdmo.pdf = sdcio.pdf_url;

					adScan.setOnClickListener(this);
					listAdapter.addView(adScan);

				}

				listAdapter.addAdapter(storeDealAdapter);

				this.setListAdapter(listAdapter);
				break;
			}
		} catch (Exception e) {
			// Any error is only logged, and the list keeps whatever adapter it had.
			Log.e(getClass().getSimpleName(), e.toString(), e);
		}
	}

	@Override
	public void onClick(View v) {
		String gaName = "Circular";

		if ((v.getId() == R.id.button_view_circular) && (sdmo.pdf.length() > 0)) {
			Uri uri = Uri.parse(sdmo.pdf);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);

			t = ((BlackFridayApp)getApplication()).getTracker(BlackFridayApp.TrackerName.APP_TRACKER);

			t.setScreenName(gaName);
			t.send(new HitBuilders.EventBuilder()
				.setCategory(gaName)
				.setAction("Clickthrough")
				.setLabel(sdmo.name)
				.build());
		}
	}

	/*
	 * A started activity has finished; invalidate the list so it is redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any finished child activity invalidates the current list so its rows are redrawn.
		ListAdapter adapter = this.getListAdapter();

		if (adapter != null) {
			((BaseAdapter) adapter).notifyDataSetInvalidated();
		}
	}

	@Override
	public void onDestroy() {
		// The adapter is detached before super.onDestroy, and drawables are unbound from the list
		// view afterwards.
		genericDealListView.setAdapter(null);
		super.onDestroy();
		BlackFridayApp.unbindDrawables(this.getListView());
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume invalidates the list and sends an event named by type. For example, type 4
		// reports category "Store", action "Visited" and the store name, followed by a screen view
		// hit.
		ListAdapter adapter = this.getListAdapter();

		if (adapter != null) {
			((BaseAdapter) adapter).notifyDataSetInvalidated();
		}

		String gaCategory, gaAction, gaLabel;

		if (_type == CATEGORY_DEAL_TYPE) {
			gaCategory = "Category";
			gaAction = "Visited";
			gaLabel = this._name;
		} else if ((_type == STORE_DEAL_TYPE) || (_type == STORE_DEAL_CATEGORY_ITEMS_TYPE)) {
			gaCategory = "Store";
			gaAction = "Visited";
			gaLabel = this._name;
		} else if (_type == STORE_DEAL_CATEGORY_TYPE) {
			gaCategory = "StoreCategories";
			gaAction = "Visited";
			gaLabel = this._name;
		} else {
			gaCategory = "Category Not Tracked";
			gaAction = "Not Tracked";
			gaLabel = "Not Tracked";
		}

		t.setScreenName(gaCategory);
			t.send(new HitBuilders.EventBuilder()
				.setCategory(gaCategory)
				.setAction(gaAction)
				.setLabel(gaLabel)
				.build());
		t.send(new HitBuilders.AppViewBuilder().build());

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/*
		 * Inflate the currently selected menu XML resource.
		 */
		MenuInflater inflater = getMenuInflater();
		// Inflates the menu whose items onOptionsItemSelected handles.
		inflater.inflate(R.menu.blackfridaysubmenu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
		// Refresh invalidates the list and shows the dialog again. onPrepareDialog starts a new
		// load unless one is still running, and the handler rebuilds the adapters.
		case R.id.refresh:
			ListAdapter adapter = this.getListAdapter();
			if (adapter != null) {
				((BaseAdapter) adapter).notifyDataSetInvalidated();
			}
			showDialog(PROGRESS_DIALOG);
			break;
		case R.id.search:
			this.onSearchRequested();
			break;
		case R.id.about:
			startActivity(new Intent(this, About.class));
			break;
		case R.id.mylist:
			// My list opens BlackFriday with "_creator" set to GLOBAL_RESULT, which is also the
			// request code.
			Bundle bundle = new Bundle();
			bundle.putInt("_creator", GLOBAL_RESULT);
			Intent intent = new Intent(DealList.this,
					BlackFriday.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, GLOBAL_RESULT);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees when the activity is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Used both as the "_creator" extra and as the request code for the my-list screen.
	 */
	private static final int GLOBAL_RESULT = 2112;

}
