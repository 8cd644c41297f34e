/*
 * Connection callbacks for the Google API client of WearProxyService: once connected, it requests
 * the connected nodes and passes them to ProxyNodeCallback, which sets nodeId and flushes any kept
 * status; suspension is ignored.
 */
package at.markushi.pixl.service;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

final class ProxyConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final WearProxyService proxyService;

    ProxyConnectionCallbacks(WearProxyService proxyService) {
        this.proxyService = proxyService;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Wearable.NodeApi.getConnectedNodes(proxyService.googleApiClient).setResultCallback(new ProxyNodeCallback(this));
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }
}
