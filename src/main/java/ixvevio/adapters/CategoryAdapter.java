/*
 * Binds CategoryObject rows from an ArrayAdapter list to the category_list_items layout, showing
 * each category's name, its link count in parentheses and an image. Image strings come from a
 * separate array that is indexed by the same position as the list. Image loading is delegated to
 * an ImageLoaderHelper, which callers can reach through the CustomBaseAdapter accessor. Row views
 * are reused through a ViewHolder stored as the view's tag.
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
import ixvevio.objects.CategoryObject;

import java.util.List;

/**
 * Custom adapter for the Category Page. Handles all the work for inflating the
 * layout for each deal category row.
 * 
 */
public class CategoryAdapter extends ArrayAdapter<CategoryObject> implements CustomBaseAdapter {
    
    private Activity activity;
    private String[] data;
    /**
     * Static, so all instances share one inflater, and every construction replaces it with one
     * from the newest activity.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader = null;
    
    /**
     * The default constructor.
     */
    public CategoryAdapter(Context context, int resource, Activity activity, String[] d,
            List<CategoryObject> pager) {
        // The item count is left to ArrayAdapter, so it equals the list size, and data must have
        // at least as many entries or data[position] throws.
        super(context, resource, pager);
        this.activity = activity;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
    }
    
    // Holds the individual categories items within a view.
    public static class ViewHolder {
        public TextView categoryLabel;
        public ImageView categoryImage;
        public TextView numberItems;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        // Only a fresh row does the findViewById lookups; a recycled row takes its holder back
        // from the tag set below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.category_list_items, null);
            holder = new ViewHolder();
            holder.categoryLabel = (TextView)vi.findViewById(R.id.txtName);
            holder.categoryImage = (ImageView)vi.findViewById(R.id.iImage);
            holder.numberItems = (TextView)vi.findViewById(R.id.txtNumLinks);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        CategoryObject categories;
        
        // Rows past the end of the item list are returned without content
        try {
            categories = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
        holder.categoryLabel.setText(categories.name);
        // A num_links of 12 gives the text "(12)".
        holder.numberItems.setText("(" + categories.num_links.toString() + ")");
        holder.categoryImage.setTag(data[position]);
        
        imageLoader.DisplayImage(data[position], activity, holder.categoryImage);
        
        return vi;
    }
    
    public ImageLoaderHelper getImageLoaderHelper() {
        return imageLoader;
    }
    
}
