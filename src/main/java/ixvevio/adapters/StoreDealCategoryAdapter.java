/*
 * Binds store deal categories to rows of the store_deal_category_items layout. Each row shows the
 * category's name, its num_links value as text, and an image whose URL comes from a parallel
 * string array at the same position. Rows are recycled through a ViewHolder kept in the row's tag,
 * and images are loaded by an ImageLoaderHelper built from the application context.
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
import ixvevio.objects.StoreDealCategoryObject;

import java.util.List;

public class StoreDealCategoryAdapter extends ArrayAdapter<StoreDealCategoryObject> {
    private Activity activity;
    private String[] data;
    /**
     * Static, so each new adapter replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    
    public StoreDealCategoryAdapter(Context context, int resource, Activity a, String[] d, List<StoreDealCategoryObject> objects) {
        super(context, resource, objects);
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
   }
  
    @Override
    public int getCount() {
        // The row count is the URL array's length, not the category list's size, so positions past
        // the end of the category list reach the catch in getView.
        return data.length;
    }

    public static class ViewHolder {
        public TextView storeCategoryName;
        public TextView storeCategoryNumLinks;
        public ImageView storeCategoryDealImage;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        StoreDealCategoryObject storeDealCategories;
        ViewHolder holder;
        
        if(convertView==null) {
            vi = inflater.inflate(R.layout.store_deal_category_items, null);
            holder=new ViewHolder();
            holder.storeCategoryName=(TextView)vi.findViewById(R.id.txtCategoryName);
            holder.storeCategoryDealImage=(ImageView)vi.findViewById(R.id.iImage);
            holder.storeCategoryNumLinks=(TextView)vi.findViewById(R.id.txtNumLinks);
            vi.setTag(holder);
        } else {
            holder=(ViewHolder)vi.getTag();
        }

        // When data is longer than the category list, getItem throws for the extra positions, and
        // those rows are returned without being filled in.
        try {
            storeDealCategories = getItem(position);
        } catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
       holder.storeCategoryName.setText(storeDealCategories.category_name);
       holder.storeCategoryNumLinks.setText(storeDealCategories.num_links.toString());
       // The image view is tagged with the URL it is about to receive before DisplayImage is
       // called.
       holder.storeCategoryDealImage.setTag(data[position]);
       // load and display the image
       imageLoader.DisplayImage(data[position], activity, holder.storeCategoryDealImage);    
        
        return vi;
    }
      
}
