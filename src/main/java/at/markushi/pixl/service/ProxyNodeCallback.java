package at.markushi.pixl.service;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;

/**
 * Takes the first connected node as the target for preview frames and status.
 */
final class ProxyNodeCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {

    final ProxyConnectionCallbacks callbacks;

    ProxyNodeCallback(ProxyConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onResult(NodeApi.GetConnectedNodesResult nodes) {
        // An empty node list leaves nodeId null, so onImageReceived keeps dropping frames and the
        // status stays kept.
        if (!nodes.getNodes().isEmpty()) {
            callbacks.proxyService.nodeId = nodes.getNodes().get(0).getId();
            callbacks.proxyService.sendStatus(null);
        }
    }
}
