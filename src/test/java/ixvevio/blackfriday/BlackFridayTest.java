/*
 * Checks the main screen under Robolectric. Its title counts the days to Black Friday, and its
 * five tabs carry their labels with Popular selected first. A _creator extra switches to My List
 * both at launch and through a new intent. The About screen opens from the menu and sends each of
 * its links to a view intent.
 */
package ixvevio.blackfriday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

@RunWith(RobolectricTestRunner.class)
public class BlackFridayTest {

    /**
     * Tab tags in display order. The labels in the first test follow the same order.
     */
    private static final String[] TAGS = {"popularDeals", "newestDeals", "stores", "categories", "shoppingList"};

    @Test
    public void showsTheDaysUntilBlackFridayAndFiveTabsOnPopular() {
        BlackFriday activity = Robolectric.buildActivity(BlackFriday.class).setup().get();

        LocalDate today = LocalDate.now();
        // Black Friday is the day after the fourth Thursday of November of the current year. Once
        // that day has passed, the count is negative and the title uses the negative text.
        LocalDate blackFriday = LocalDate.of(today.getYear(), 11, 1)
                .with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.THURSDAY)).plusDays(1);
        long days = ChronoUnit.DAYS.between(today, blackFriday);
        // More than one day puts the count before the text. One day, zero days and negative days
        // each use their own string.
        String expected = days > 1 ? days + " " + activity.getString(R.string.daysUntil)
                : activity.getString(days == 1 ? R.string.daysUntil_Tomorrow
                        : days == 0 ? R.string.daysUntil_Today : R.string.daysUntil_Negative);
        assertEquals(expected, activity.getTitle().toString());

        TabHost tabHost = activity.getTabHost();
        String[] labels = {"Popular", "Recent", "Stores", "Categories", "My List"};
        for (int i = 0; i < TAGS.length; i++) {
            TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(TAGS[i]);
            TextView title = shadowOf(spec).getIndicatorAsView().findViewById(R.id.tTabTitle);
            assertEquals(labels[i], title.getText().toString());
        }
        assertEquals("popularDeals", tabHost.getCurrentTabTag());
    }

    @Test
    public void creatorOpensMyListAtStartAndOnNewIntent() {
        Intent withCreator = new Intent().putExtra("_creator", 2112);
        // The class name is set on a copy, so the launch intent targets the activity while
        // withCreator stays plain for the later newIntent.
        BlackFriday atStart = Robolectric.buildActivity(BlackFriday.class,
                new Intent(withCreator).setClassName("ixvevio.blackfriday", BlackFriday.class.getName())).setup().get();
        assertEquals("shoppingList", atStart.getTabHost().getCurrentTabTag());

        ActivityController<BlackFriday> controller = Robolectric.buildActivity(BlackFriday.class).setup();
        // A new intent without the extra leaves Popular selected. One with the extra switches to
        // My List.
        controller.newIntent(new Intent());
        assertEquals("popularDeals", controller.get().getTabHost().getCurrentTabTag());
        controller.newIntent(withCreator);
        assertEquals("shoppingList", controller.get().getTabHost().getCurrentTabTag());
    }

    @Test
    public void aboutOpensFromTheMenuAndItsLinksOpenTheirPages() {
        BlackFriday main = Robolectric.buildActivity(BlackFriday.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.about);
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(About.class.getName(), aboutIntent.getComponent().getClassName());

        About about = Robolectric.buildActivity(About.class, aboutIntent).setup().get();
        assertEquals(about.getString(R.string.about_title), about.getTitle().toString());
        // The first child of the content view holds the link views, in the same order as urls.
        ViewGroup links = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        String[] urls = {"http://www.studio.example/mobile?shop_android", "http://www.deals.example"};
        for (int i = 0; i < urls.length; i++) {
            // performClick returns true only when the view has a click listener, so each link must
            // have one.
            assertTrue(links.getChildAt(i).performClick());
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(urls[i]), view.getData());
        }
    }
}
