/*
 * Binds store merchants to header rows of the store_deal_category_header layout, each with a name
 * line and a logo. The logo's URL comes from a parallel string array at the same position. Row
 * views are recycled through a ViewHolder in the row's tag, and the row count follows the URL
 * array. A blank URL hides the logo but keeps its space.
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

public class StoreDealMerchantAdapter extends ArrayAdapter<StoreDealMerchantObject> {
    private Activity activity;
    private String[] data;
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    
    public StoreDealMerchantAdapter(Context context, int resource, Activity a, String[] d, List<StoreDealMerchantObject> objects) {
        super(context, resource, objects);
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
   }
  
    @Override
    public int getCount() {
        // The count follows the URL array, so positions beyond the merchant list make getItem
        // throw, and the catch in getView returns those rows unfilled.
        return data.length;
    }

    public static class ViewHolder {
        public TextView merchantName;
        public ImageView merchantImage;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        StoreDealMerchantObject merchantDetails;
        ViewHolder holder;
       
       if(convertView==null) {
           vi = inflater.inflate(R.layout.store_deal_category_header, null);
           holder=new ViewHolder();
           holder.merchantName=(TextView)vi.findViewById(R.id.txtMerchantName);
           holder.merchantImage=(ImageView)vi.findViewById(R.id.iStoreLogo);
           vi.setTag(holder);
       } else {
           holder=(ViewHolder)vi.getTag();
       }

        try {
            merchantDetails=getItem(position);
        } catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
       if(merchantDetails != null) {
            // if we have hours of operation text, put it in the name field
           holder.merchantName.setText(merchantDetails.name);
            if(merchantDetails.hours != null && merchantDetails.hours.equals("") == false) {
                holder.merchantName.setText(merchantDetails.hours);
            }
       }
       // Runs even when the merchant is null, since the URL comes from data rather than from the
       // merchant object.
       holder.merchantImage.setTag(data[position]);
       // load and display the image
        imageLoader.DisplayImage(data[position], activity, holder.merchantImage);
        // An empty URL still goes to DisplayImage, and then the logo is made INVISIBLE, which
        // keeps its layout space, unlike GONE.
        if(data[position].equals("")) {
            holder.merchantImage.setVisibility(View.INVISIBLE);
        } else {
            holder.merchantImage.setVisibility(View.VISIBLE);
        }

        return vi;
    }
}
