/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which is served only from
 * Google's own Maven repository. It makes trackers that keep and log their hits and send nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    static final String LOG_TAG = "GoogleAnalytics";

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        Log.i(LOG_TAG, "start " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(LOG_TAG, "stop " + activity.getClass().getSimpleName());
    }
}
