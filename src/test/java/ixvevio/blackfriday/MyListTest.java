/*
 * Robolectric tests of the saved deal list: adding and removing a deal from its screen, the list
 * screen's merchant grouping with subtotals and total, deleting checked rows and reading them back
 * after a new application starts, emailing the list, and the routes that open its tab. Deals reach
 * the shared ShoppingListHelper either straight through save() or through the deal screen, whose
 * data comes from the service the base class starts before each test. The helper's contents then
 * drive the list screen, the notification and the email.
 */
package ixvevio.blackfriday;

import static ixvevio.blackfriday.Screens.item;
import static ixvevio.blackfriday.Screens.rows;
import static ixvevio.blackfriday.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ixvevio.helpers.ShoppingListHelper;
import ixvevio.objects.DetailedDealObject;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyListTest extends WithDealService {

    /**
     * The helper comes from a static getter on the application, so what one screen adds in a test
     * is what the next screen reads.
     */
    private static ShoppingListHelper myList() {
        return BlackFridayApp.getShoppinglistHelper();
    }

    /**
     * A Robolectric shadow of the system notification manager, so tests can count the posted
     * notifications and read their text.
     */
    private static ShadowNotificationManager notifications() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Fills only the fields the list screen and email show, and adds the deal without going
     * through the service.
     */
    private static void save(long id, long merchantId, String merchant, String description, String retail, String price) {
        DetailedDealObject deal = new DetailedDealObject();
        deal.id = id;
        deal.merchant_id = merchantId;
        deal.merchant_name = merchant;
        deal.description = description;
        deal.retail_price = retail;
        deal.deal_price = price;
        deal.email_url = "http://api.deals.example/deal/" + id;
        myList().addItem(deal);
    }

    /**
     * The deals go in as Gadget Barn, Cozy Home Outlet, Gadget Barn, so the list screen must
     * gather the two Gadget Barn deals itself.
     */
    private static void saveThree() {
        save(101, 1, "Gadget Barn", "55-inch 4K TV", "1299.50", "899.99");
        save(201, 2, "Cozy Home Outlet", "Stand Mixer", "449.99", "249.99");
        save(102, 1, "Gadget Barn", "Wireless Earbuds", "129.99", "59.99");
    }

    @Test
    public void itemAddsToMyListAndThenRemovesIt() throws Exception {
        // Screens.item waits until the merchant name is shown or a toast appears, because the deal
        // loads from the service.
        Item item = item("101");
        Button add = item.findViewById(R.id.addToMyList);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertTrue(add.isEnabled());
        // One click has four effects checked below: the deal is saved, a toast is shown, a count
        // notification is posted and the screen finishes.
        add.performClick();
        assertTrue(myList().containsItem(101L));
        assertEquals("Deal added to your list.", ShadowToast.getTextOfLatestToast());
        Notification posted = notifications().getAllNotifications().get(0);
        assertEquals("1 deal in My List", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(item.isFinishing());

        // Opening the same deal again shows the button as "Remove Item", because the deal is now
        // saved; ids are checked here as a long and as a String.
        Item again = item("101");
        Button remove = again.findViewById(R.id.addToMyList);
        assertEquals("Remove Item", remove.getText().toString());
        remove.performClick();
        assertFalse(myList().containsItem("101"));
        assertEquals("Deal removed from your list.", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void myListGroupsByMerchantWithSubtotalsAndTotalAndClearsTheNotification() throws Exception {
        saveThree();
        // Deal 202 comes from the catalog through the service and is added by a click, so that a
        // notification exists for the list screen to clear.
        Item item = item("202");
        item.findViewById(R.id.addToMyList).performClick();
        assertEquals(1, notifications().size());

        ShoppingList screen = Robolectric.buildActivity(ShoppingList.class).setup().get();
        assertEquals(0, notifications().size());
        // The rows follow from the prices. Cozy's subtotal is 249.99 + 29.99 = 279.98, and it
        // shares its row with the Gadget Barn header. Gadget Barn's subtotal is 899.99 + 59.99 =
        // 959.98, and the total is 279.98 + 959.98 = 1,239.96. The last two rows are the Delete
        // and Email List buttons.
        assertEquals(Arrays.asList("Cozy Home Outlet",
                "Cozy Home Outlet | Stand Mixer | $449.99 | $249.99",
                "Cozy Home Outlet | Flannel Sheet Set | $89.99 | $29.99",
                "Gadget Barn | 2 Deals | $279.98",
                "Gadget Barn | 55-inch 4K TV | $1,299.50 | $899.99",
                "Gadget Barn | Wireless Earbuds | $129.99 | $59.99",
                "2 Deals | $959.98",
                "Total | $1,239.96", "Delete", "Email List"), rows(screen.getListView()));
    }

    @Test
    public void emptyListShowsItsMessage() {
        ShoppingList screen = Robolectric.buildActivity(ShoppingList.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noShoppingList).getVisibility());
    }

    @Test
    public void dealWithoutANumericPriceIsLeftOutOfTheTotals() {
        save(101, 1, "Gadget Barn", "55-inch 4K TV", "1299.50", "899.99");
        // "See store" is not a number, so this row shows only the retail price. The group still
        // counts 2 deals, but the subtotal and total add up only 899.99.
        save(103, 1, "Gadget Barn", "Robot Vacuum", "399.00", "See store");
        ShoppingList screen = Robolectric.buildActivity(ShoppingList.class).setup().get();
        assertEquals(Arrays.asList("Gadget Barn",
                "Gadget Barn | 55-inch 4K TV | $1,299.50 | $899.99",
                "Gadget Barn | Robot Vacuum | $399.00",
                "2 Deals | $899.99",
                "Total | $899.99", "Delete", "Email List"), rows(screen.getListView()));
    }

    @Test
    public void checkedDealsAreDeletedAndSaved() throws Exception {
        saveThree();
        ShoppingList screen = Robolectric.buildActivity(ShoppingList.class).setup().get();
        ListView list = screen.getListView();
        // deleteSelected is a static field of ShoppingList, so it is read only after setup() has
        // built the screen.
        Button delete = ShoppingList.deleteSelected;
        // Row 1 is the Stand Mixer and row 4 the Wireless Earbuds, after the Cozy header at 0 and
        // the Gadget Barn header row at 2.
        CheckBox mixer = list.getAdapter().getView(1, null, list).findViewById(R.id.deleteBox);
        CheckBox earbuds = list.getAdapter().getView(4, null, list).findViewById(R.id.deleteBox);
        // Delete is enabled only while at least one box is checked: one check enables it and
        // unchecking disables it again.
        assertFalse(delete.isEnabled());
        mixer.performClick();
        assertTrue(delete.isEnabled());
        mixer.performClick();
        assertFalse(delete.isEnabled());

        mixer.performClick();
        earbuds.performClick();
        delete.performClick();
        // Removing the only Cozy deal removes its whole group, and Gadget Barn is left with 1
        // deal.
        assertEquals(Arrays.asList("Gadget Barn", "Gadget Barn | 55-inch 4K TV | $1,299.50 | $899.99",
                "1 Deal | $899.99", "Total | $899.99", "Delete", "Email List"), rows(screen.getListView()));

        // A new application, as at the next start, reads the saved list.
        Application restarted = new BlackFridayApp();
        // Application.attach is not public, so it is called by reflection; it gives the new
        // application the same base context, and therefore the same stored data.
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        // Exactly one deal is expected after the restart, so the deletion must have been stored
        // and not only made in memory.
        assertEquals(1, myList().getShoppingList().size());
        assertTrue(myList().containsItem(101L));
    }

    @Test
    public void emailListSendsEachMerchantOnceWithItsDeals() {
        saveThree();
        ShoppingList screen = Robolectric.buildActivity(ShoppingList.class).setup().get();
        ListView list = screen.getListView();
        // The last adapter row is the Email List button; a click on its view starts the email.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();

        // The started activity is a chooser that carries the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/html", email.getType());
        assertEquals("BlackFriday - My Shopping List", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The first and last index are equal, so Gadget Barn is named once although it has two
        // deals.
        assertEquals(body.indexOf("Gadget Barn"), body.lastIndexOf("Gadget Barn"));
        // (?s) lets . match newlines. The pattern requires Cozy Home Outlet before Gadget Barn,
        // each followed by its deals with retail then deal price. Passing body as the message
        // prints it on failure.
        assertTrue(body, body.matches("(?s).*Cozy Home Outlet.*Stand Mixer\\s+\\$449.99 \\$249.99"
                + ".*Gadget Barn.*55-inch 4K TV\\s+\\$1,299.50 \\$899.99.*Wireless Earbuds\\s+\\$129.99 \\$59.99.*"));
    }

    @Test
    public void notificationAndMyListMenusOpenTheMyListTab() throws Exception {
        // The list tab is built while the list is still empty; the last assertion checks that it
        // was rebuilt.
        ShoppingList myListTab = Robolectric.buildActivity(ShoppingList.class).setup().get();
        Item item = item("101");
        shadowOf(item).clickMenuItem(R.id.mylist);
        Intent fromItem = shadowOf(item).getNextStartedActivity();
        item.findViewById(R.id.addToMyList).performClick();
        // The notification's content is a PendingIntent, and getSavedIntent gives the intent it
        // wraps.
        Intent fromNotification = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();

        DealList deals = Robolectric.buildActivity(DealList.class, Screens.extras(DealList.class, "id", "1", "_url",
                "http://api.shopping.example/api/category/").putExtra("_type", 1)).setup().get();
        shadowOf(deals).clickMenuItem(R.id.mylist);
        Intent fromDealList = shadowOf(deals).getNextStartedActivity();

        // Each route must target BlackFriday and select the shoppingList tab both for a fresh
        // start and for a running screen that gets it through newIntent.
        for (Intent intent : Arrays.asList(fromItem, fromNotification, fromDealList)) {
            assertEquals(BlackFriday.class.getName(), intent.getComponent().getClassName());
            BlackFriday started = Robolectric.buildActivity(BlackFriday.class, intent).setup().get();
            assertEquals("shoppingList", started.getTabHost().getCurrentTabTag());

            ActivityController<BlackFriday> running = Robolectric.buildActivity(BlackFriday.class).setup();
            running.newIntent(intent);
            assertEquals("shoppingList", running.get().getTabHost().getCurrentTabTag());
        }
        // Switching to the tab rebuilt the list that was shown empty.
        assertEquals("Gadget Barn | 55-inch 4K TV | $1,299.50 | $899.99", rows(myListTab.getListView()).get(1));
    }
}
