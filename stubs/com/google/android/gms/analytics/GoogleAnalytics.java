// Plain stand-in for the Play services analytics API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here. Hits are written to the log
// (tag "GAv4-standin"); nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Hits are logged as they are sent, so nothing waits here. */
    public void dispatchLocalHits() {
    }
}
