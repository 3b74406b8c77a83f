package ixvevio.adapters;

import android.view.View;
import android.view.ViewGroup;

import ixvevio.helpers.ImageLoaderHelper;

/**
 * Common interface for adapters so that different adapters can be used
 * interchangeably.
 * 
 */
public interface CustomBaseAdapter {
    
    public int getCount();
    
    public void notifyDataSetInvalidated();
    
    public View getView(int position, View convertView, ViewGroup parent);
    
    /**
     * Lets callers reach the image loader of whichever adapter they hold.
     */
    public ImageLoaderHelper getImageLoaderHelper();
    
}
