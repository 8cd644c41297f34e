/*
 * Tracks a single wearable node for ConnectionListFragment, adopting the first peer that connects
 * and dropping it only when that same peer disconnects.
 */
package at.markushi.pixl.fragments;

import android.text.TextUtils;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi.NodeListener;

/**
 * Keeps fragment.nodeId and discoveryActive in step with node events.
 */
final class WearNodeListener implements NodeListener {
    final ConnectionListFragment fragment;

    WearNodeListener(ConnectionListFragment connectionListFragment) {
        this.fragment = connectionListFragment;
    }

    @Override
    public final void onPeerConnected(Node node) {
        // A second peer connecting while one is already tracked is ignored.
        if (TextUtils.isEmpty(fragment.nodeId)) {
            fragment.discoveryActive = true;
            fragment.nodeId = node.getId();
        }
    }

    @Override
    public final void onPeerDisconnected(Node node) {
        // Comparing from the event's id means a null nodeId simply fails the match.
        if (node.getId().equals(fragment.nodeId)) {
            // clear connected node if it was removed
            fragment.discoveryActive = false;
            fragment.nodeId = null;
        }
    }
}
