/*
 * Shows the about screen with a title from resources, and two handlers that each open a fixed web
 * address with an ACTION_VIEW intent, so the system picks the app that handles the link.
 */
package ixvevio.blackfriday;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class About extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about);
        this.setTitle(this.getString(R.string.about_title));
    }
    
    /**
     * Public with a single View parameter, which is the shape Android requires for a handler named
     * in a layout's onClick attribute.
     */
    public void xmogClickHandler(View target) {
        Uri xmog = Uri.parse("http://www.studio.example/mobile?shop_android");
        Intent intent = new Intent(Intent.ACTION_VIEW, xmog);
        startActivity(intent);
    }
    
    public void ixvevioClickHandler(View target) {
        Uri ixvevioUri = Uri.parse("http://www.deals.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, ixvevioUri);
        startActivity(intent);
    }
}
