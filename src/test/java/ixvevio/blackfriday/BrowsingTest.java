/*
 * Drives the browsing screens against the deal service that the base class keeps in service. It
 * covers the popular, recent, store and category lists, the store and category deal lists with
 * their header rows, and the deal detail screen. It also covers how the lists behave when the
 * service stops. Most tests build a screen, wait for its list to load, compare the rows' text,
 * then tap a row and check the intent that tap started.
 */
package ixvevio.blackfriday;

import static ixvevio.blackfriday.Screens.extras;
import static ixvevio.blackfriday.Screens.item;
import static ixvevio.blackfriday.Screens.loaded;
import static ixvevio.blackfriday.Screens.rows;
import static ixvevio.blackfriday.Screens.text;
import static ixvevio.blackfriday.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ixvevio.adapters.StoreAdapter;
import ixvevio.objects.DetailedDealObject;
import ixvevio.objects.StoreObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import dealservice.DealService;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends WithDealService {

    /**
     * An intent for a DealList screen with its list type, its source url and any extra key and
     * value pairs.
     */
    private static Intent dealList(int type, String url, String... keysAndValues) {
        return extras(DealList.class, keysAndValues).putExtra("_type", type).putExtra("_url", url);
    }

    private static Intent tap(Activity screen, ListView list, int position) {
        // performItemClick calls the listener even for a disabled row, so this check limits the
        // tap to rows a user could actually tap.
        assertTrue(list.getAdapter().isEnabled(position));
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // The intent the tap started, or null if it started none.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void popularShowsDealsWithPricesAndSashAndOpensTheDeal() throws Exception {
        // Saving deal 102 first makes its row, the second one, show the sash. The deal in the
        // first row is not saved and has no sash.
        DetailedDealObject saved = new DetailedDealObject();
        saved.id = 102L;
        BlackFridayApp.getShoppinglistHelper().addItem(saved);

        PopularDeals popular = Robolectric.buildActivity(PopularDeals.class).setup().get();
        ListView list = loaded(popular.getListView());

        assertEquals(Arrays.asList("Gadget Barn | 55-inch 4K TV | $1,299.50 | $899.99",
                "Gadget Barn | Wireless Earbuds | $129.99 | $59.99",
                "Cozy Home Outlet | Stand Mixer | $449.99 | $249.99"), rows(list));
        View first = list.getAdapter().getView(0, null, list);
        TextView retail = first.findViewById(R.id.txtRetailPrice);
        // The retail price is drawn struck through.
        assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, first.findViewById(R.id.iSash).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iSash).getVisibility());

        Intent item = tap(popular, list, 0);
        assertEquals(Item.class.getName(), item.getComponent().getClassName());
        // Deal ids travel to the detail screen as strings.
        assertEquals("101", item.getStringExtra("id"));
    }

    @Test
    public void recentListsNewestStoresAndOpensTheirCategoriesOrDeals() throws Exception {
        NewestDeals recent = Robolectric.buildActivity(NewestDeals.class).setup().get();
        ListView list = loaded(recent.getListView());

        // Newest stores come first. Each row shows name, date and deal count.
        assertEquals(Arrays.asList("Toy Planet | 2026-11-22 | 0 Deals", "Gadget Barn | 2026-11-20 | 3 Deals",
                "Cozy Home Outlet | 2026-11-18 | 2 Deals"), rows(list));
        // Row 1 opens that store's category list (type 3) with its id. Row 2 opens that store's
        // deals (type 2) with its name.
        Intent categories = tap(recent, list, 1);
        assertEquals(3, categories.getIntExtra("_type", 0));
        assertEquals("http://api.dealcatalog.example/api/merchant_category_list/", categories.getStringExtra("_url"));
        assertEquals("1", categories.getStringExtra("id"));
        Intent deals = tap(recent, list, 2);
        assertEquals(DealList.class.getName(), deals.getComponent().getClassName());
        assertEquals(2, deals.getIntExtra("_type", 0));
        assertEquals("Cozy Home Outlet", deals.getStringExtra("name"));
    }

    @Test
    public void storesFadeAStoreWithNoDealsAndKeepItFromBeingTapped() throws Exception {
        Stores stores = Robolectric.buildActivity(Stores.class).setup().get();
        ListView list = loaded(stores.getListView());

        // Sorted by name here, unlike the recent list.
        assertEquals(Arrays.asList("Cozy Home Outlet | 2026-11-18 | 2 Deals", "Gadget Barn | 2026-11-20 | 3 Deals",
                "Toy Planet | 2026-11-22 | 0 Deals"), rows(list));
        // A store with no deals cannot be tapped.
        assertFalse(list.getAdapter().isEnabled(2));
        TextView name = list.getAdapter().getView(2, null, list).findViewById(R.id.txtName);
        // The top byte of the color is its alpha, and 128 of 255 means the name is drawn about
        // half transparent.
        assertEquals(128, name.getCurrentTextColor() >>> 24);
        assertEquals(2, tap(stores, list, 0).getIntExtra("_type", 0));
        // An adapter given more image urls than stores reports the extra row as disabled instead
        // of failing.
        StoreAdapter moreImagesThanStores = new StoreAdapter(stores, R.layout.store_list_items, stores,
                new String[] {"", ""}, new ArrayList<StoreObject>());
        assertFalse(moreImagesThanStores.isEnabled(0));
    }

    @Test
    public void categoriesOpenTheCategoryDeals() throws Exception {
        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        ListView list = loaded(categories.getListView());

        // Each category row shows its deal count in parentheses.
        assertEquals(Arrays.asList("Electronics | (2)", "Home | (3)", "Toys | (0)"), rows(list));
        Intent electronics = tap(categories, list, 0);
        assertEquals(1, electronics.getIntExtra("_type", 0));

        // The intent the tap started is reused to open the next screen, so its extras decide what
        // that screen loads.
        DealList deals = Robolectric.buildActivity(DealList.class, electronics).setup().get();
        ListView dealRows = loaded(deals.getListView());
        // The title is the category name.
        assertEquals("Electronics", deals.getTitle().toString());
        assertEquals(Arrays.asList("Gadget Barn | 55-inch 4K TV | $1,299.50 | $899.99",
                "Gadget Barn | Wireless Earbuds | $129.99 | $59.99"), rows(dealRows));
        assertEquals("102", tap(deals, dealRows, 1).getStringExtra("id"));
    }

    @Test
    public void storeDealListShowsHeaderAndDealsWithoutACircular() throws Exception {
        // A store's deal list. A header row with the store name comes first, so the first deal
        // sits at row 1.
        DealList store = Robolectric.buildActivity(DealList.class, dealList(DealList.STORE_DEAL_TYPE,
                "http://api.deals.example/api/merchant/", "id", "2", "name", "Cozy Home Outlet")).setup().get();
        ListView list = loaded(store.getListView());

        assertEquals("Cozy Home Outlet", store.getTitle().toString());
        assertEquals(Arrays.asList("Cozy Home Outlet", "Cozy Home Outlet | Stand Mixer | $449.99 | $249.99",
                "Cozy Home Outlet | Flannel Sheet Set | $89.99 | $29.99"), rows(list));
        assertEquals("201", tap(store, list, 1).getStringExtra("id"));
    }

    @Test
    public void storeCategoriesShowHoursAndCircularAndOpenTheStoreCategory() throws Exception {
        // A store's category list, with a circular button and the store's opening hours above the
        // categories.
        DealList store = Robolectric.buildActivity(DealList.class, dealList(DealList.STORE_DEAL_CATEGORY_TYPE,
                "http://api.deals.example/api/merchant_category_list/", "id", "1", "name", "Gadget Barn")).setup().get();
        ListView list = loaded(store.getListView());

        assertEquals(Arrays.asList("View Circular", "Doors open 6 PM Thanksgiving Day", "Electronics | 2", "Home | 1"),
                rows(list));
        // The button row is not an enabled list item, so the button's own click listener gets the
        // tap.
        assertFalse(list.getAdapter().isEnabled(0));
        Button circular = (Button) list.getAdapter().getView(0, null, list);
        circular.performClick();
        // The circular opens as a view intent on its PDF.
        Intent pdf = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Uri.parse("http://api.deals.example/circulars/gadget-barn.pdf"), pdf.getData());

        // Row 3 is the second category, after the button and hours rows.
        Intent home = tap(store, list, 3);
        assertEquals(DealList.STORE_DEAL_CATEGORY_ITEMS_TYPE, home.getIntExtra("_type", 0));
        DealList storeCategory = Robolectric.buildActivity(DealList.class, home).setup().get();
        ListView deals = loaded(storeCategory.getListView());
        // The title joins the store and the category with a dash.
        assertEquals("Gadget Barn - Home", storeCategory.getTitle().toString());
        assertEquals(Arrays.asList("View Circular", "Gadget Barn | Robot Vacuum | $399.00 | $199.00"), rows(deals));
        assertEquals("103", tap(storeCategory, deals, 1).getStringExtra("id"));
    }

    @Test
    public void itemShowsTheDealComparisonShareAndShopNow() throws Exception {
        final Item item = item("101");

        // All visible text of the screen in order, including each offer's status and price.
        assertEquals("55-inch 4K TV | Gadget Barn | $1,299.50 | $899.99 | Add to My List | Share | Shop Now"
                + " | Ultra HD smart TV with three HDMI inputs. | Compare Prices | In stock | $949.00 | Backorder | $999.99",
                text(item.findViewById(android.R.id.content)));
        assertEquals(View.VISIBLE, item.findViewById(R.id.iconEarlyBirdDeal).getVisibility());
        // The product image loads on another thread, so the test polls until the view has a
        // drawable.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) item.findViewById(R.id.iImage)).getDrawable() != null;
            }
        });

        ListView offers = item.getListView();
        // Tapping the second offer opens that offer's page.
        offers.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("http://api.deals.example/offer/101-2"), shadowOf(item).getNextStartedActivity().getData());

        item.findViewById(R.id.emailDealButton).performClick();
        Intent chooser = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser. Its subject is the store and title; its text
        // is the deal link, title and sale price on separate lines.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Gadget Barn - 55-inch 4K TV", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://api.deals.example/deal/101\n55-inch 4K TV\n$899.99", share.getStringExtra(Intent.EXTRA_TEXT));

        item.findViewById(R.id.shopNowButton).performClick();
        assertEquals(Uri.parse("http://api.deals.example/shop/101"), shadowOf(item).getNextStartedActivity().getData());
    }

    @Test
    public void itemWithoutUrlDisablesShopNowAndUnknownDealOnlyToasts() throws Exception {
        Item noUrl = item("201");
        // A deal with no shop url disables Shop Now, and this deal also hides the early-bird
        // badge. Loading it shows no toast.
        assertFalse(noUrl.findViewById(R.id.shopNowButton).isEnabled());
        assertEquals(View.GONE, noUrl.findViewById(R.id.iconEarlyBirdDeal).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        Item unknown = item("999");
        // An unknown id shows a toast, leaves the description empty and Add to My List disabled,
        // and keeps the screen open.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("", ((TextView) unknown.findViewById(R.id.txtDescription)).getText().toString());
        assertFalse(unknown.findViewById(R.id.addToMyList).isEnabled());
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void popularKeepsItsDealsWhenRefreshFailsAndClearsItsImagesWhenClosed() throws Exception {
        ActivityController<PopularDeals> controller = Robolectric.buildActivity(PopularDeals.class).setup();
        PopularDeals popular = controller.get();
        ListView list = loaded(popular.getListView());
        final List<ImageView> pictures = new ArrayList<ImageView>();
        // Builds a view for every row, and each one starts loading its picture.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            pictures.add((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.iImage));
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ImageView picture : pictures) {
                    if (picture.getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });

        // With the service stopped, the refresh must fail.
        service.stop();
        // Counting toasts from here separates the refresh's failure toast from earlier ones.
        final int toasts = ShadowToast.shownToastCount();
        // Removed so the refresh starts a new load, for the same reason as in the
        // unreachable-service test.
        popular.removeDialog(MenuListActivity.PROGRESS_DIALOG);
        shadowOf(popular).clickMenuItem(R.id.refresh);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // The failed refresh keeps the three deals already shown.
        assertEquals(3, list.getAdapter().getCount());

        // Destroying the screen must leave the image cache dir empty.
        controller.destroy();
        assertEquals(0, new File(popular.getCacheDir(), "images").list().length);
    }

    @Test
    public void unreachableServiceToastsAndRefreshReloads() throws Exception {
        // Stopped before the screen exists, so its first load fails.
        service.stop();
        Categories categories = Robolectric.buildActivity(Categories.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // This is the connection-failure message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not connect"));
        // A failed first load sets no adapter.
        assertNull(categories.getListView().getAdapter());

        // A new service with the default catalog takes the place of the stopped one for the
        // reload.
        service = DealService.start(DealService.DEFAULT_CATALOG).useAsProxy();
        // Android calls onPrepareDialog, which starts the load, on every show; Robolectric only when
        // it creates the dialog, so the test removes it first.
        categories.removeDialog(MenuListActivity.PROGRESS_DIALOG);
        shadowOf(categories).clickMenuItem(R.id.refresh);
        // The refresh fills the list with the three categories.
        assertEquals(3, loaded(categories.getListView()).getAdapter().getCount());
    }
}
