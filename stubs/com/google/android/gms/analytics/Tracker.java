// Plain stand-in for the Play services analytics API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here. Hits are written to the log
// (tag "GAv4-standin"); nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    public static final String TAG = "GAv4-standin";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Writes one log line with the tracker, the screen name and every hit parameter. */
    public synchronized void send(Map<String, String> hit) {
        StringBuilder line = new StringBuilder("tracker=").append(trackingId)
                .append(" screen=").append(screenName);
        for (Map.Entry<String, String> entry : hit.entrySet()) {
            line.append(' ').append(entry.getKey()).append('=').append(entry.getValue());
        }
        Log.i(TAG, line.toString());
    }
}
