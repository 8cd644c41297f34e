/*
 * Reacts to the wearable API client connecting: it starts node tracking through the fragment's
 * nodeListener and asks for the currently connected nodes, whose result WearNodesResultCallback
 * turns into nodeId and discoveryActive.
 */
package at.markushi.pixl.fragments;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.wearable.Wearable;

final class WearConnectionCallbacks implements
        ConnectionCallbacks {
    final ConnectionListFragment fragment;

    WearConnectionCallbacks(ConnectionListFragment connectionListFragment) {
        this.fragment = connectionListFragment;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // While fragment.isDetached() is true, no listener is registered and no nodes are requested.
        if (!fragment.isDetached()) {
            Wearable.NodeApi.addListener(fragment.apiClient, fragment.nodeListener);
            Wearable.NodeApi.getConnectedNodes(fragment.apiClient).setResultCallback(
                    new WearNodesResultCallback(this));
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        // Clearing discoveryActive disables the wear menu item; nodeId is left as it was.
        fragment.discoveryActive = false;

    }

}
