/*
 * Binds StoreObject items to the store_list_items layout with the name, a pluralised deal count,
 * the date added and a logo. Stores that have no deals are faded and their rows disabled. The row
 * count comes from the image array, while items and enabled state come from the store list, so the
 * two can differ in length. Out-of-range positions are logged and returned unbound, and isEnabled
 * checks the list bound itself before asking for an item. The ImageLoaderHelper is exposed through
 * CustomBaseAdapter.
 */
package ixvevio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixvevio.blackfriday.R;
import ixvevio.helpers.ImageLoaderHelper;
import ixvevio.objects.StoreObject;

import java.util.List;

/**
 * Custom adapter for the Store Page. Handles all the work for inflating the
 * layout for each store row
 * 
 */
public class StoreAdapter extends ArrayAdapter<StoreObject> implements CustomBaseAdapter {
    
    private Activity activity;
    private String[] data;
    /**
     * One static inflater for all instances, reset by every constructor.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    
    /**
     * The default constructor.
     */
    public StoreAdapter(Context context, int resource, Activity activity, String[] d,
            List<StoreObject> pager) {
        super(context, resource, pager);
        this.activity = activity;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
    }
    
    // Holds the individual categories items within a view.
    public static class ViewHolder {
        public TextView storeLabel;
        public ImageView storeImage;
        public TextView numberItems;
        public TextView storeDate;
    }
    
    @Override
    public int getCount() {
        return data.length;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        if (convertView == null) {
            vi = inflater.inflate(R.layout.store_list_items, null);
            holder = new ViewHolder();
            holder.storeLabel = (TextView)vi.findViewById(R.id.txtName);
            holder.storeImage = (ImageView)vi.findViewById(R.id.iImage);
            holder.numberItems = (TextView)vi.findViewById(R.id.txtNumLinks);
            holder.storeDate = (TextView)vi.findViewById(R.id.txtDate);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        StoreObject stores;
        
        // Rows past the end of the item list are returned without content
        try {
            stores = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            // Logs the exception, using the class's simple name as the tag, before returning the
            // row unfilled.
            Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            return vi;
        }
        
        // The image is loaded before the null check, so a null store still shows the image for its
        // position.
        holder.storeImage.setTag(data[position]);
        imageLoader.DisplayImage(data[position], activity, holder.storeImage);
        
        if (stores != null) {
            holder.storeLabel.setText(stores.name);
            String deals = (stores.num_links.longValue() == 1) ? "Deal" : "Deals";
            holder.numberItems.setText(stores.num_links.toString() + " " + deals);
            holder.storeDate.setText(stores.date_added);
            
            // An alpha of 128 out of 255 is roughly half opacity, applied to the logo and to all
            // three text colours for stores with zero links.
            if (stores.num_links.longValue() == 0) {
                // Change the image to make faded
                holder.storeImage.setAlpha(128);
                // Fade the text colors
                holder.storeLabel.setTextColor(Color.argb(128, 0, 0, 0));
                holder.storeDate.setTextColor(Color.argb(128, 98, 112, 124));
                holder.numberItems.setTextColor(Color.argb(128, 255, 0, 0));
            }
            else {
                // Restoring full alpha and the normal colours matters because a recycled row may
                // have been faded for an empty store.
                holder.storeImage.setAlpha(255);
                holder.storeLabel.setTextColor(Color.argb(255, 24, 24, 24));
                holder.storeDate.setTextColor(Color.argb(255, 98, 112, 124));
                holder.numberItems.setTextColor(Color.argb(255, 255, 0, 0));
            }
        }
        
        return vi;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells ListView that some rows may be disabled, so it consults isEnabled
        // for each position.
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Disable rows for stores with no items
        StoreObject obj = null;
        // Rows are disabled when the store is null, has zero links, or the position is past the
        // store list (getCount counts the images).
        if (position < super.getCount()) {
            obj = getItem(position);
        }
        // Example: with three stores, where the second has 0 links, and four image strings,
        // positions 0 and 2 are enabled. Position 1 is disabled for having zero links, and
        // position 3 for lying past the list.
        return obj != null && obj.num_links.longValue() != 0L;
    }
    
    @Override
    public ImageLoaderHelper getImageLoaderHelper() {
        return imageLoader;
    }
    
}
