package ixvevio.blackfriday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests and the start share: waiting for a screen's load, and reading its rows as a
 * person sees them.
 */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds, as the loads post there from their threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the screen did not load");
    }

    /** Waits until the list has rows. */
    static ListView loaded(final ListView list) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    /** The shown texts of each row, joined with " | ". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = text(group.getChildAt(i));
                if (child.length() > 0) {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** An intent for the screen with string extras. */
    static Intent extras(Class<? extends Activity> screen, String... keysAndValues) {
        Intent intent = new Intent().setClassName("ixvevio.blackfriday", screen.getName());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    /** Opens a deal's screen and waits until it shows the deal, or a toast says why not. */
    static Item item(String id) throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        final Item item = Robolectric.buildActivity(Item.class, extras(Item.class, "id", id)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) item.findViewById(R.id.txtMerchantName)).length() > 0
                        || ShadowToast.shownToastCount() > toasts;
            }
        });
        return item;
    }
}
