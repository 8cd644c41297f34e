package at.markushi.pixl.service;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;

/**
 * Takes the first connected node as the target for preview frames and status.
 */
final class ProxyNodeCallback implements ResultCallback {

    final ProxyConnectionCallbacks callbacks;

    ProxyNodeCallback(ProxyConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onResult(Result result) {
        NodeApi.GetConnectedNodesResult nodes = (NodeApi.GetConnectedNodesResult) result;
        // An empty node list leaves nodeId null, so onImageReceived keeps dropping frames and the
        // status stays kept.
        if (!nodes.getNodes().isEmpty()) {
            callbacks.proxyService.nodeId = nodes.getNodes().get(0).getId();
            callbacks.proxyService.sendStatus(null);
        }
    }
}
