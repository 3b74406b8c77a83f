package ixvevio.blackfriday;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows. Not part
 * of the test run: the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BlackFriday main = Robolectric.buildActivity(BlackFriday.class).setup().get();
        TabHost tabHost = main.getTabHost();
        System.out.println("Title: " + main.getTitle());
        List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        for (TabHost.TabSpec tab : tabs) {
            TextView label = shadowOf(tab).getIndicatorAsView().findViewById(R.id.tTabTitle);
            boolean current = tab.getTag().equals(tabHost.getCurrentTabTag());
            System.out.println((current ? "[" : " ") + label.getText() + (current ? "]" : ""));
        }
    }
}
