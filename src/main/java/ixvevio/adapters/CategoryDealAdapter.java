/*
 * Fills the category_deal_items row layout for each DealObject with the merchant, the description,
 * a struck-through retail price, the deal price, an image and a sash that marks deals already on
 * the shopping list. The row count comes from the image string array, not from the deal list, so
 * positions beyond the list still reach getView and are caught there. Prices pass through
 * Utils.convertToCurrency. Shopping-list membership is checked against the helper held by
 * BlackFridayApp, and image loading goes to an ImageLoaderHelper built for each adapter.
 */
package ixvevio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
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

/**
 * Custom adapter for the deal category. Handles the inflating the layouts for
 * each deal item.
 * 
 */
public class CategoryDealAdapter extends ArrayAdapter<DealObject> {
    
    private Activity activity;
    public String[] data;
    /**
     * Shared by every instance of this class and reassigned by each constructor.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    public ShoppingListHelper shoppingHelper;
    
    /**
     * The default constructor.
     */
    public CategoryDealAdapter(Context context, int resource, Activity activity, String[] d,
            List<DealObject> deals) {
        super(context, resource, deals);
        this.activity = activity;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
        // Taken once at construction, and each row bind asks it whether the deal id is listed.
        shoppingHelper = BlackFridayApp.getShoppinglistHelper();
    }
    
    // Holds the deal items within a view.
    public static class ViewHolder {
        public TextView merchantName;
        public TextView description;
        public ImageView categoryDealImage;
        public ImageView sashImage;
        public TextView retailPrice;
        public TextView dealPrice;
    }
    
    @Override
    public int getCount() {
        // Counting data rather than the list means data.length may exceed the number of deals;
        // with 10 images and 8 deals, positions 8 and 9 reach the IndexOutOfBoundsException path
        // in getView.
        return data.length;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        if (convertView == null) {
            vi = inflater.inflate(R.layout.category_deal_items, null);
            holder = new ViewHolder();
            holder.merchantName = (TextView)vi.findViewById(R.id.txtMerchant);
            holder.description = (TextView)vi.findViewById(R.id.txtDescription);
            holder.categoryDealImage = (ImageView)vi.findViewById(R.id.iImage);
            holder.sashImage = (ImageView)vi.findViewById(R.id.iSash);
            holder.retailPrice = (TextView)vi.findViewById(R.id.txtRetailPrice);
            holder.dealPrice = (TextView)vi.findViewById(R.id.txtDealPrice);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        DealObject categoryDeals;
        
        // Rows past the end of the item list are returned without content
        try {
            categoryDeals = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            // A freshly inflated row comes back empty here, while a recycled one keeps whatever it
            // showed before.
            return vi;
        }
        
        holder.merchantName.setText(categoryDeals.merchant_name);
        holder.description.setText(categoryDeals.description);
        String retailPrice = Utils.convertToCurrency(categoryDeals.retail_price);
        holder.retailPrice.setText(retailPrice);
        
        // Add a strike through the retail price. Only do it if the price is not
        // empty.
        if (!retailPrice.equals("")) {
            // OR-ing the flag adds the strike-through while keeping the TextView's other paint
            // flags intact.
            holder.retailPrice.setPaintFlags(holder.retailPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        String dealPrice = Utils.convertToCurrency(categoryDeals.deal_price);
        holder.dealPrice.setText(dealPrice);
        
        // Show the sash only for deals already in the shopping list.
        if (shoppingHelper.containsItem(categoryDeals.id)) {
            holder.sashImage.setVisibility(View.VISIBLE);
        }
        else {
            // GONE rather than INVISIBLE removes the space the sash takes up, and setting
            // visibility in both branches resets recycled rows.
            holder.sashImage.setVisibility(View.GONE);
        }
        
        holder.categoryDealImage.setTag(data[position]);
        
        imageLoader.DisplayImage(data[position], activity, holder.categoryDealImage);
        
        return vi;
    }
    
}
