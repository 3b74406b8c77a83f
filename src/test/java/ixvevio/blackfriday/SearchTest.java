package ixvevio.blackfriday;

import static ixvevio.blackfriday.Screens.loaded;
import static ixvevio.blackfriday.Screens.rows;
import static ixvevio.blackfriday.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixvevio.providers.QuerySuggestionsProvider;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends WithDealService {

    /**
     * Builds the ACTION_SEARCH intent with the QUERY extra, in the form the system search sends.
     */
    private static SearchResults search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)
                .setClassName("ixvevio.blackfriday", SearchResults.class.getName());
        return Robolectric.buildActivity(SearchResults.class, intent).setup().get();
    }

    @Test
    public void searchListsTheMatchesRemembersTheQueryAndTellsItToTheDeal() throws Exception {
        final SearchResults results = search("cozy");
        // The results load from the service, so loaded() waits for rows. Both deals match "cozy"
        // through their merchant name.
        ListView list = loaded(results.getListView());
        assertEquals(Arrays.asList("Cozy Home Outlet | Stand Mixer | $449.99 | $249.99",
                "Cozy Home Outlet | Flannel Sheet Set | $89.99 | $29.99"), rows(list));

        final Uri suggestions = Uri.parse("content://" + QuerySuggestionsProvider.AUTHORITY + "/search_suggest_query");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The prefix "co" is passed as the selection argument. The check is polled until
                // the saved query "cozy" comes back as the first suggestion.
                Cursor cursor = results.getContentResolver().query(suggestions, null, " ?", new String[] {"co"}, null);
                boolean found = cursor.moveToFirst()
                        && "cozy".equals(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
                cursor.close();
                return found;
            }
        });

        // Position 0 is the Stand Mixer, deal 201, so the started intent must carry that id and
        // the query.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals("201", opened.getStringExtra("id"));
        assertEquals("cozy", opened.getStringExtra("query"));
        final Item item = Robolectric.buildActivity(Item.class, opened).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // item.t is the deal screen's tracker, and in these tests it keeps every hit, so
                // the event label can be read back.
                for (Map<String, String> hit : item.t.getHits()) {
                    if ("Stand Mixer at Cozy Home Outlet for search cozy".equals(hit.get("label"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void searchWithoutMatchesShowsNoResultsButAnUnreachableServiceSaysSo() throws Exception {
        final SearchResults none = search("snow globe");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The no-results view is looked up until it exists, so the wait lasts until the
                // results screen has handled the answer.
                return none.findViewById(R.id.noSearchResults) != null;
            }
        });
        assertEquals(View.VISIBLE, none.findViewById(R.id.noSearchResults).getVisibility());
        assertEquals("No deals matched your search.", ShadowToast.getTextOfLatestToast());

        // Stopping the service leaves the proxy setting in place, so the next search's connection
        // is refused.
        service.stop();
        final SearchResults unreachable = search("cozy");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Toasts are counted over the whole test, including those of the first search.
                return ShadowToast.shownToastCount() >= 3;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not connect"));
        // A connection failure shows a toast but never adds the no-results view, unlike an empty
        // answer.
        assertEquals(null, unreachable.findViewById(R.id.noSearchResults));
    }
}
