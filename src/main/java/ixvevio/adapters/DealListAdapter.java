package ixvevio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import ixvevio.blackfriday.R;
import ixvevio.blackfriday.ShoppingList;
import ixvevio.helpers.ImageLoaderHelper;
import ixvevio.helpers.Utils;
import ixvevio.objects.DetailedDealObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * Custom adapter for the deals. This adapter inflates two different layouts,
 * one for the list deal items, and one for the deal header/subtotals.
 * 
 */
public class DealListAdapter extends ArrayAdapter<DetailedDealObject> {
    
    protected Activity activity;
    protected String[] data;
    private static LayoutInflater inflater = null;
    public ImageLoaderHelper imageLoader;
    /**
     * Maps deal id to checked state, and is kept in step with ShoppingList.checkedIds by
     * setChecked.
     */
    private SparseBooleanArray mCheckStates;
    
    /**
     * The default constructor.
     */
    public DealListAdapter(Context context, int resource, Activity activity, String[] d,
            List<DetailedDealObject> deals) {
        super(context, resource, deals);
        this.activity = activity;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderHelper(activity.getApplicationContext());
        mCheckStates = new SparseBooleanArray();
    }
    
    // holds the deal items within a view.
    public static class ViewHolder {
        public TextView merchantName;
        public TextView description;
        public ImageView categoryDealImage;
        public TextView retailPrice;
        public TextView dealPrice;
        public CheckBox deleteBox;
        
        // Subtotal views
        public TextView merchantHeader;
        public TextView subTotal;
        public TextView subtotalItems;
    }
    
    @Override
    public int getCount() {
        // The row count comes from the image array, not the deal list.
        return data.length;
    }
    
    /**
     * Writes to both maps so this adapter and ShoppingList see the same checked ids.
     */
    public void setChecked(int id, boolean isChecked) {
        mCheckStates.put(id, isChecked);
        ShoppingList.checkedIds.put(id, isChecked);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        DetailedDealObject storeDeals;
        try {
            // Past the end of the deal list, the recycled view is returned, or a blank
            // shopping_list row if there is none.
            storeDeals = this.getItem(position);
        }
        catch (IndexOutOfBoundsException e) {
            if (vi == null)
                vi = inflater.inflate(R.layout.shopping_list, null);
            return vi;
        }
        
        // Inflate the header view for vendor name and vendor subtotal
        if (storeDeals.merchant_id.compareTo(new Long(0)) == 0) {
            // Both branches always inflate a new view, because a recycled view may be the other
            // layout with a holder lacking the needed fields.
            vi = inflater.inflate(R.layout.shopping_list_header, null);
            holder = new ViewHolder();
            holder.merchantName = (TextView)vi.findViewById(R.id.txtMerchantHeader);
            holder.subTotal = (TextView)vi.findViewById(R.id.txtSubtotal);
            holder.subtotalItems = (TextView)vi.findViewById(R.id.txtSubtotalItems);
            vi.setTag(holder);
            
            // check if this is suppose to be showing a subtotal, and if we have
            // items
            if (storeDeals.sub_total.compareTo(BigDecimal.valueOf(0.00)) != 0) {
                // Determine if the sub totals reflects one or multiple items
                String items = (storeDeals.number_items.longValue() == 1) ? "Deal" : "Deals";
                // For example, 1 item shows "1 Deal" and 3 items show "3 Deals".
                holder.subtotalItems.setText(storeDeals.number_items.toString() + " " + items);
                holder.subTotal.setText(Utils.convertToCurrency(storeDeals.sub_total.toString()));
            }
            else {
                holder.subTotal.setVisibility(View.GONE);
                holder.subtotalItems.setVisibility(View.GONE);
            }
            
            // Subtotal rows hide the merchant name, though it is still set below.
            if (storeDeals.is_subtotal == true) {
                holder.merchantName.setVisibility(View.GONE);
            }
            
            holder.merchantName.setText(storeDeals.merchant_name);
        }
        else {
            // Inflate the rest of the view
            vi = inflater.inflate(R.layout.shopping_list, null);
            holder = new ViewHolder();
            holder.merchantName = (TextView)vi.findViewById(R.id.txtMerchant);
            holder.description = (TextView)vi.findViewById(R.id.txtDescription);
            holder.categoryDealImage = (ImageView)vi.findViewById(R.id.iImage);
            holder.retailPrice = (TextView)vi.findViewById(R.id.txtRetailPrice);
            holder.dealPrice = (TextView)vi.findViewById(R.id.txtDealPrice);
            holder.deleteBox = (CheckBox)vi.findViewById(R.id.deleteBox);
            vi.setTag(holder);
            
            // -- Create an OnChange listener that will work on the delete
            // checkboxes
            
            // Store the id for the deal
            int tempBoxId = storeDeals.id.intValue();
            
            // Button for easy actions
            final Button deleteButton = ShoppingList.deleteSelected;
            // A listener is attached only when the layout has the checkbox and the id is positive;
            // intValue keeps only the low 32 bits of the Long id.
            if (holder.deleteBox != null && tempBoxId > 0) {
                
                // The anonymous listener needs a final copy of the id.
                final int boxId = tempBoxId;
                holder.deleteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isChecked()) {
                            setChecked(boxId, true);
                            
                            // Enable the delete button since a checkbox is been
                            // selected
                            if (!deleteButton.isEnabled())
                                deleteButton.setEnabled(true);
                        }
                        else {
                            setChecked(boxId, false);
                            
                            // Disable deleteButton if there no more checked
                            // check boxes
                            if (mCheckStates.indexOfValue(true) < 0) {
                                deleteButton.setEnabled(false);
                            }
                        }
                    }
                });
                
                // apply check to the associated box
                if (mCheckStates.get(boxId)) {
                    // The listener is already attached, so checking the box here runs it, which
                    // records the id again and enables the delete button.
                    holder.deleteBox.setChecked(true);
                }
            }
            
            // -- set the views -- \\
            holder.merchantName.setText(storeDeals.merchant_name);
            holder.description.setText(storeDeals.description);
            
            String retailPrice = Utils.convertToCurrency(storeDeals.retail_price);
            holder.retailPrice.setText(retailPrice);
            
            // Add a strike through the retail price. Only do it if the price is
            // not empty.
            if (!retailPrice.equals("")) {
                holder.retailPrice.setPaintFlags(holder.retailPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            String dealPrice = Utils.convertToCurrency(storeDeals.deal_price);
            holder.dealPrice.setText(dealPrice);
            
            holder.categoryDealImage.setTag(data[position]);
            
            imageLoader.DisplayImage(data[position], activity, holder.categoryDealImage);
        }
        
        return vi;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row.
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked; positions without an item stay enabled.
        try {
            // Disable the vendor header view on the ListView.
            DetailedDealObject obj = getItem(position);
            if (obj.merchant_id.compareTo(new Long(0)) == 0)
                return false;
        }
        catch (IndexOutOfBoundsException e) {
            // Rows without an item stay enabled.
        }
        
        return true;
    }
    
    public ImageLoaderHelper getImageLoaderHelper() {
        return imageLoader;
    }
    
}
