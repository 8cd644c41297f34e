/*
 * Sends Google Analytics hits through the app's shared tracker and dispatches them at once. Both
 * methods need a context whose application is PixlApp. Any exception, including a failed cast, is
 * caught and logged under PixlTracker, so tracking never throws an exception to the caller.
 */
package at.markushi.pixl.util;

import android.content.Context;
import android.util.Log;

import at.markushi.pixl.PixlApp;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class Analytics {
    public static void trackScreen(final Context context, final String screen) {
        try {
            Tracker tracker = ((PixlApp) context.getApplicationContext()).getTracker();
            tracker.setScreenName(screen);
            tracker.send(new HitBuilders.AppViewBuilder().build());
            // dispatchLocalHits pushes queued hits now instead of waiting for the periodic
            // dispatch.
            GoogleAnalytics.getInstance(context.getApplicationContext()).dispatchLocalHits();
        } catch (Exception e) {
            Log.e("PixlTracker", "screen", e);
        }
    }

    public static void trackException(final Context context, final String exceptionId, final Exception ex) {
        try {
            Tracker tracker = ((PixlApp) context.getApplicationContext()).getTracker();

            // The exception id is also set as the screen name on the shared tracker, and later
            // hits keep it.
            tracker.setScreenName(exceptionId);
            String exception = exceptionId;

            if (ex != null) {
                StackTraceElement[] traces = ex.getStackTrace();
                if (traces != null && traces.length > 0) {
                    StackTraceElement element = traces[0];
                    exception = exceptionId + ": " + element.getClassName() + "::" + element.getMethodName() + ":" + element.getLineNumber();
                }
            }

            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exception).build());

            GoogleAnalytics.getInstance(context.getApplicationContext()).dispatchLocalHits();
        } catch (Exception e) {
            Log.e("PixlTracker", "error", e);
        }
    }
}
