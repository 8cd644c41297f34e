/*
 * Broadcast receiver that records whether a saved connection is reachable in the list fragment's
 * availability map and redraws the list.
 */
package at.markushi.pixl.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectionStatusReceiver extends BroadcastReceiver {
    final ConnectionListFragment fragment;

    ConnectionStatusReceiver(ConnectionListFragment connectionListFragment) {
        this.fragment = connectionListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long connectionId = intent.getLongExtra("id", -1);
        boolean available = intent.getBooleanExtra("connected", false);
        // A missing id extra reads as -1, and any id of zero or below is ignored.
        if (connectionId > 0) {
            fragment.availability.put(connectionId, available);
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
