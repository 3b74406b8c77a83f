/*
 * Binds DealObject items to the store_deal_items layout, showing the merchant, the description, a
 * struck-through retail price, the deal price and an image for each row. The class is declared
 * abstract, so it is used only through subclasses, which inherit this getView and the count taken
 * from the image array. Views are recycled through a ViewHolder kept in the row's tag. Images go
 * through an ImageLoaderHelper built from the application context.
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

import ixvevio.blackfriday.R;
import ixvevio.helpers.ImageLoaderHelper;
import ixvevio.helpers.Utils;
import ixvevio.objects.DealObject;

import java.util.List;

/**
 * Custom adapter for the deals.
 * 
 */
public abstract class DealAdapter extends ArrayAdapter<DealObject> {
    
    private Activity activity;
    private String[] data;
    /**
     * One inflater shared across all instances, overwritten by each constructor.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    
    /**
     * The default constructor.
     */
    public DealAdapter(Context context, int resource, Activity activity, String[] d,
            List<DealObject> deals) {
        super(context, resource, deals);
        this.activity = activity;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
    }
    
    // holds the deal items within a view.
    public static class ViewHolder {
        public TextView merchantName;
        public TextView description;
        public ImageView categoryDealImage;
        public TextView retailPrice;
        public TextView dealPrice;
    }
    
    @Override
    public int getCount() {
        // Rows are counted from data, so when data is longer than the deal list, some positions
        // make getItem throw, and getView catches it.
        return data.length;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        if (convertView == null) {
            vi = inflater.inflate(R.layout.store_deal_items, null);
            holder = new ViewHolder();
            holder.merchantName = (TextView)vi.findViewById(R.id.txtMerchant);
            holder.description = (TextView)vi.findViewById(R.id.txtDescription);
            holder.categoryDealImage = (ImageView)vi.findViewById(R.id.iImage);
            holder.retailPrice = (TextView)vi.findViewById(R.id.txtRetailPrice);
            holder.dealPrice = (TextView)vi.findViewById(R.id.txtDealPrice);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        DealObject storeDeals;
        // Positions past the end of the deal list return the row unfilled: blank if freshly
        // inflated, or holding its earlier contents if recycled.
        try {
            storeDeals = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
        holder.merchantName.setText(storeDeals.merchant_name);
        holder.description.setText(storeDeals.description);
        
        // The result of convertToCurrency is also tested below, and an empty string there skips
        // the strike-through.
        String retailPrice = Utils.convertToCurrency(storeDeals.retail_price);
        holder.retailPrice.setText(retailPrice);
        
        // Add a strike through the retail price. Only do it if the price is not
        // empty.
        if (!retailPrice.equals("")) {
            holder.retailPrice.setPaintFlags(holder.retailPrice.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        String dealPrice = Utils.convertToCurrency(storeDeals.deal_price);
        holder.dealPrice.setText(dealPrice);
        
        // position always falls below data.length here because getCount returns that length.
        holder.categoryDealImage.setTag(data[position]);
        
        imageLoader.DisplayImage(data[position], activity, holder.categoryDealImage);
        
        return vi;
    }
    
}
