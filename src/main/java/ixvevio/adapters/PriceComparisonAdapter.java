/*
 * Fills price_comparison_items rows from DetailedDealPriceComparisonObject items, showing
 * availability text in title case, the price converted to currency and a retailer image. The row
 * count is the image array length, and the array and the list are read by the same position.
 * Positions past the end of the list are returned without binding. A private helper reformats the
 * availability string before it is set.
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
import ixvevio.helpers.Utils;
import ixvevio.objects.DetailedDealPriceComparisonObject;

import java.util.List;

/**
 * Custom adapter for the deal price comparisons. Handles the inflating the
 * layouts for each deal item.
 * 
 */
public class PriceComparisonAdapter extends ArrayAdapter<DetailedDealPriceComparisonObject> {
    
    private Activity activity;
    private String[] data;
    /**
     * Shared across instances and overwritten by each constructor.
     */
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    
    /**
     * The default constructor.
     */
    public PriceComparisonAdapter(Context context, int resource, Activity activity, String[] d,
            List<DetailedDealPriceComparisonObject> deals) {
        super(context, resource, deals);
        this.activity = activity;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
    }
    
    // Holds the deal items within a view.
    public static class ViewHolder {
        public TextView retailerName;
        public ImageView retailerImage;
        public TextView availability;
        public TextView price;
    }
    
    @Override
    public int getCount() {
        // With more image strings than comparisons, the extra positions reach getView and hit the
        // IndexOutOfBoundsException branch.
        return data.length;
    }
    
    /**
     * Upper-cases the first character and lower-cases the rest.
     */
    private String title(String text) {
        // Null input yields the empty string, and so does an empty string, since the loop never
        // runs.
        String result = "";
        if (text != null) {
            // Each character is handled as a one-character substring, so "IN STOCK" becomes "I" +
            // "n stock" = "In stock".
            for (int i = 0; i < text.length(); i++) {
                String next = text.substring(i, i + 1);
                // Only index 0 is upper-cased; every later character, including ones after spaces,
                // is lower-cased, so "OUT OF STOCK" gives "Out of stock".
                if (i == 0)
                    result += next.toUpperCase();
                else
                    result += next.toLowerCase();
            }
        }
        return result;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        
        if (convertView == null) {
            // Only the image, availability and price views are looked up, so those are the fields
            // this row binds.
            vi = inflater.inflate(R.layout.price_comparison_items, null);
            holder = new ViewHolder();
            holder.retailerImage = (ImageView)vi.findViewById(R.id.iCompRetailer);
            holder.availability = (TextView)vi.findViewById(R.id.compAvailability);
            holder.price = (TextView)vi.findViewById(R.id.compPrice);
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder)vi.getTag();
        
        DetailedDealPriceComparisonObject priceComparison;
        
        // Rows past the end of the item list are returned without content
        try {
            priceComparison = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            return vi;
        }
        
        // Need to convert to all caps into regular
        holder.availability.setText(title(priceComparison.available));
        String comparisonPrice = Utils.convertToCurrency(priceComparison.price);
        holder.price.setText(comparisonPrice);
        
        holder.retailerImage.setTag(data[position]);
        
        imageLoader.DisplayImage(data[position], activity, holder.retailerImage);
        
        return vi;
    }
    
}
