/*
 * Renders StoreDealMerchantObject items into the store_list_items layout with a name, a pluralised
 * deal count, the date added and an image. It keeps ArrayAdapter's item count, so the number of
 * rows follows the list size. Images are looked up by the same position in a separate string
 * array. It implements CustomBaseAdapter and exposes its ImageLoaderHelper, so callers can work
 * with it alongside the other adapters.
 */
package ixvevio.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixvevio.blackfriday.R;
import ixvevio.helpers.ImageLoaderHelper;
import ixvevio.objects.StoreDealMerchantObject;

import java.util.List;

/**
 * Custom adapter for the Newest Deals Page. Handles all the work for inflating
 * the layout for each store deal row
 * 
 */
public class NewestDealsAdapter extends ArrayAdapter<StoreDealMerchantObject> implements
        CustomBaseAdapter {
    
    private Activity activity;
    private String[] data;
    /**
     * Static and shared, replaced each time an instance is constructed.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    
    /**
     * The default constructor.
     */
    public NewestDealsAdapter(Context context, int resource, Activity activity, String[] d,
            List<StoreDealMerchantObject> pager) {
        super(context, resource, pager);
        this.activity = activity;
        // Expected to hold one image string per list item, aligned by position.
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
    }
    
    // Holds the individual categories items within a view.
    public static class ViewHolder {
        public TextView storeCategoryName;
        public ImageView storeCategoryDealImage;
        public TextView storeCategoryNumLinks;
        public TextView storeDate;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        // Lookups happen once per inflated row, and reused rows recover the holder from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.store_list_items, null);
            holder = new ViewHolder();
            holder.storeCategoryName = (TextView)vi.findViewById(R.id.txtName);
            holder.storeCategoryDealImage = (ImageView)vi.findViewById(R.id.iImage);
            holder.storeCategoryNumLinks = (TextView)vi.findViewById(R.id.txtNumLinks);
            holder.storeDate = (TextView)vi.findViewById(R.id.txtDate);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        StoreDealMerchantObject storeDealCategories;
        
        // Rows past the end of the item list are returned without content
        try {
            storeDealCategories = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
        // A null item leaves the text views as they were, but the position's image is still loaded
        // below.
        if (storeDealCategories != null) {
            holder.storeCategoryName.setText(storeDealCategories.name);
            // The singular is used only for exactly one: 1 gives "1 Deal", while 0 and 5 give "0
            // Deals" and "5 Deals".
            String deals = (storeDealCategories.num_links.longValue() == 1) ? "Deal" : "Deals";
            holder.storeCategoryNumLinks.setText(storeDealCategories.num_links.toString() + " "
                    + deals);
            holder.storeDate.setText(storeDealCategories.date_added);
        }
        
        // This runs for null items too, so data must have an entry at every list position.
        holder.storeCategoryDealImage.setTag(data[position]);
        
        imageLoader.DisplayImage(data[position], activity, holder.storeCategoryDealImage);
        
        return vi;
    }
    
    public ImageLoaderHelper getImageLoaderHelper() {
        return imageLoader;
    }
    
}
