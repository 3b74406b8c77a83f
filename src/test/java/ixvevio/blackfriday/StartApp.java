package ixvevio.blackfriday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import dealservice.DealService;

/**
 * Starts the app under Robolectric, its host here, against the deals service stand-in, and prints
 * what the main screen shows; then it launches the current tab's screen, as the tab host would, and
 * prints its rows. Not part of the test run: the README's start command runs it alone, with the
 * catalog file as -Dcatalog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File catalog = new File(System.getProperty("catalog", DealService.DEFAULT_CATALOG.getPath()));
        DealService service = DealService.start(catalog).useAsProxy();
        BlackFriday main = Robolectric.buildActivity(BlackFriday.class).setup().get();
        TabHost tabHost = main.getTabHost();
        System.out.println("Title: " + main.getTitle());
        List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        for (TabHost.TabSpec tab : tabs) {
            TextView label = shadowOf(tab).getIndicatorAsView().findViewById(R.id.tTabTitle);
            boolean current = tab.getTag().equals(tabHost.getCurrentTabTag());
            System.out.println((current ? "[" : " ") + label.getText() + (current ? "]" : ""));
        }

        Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
        Class<? extends Activity> screen = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
        ListActivity tab = (ListActivity) Robolectric.buildActivity(screen, content).setup().get();
        for (String row : Screens.rows(Screens.loaded(tab.getListView()))) {
            System.out.println("  " + row);
        }
        service.stop();
    }
}
