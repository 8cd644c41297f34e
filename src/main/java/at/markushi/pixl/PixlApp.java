/*
 * Holds the app's single analytics tracker, built on the first getTracker call and returned to
 * every later caller.
 */
package at.markushi.pixl;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class PixlApp extends Application {
    private Tracker tracker;

    /** The app's one tracker, made on first use. */
    public synchronized Tracker getTracker() {
        // synchronized keeps concurrent first calls from building two trackers.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
