/*
 * Binds a list of deals to rows of the store_deal_items layout, pairing each deal with the image
 * URL at the same index of a separate string array. The constructor keeps the activity, the URL
 * array, a new image loader and the app's shared shopping-list helper. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag and fills merchant, description and prices from
 * the deal. It shows a sash for deals already in the shopping list and passes the URL at that
 * index to the image loader.
 */
package ixvevio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixvevio.blackfriday.BlackFridayApp;
import ixvevio.blackfriday.R;
import ixvevio.helpers.ImageLoaderHelper;
import ixvevio.helpers.ShoppingListHelper;
import ixvevio.helpers.Utils;
import ixvevio.objects.DealObject;

import java.util.List;

public class StoreDealAdapter extends ArrayAdapter<DealObject> implements CustomBaseAdapter {
    
    private Activity activity;
    /**
     * Image URLs indexed like the deal list. getCount is not overridden, so the row count comes
     * from the deal list and this array may be shorter.
     */
    public  String[] data;
    /**
     * Static, so each constructor call replaces the inflater used by every instance of this
     * adapter.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    public ShoppingListHelper shoppingHelper; 
    
    public StoreDealAdapter(Context context, int resource, Activity a, String[] d, List<DealObject> objects) {
        super(context, resource, objects);
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
        shoppingHelper = BlackFridayApp.getShoppinglistHelper();
   }

    public static class ViewHolder {
        public TextView merchantName;
        public TextView description;
        public TextView dealPrice;
        public TextView retailPrice;
        public ImageView categoryDealImage;
        public ImageView sashImage;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        DealObject storeDeals;
        ViewHolder holder;
       
       if(convertView==null) {
           vi = inflater.inflate(R.layout.store_deal_items, null);
           holder=new ViewHolder();
           holder.merchantName=(TextView)vi.findViewById(R.id.txtMerchant);
           holder.description=(TextView)vi.findViewById(R.id.txtDescription);
           holder.categoryDealImage=(ImageView)vi.findViewById(R.id.iImage);
           holder.sashImage=(ImageView)vi.findViewById(R.id.iSash);
           holder.retailPrice=(TextView)vi.findViewById(R.id.txtRetailPrice);
           holder.dealPrice=(TextView)vi.findViewById(R.id.txtDealPrice);
           vi.setTag(holder);
       } else {
           holder=(ViewHolder)vi.getTag();
       }

        // getItem reads the backing list; a position past its end returns the row as it came in,
        // without filling it.
        try {
            storeDeals=getItem(position);
        } catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
       if(storeDeals != null) {
            holder.merchantName.setText(storeDeals.merchant_name);
           holder.description.setText(storeDeals.description);
       
       // convert to currency; a retail price is shown struck through
       String retailPrice = Utils.convertToCurrency(storeDeals.retail_price);
       holder.retailPrice.setText(retailPrice );
       // The flag is OR-ed onto the view's existing paint flags, so any other flags stay as they
       // were.
       if (!retailPrice.equals("")) {
            holder.retailPrice.setPaintFlags(holder.retailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
       }
       
       String dealPrice = Utils.convertToCurrency(storeDeals.deal_price);
       holder.dealPrice.setText(dealPrice);     
       
       /*
        * Look up the deal id in the local shopping list to determine
        * whether the item is in the list or not.
        */
       if (shoppingHelper.containsItem(storeDeals.id)) {
            holder.sashImage.setVisibility(View.VISIBLE);
       } else {
            // GONE rather than INVISIBLE, so a deal that is not in the list leaves no empty space
            // where the sash would be.
            holder.sashImage.setVisibility(View.GONE);
       }
       }
       
       // Runs even when the deal is null. An index past the end of data is logged, and the row is
       // returned without an image.
       try {
           holder.categoryDealImage.setTag(data[position]);
           // load and display the image
                    imageLoader.DisplayImage(data[position], activity, holder.categoryDealImage);
       } catch (ArrayIndexOutOfBoundsException e) {
           Log.e("",e.toString());
       }
        
        return vi;
    }
      
    public ImageLoaderHelper getImageLoaderHelper() {
        return imageLoader;
    }
    
}
