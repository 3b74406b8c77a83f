/*
 * Hosts the app's main screen as five tabs, each running its own activity: popular, recent,
 * stores, categories and the shopping list. onCreate builds the tabs from a shared tab layout and
 * sets the window title to a countdown to Black Friday. It opens the shopping list tab when the
 * launching intent carries a non-zero _creator extra, and onNewIntent applies the same switch to
 * later intents. Switching to the shopping list tab asks ShoppingList.self to rebuild its list
 * view. The options menu offers search and the about screen.
 */
package ixvevio.blackfriday;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class BlackFriday extends TabActivity  {

    @Override
    @SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        setBlackFridayTitle();
        TabHost tabHost = getTabHost();
 
        // get the bundle
        Bundle bundle = getIntent().getExtras();
        // Defaults to 0. Bundle.getInt also returns 0 for a missing key, and a null bundle throws
        // a NullPointerException below, which is swallowed; in both cases the Popular tab opens.
        Integer _creator = 0;
  
        try{
            _creator = bundle.getInt("_creator");
        } catch(NullPointerException e) {
        }
       
        // Each tab pairs a tag, used by setCurrentTabByTag and by the change listener, with a
        // label view and the activity it runs.
        Intent intent = new Intent().setClass(this, PopularDeals.class);
        View view = prepareTabView(tabHost.getContext(), "Popular", R.drawable.tab_main_popular_selector);
        TabHost.TabSpec spec = tabHost.newTabSpec("popularDeals").setIndicator(view).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, NewestDeals.class);
        view = prepareTabView(tabHost.getContext(), "Recent", R.drawable.tab_main_new_selector);
        spec = tabHost.newTabSpec("newestDeals").setIndicator(view).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, Stores.class);
        view = prepareTabView(tabHost.getContext(), "Stores", R.drawable.tab_main_stores_selector);
        spec = tabHost.newTabSpec("stores").setIndicator(view).setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, Categories.class);
        view = prepareTabView(tabHost.getContext(), "Categories", R.drawable.tab_main_categories_selector);
        spec = tabHost.newTabSpec("categories").setIndicator(view).setContent(intent);
        tabHost.addTab(spec);
        
        intent = new Intent().setClass(this, ShoppingList.class);
        view = prepareTabView(tabHost.getContext(), "My List", R.drawable.tab_main_list_selector);
        spec = tabHost.newTabSpec("shoppingList").setIndicator(view).setContent(intent);
        tabHost.addTab(spec);
        
        if(_creator != 0) {
            tabHost.setCurrentTabByTag("shoppingList");
        } else {
            tabHost.setCurrentTabByTag("popularDeals");
        }   
        
        // remove boundaries between tabs.  
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tabHost.getTabWidget().setStripEnabled(false);
            tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	  @Override
        	  public void onTabChanged(String tabId) {
        	    if(tabId.equals("shoppingList")) {
        	        // Called on every switch to the shopping list tab, through ShoppingList's
        	        // static self field.
        	        ShoppingList.self.createListView();
        	    }
        	  }
        	});
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        Integer _creator = 0;
  
        try{
            TabHost tabHost = getTabHost();
             // Only a non-zero value changes the tab; zero, or a missing bundle, leaves the
             // current tab as it is.
             _creator = bundle.getInt("_creator");
             if(_creator != 0) {
                 tabHost.setCurrentTabByTag("shoppingList");
             }
        } catch(NullPointerException e) {
        }
        
    }
    
    /**
     * Inflates a fresh tab_main_nav view on each call, so each tab gets its own indicator with the
     * given label and icon.
     */
    private static View prepareTabView(Context context, String text, int drawable) {
        
        View view = LayoutInflater.from(context) .inflate(R.layout.tab_main_nav, null);
    
        TextView tv = (TextView) view.findViewById(R.id.tTabTitle);
            tv.setText(text);
            
        ImageView iv = (ImageView) view.findViewById(R.id.iTabIcon);
            iv.setImageResource(drawable); 
            
        return view;
    }
     
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blackfridaypartialmenu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case R.id.search:
                // Starts the activity's search UI; true marks the item as handled so it is not
                // passed to the superclass.
                onSearchRequested();
                handled = true;
                break;
        case R.id.about:
                startActivity(new Intent(this, About.class));
                handled = true;
                break;
        default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
}
    
    private void setBlackFridayTitle() {
        String daysUntilBlackFriday = getString(R.string.daysUntil);
        String daysUntilNegative = getString(R.string.daysUntil_Negative);
        String daysUntilTomorrow = getString(R.string.daysUntil_Tomorrow);
        String daysUntilToday = getString(R.string.daysUntil_Today);
        
        String titleOutput;
        Date blackFriday = this.getBlackFriday();
        Date today = BlackFriday.removeTime(new Date());
        // Both dates are at local midnight, so the difference divides into whole days.
        long numDaysUntilBlackFriday = (blackFriday.getTime() - today.getTime()) / DateUtils.DAY_IN_MILLIS;
        
        // Example: two days out gives 2, and the title reads 2 followed by the daysUntil text. One
        // day gives the tomorrow string and zero gives the today string. Any negative count,
        // meaning this year's Black Friday has passed, gives the negative string.
        if (numDaysUntilBlackFriday > 1) {
            titleOutput = numDaysUntilBlackFriday + " " + daysUntilBlackFriday;
        } else if (numDaysUntilBlackFriday == 1) {
            titleOutput = daysUntilTomorrow;
        } else if (numDaysUntilBlackFriday == 0) {
            titleOutput = daysUntilToday;
        } else {
            titleOutput = daysUntilNegative;
        }
        
        this.setTitle( titleOutput );
    }
    
    // Black Friday is the day after the fourth Thursday of November
    private Date getBlackFriday() {
        // Uses only the current year, so once Black Friday has passed the date stays in the past
        // until the year changes.
        Calendar calendar = Calendar.getInstance(); 
        int month = Calendar.NOVEMBER;
        int year = calendar.get(Calendar.YEAR);
        int dayOfWeek = Calendar.THURSDAY;
        int weekOfMonth = 4;
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);    
        // DAY_OF_WEEK together with DAY_OF_WEEK_IN_MONTH 4 resolves to the fourth Thursday. The
        // time fields are then zeroed to local midnight so the result compares with the output of
        // removeTime.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH,weekOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        // Adding one day moves to the Friday at midnight.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
    
    /**
     * Returns the same instant cut back to local midnight in the default time zone, or null for
     * null input.
     */
    public static Date removeTime(Date date) {
        if (date == null) {
            return null;
        } else {
            Calendar cal = Calendar.getInstance();
            // Non-lenient, so a field that would not form a valid date throws when getTime
            // resolves it.
            cal.setLenient(false);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            return cal.getTime();
        }
    }

}
