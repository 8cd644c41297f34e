// Plain stand-in for the Play services Wearable API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
// The connected nodes are the ones WearableLink holds.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.List;

public final class NodeApi {

    public interface NodeListener {
        void onPeerConnected(Node node);

        void onPeerDisconnected(Node node);
    }

    public static final class GetConnectedNodesResult implements Result {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = client != null ? WearableLink.connectedNodes() : new ArrayList<Node>();
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(nodes));
    }

    /**
     * The client argument is ignored and nothing is returned, unlike Play services, whose
     * addListener returns a PendingResult<Status>.
     */
    public void addListener(GoogleApiClient client, NodeListener listener) {
        WearableLink.addNodeListener(listener);
    }

    public void removeListener(GoogleApiClient client, NodeListener listener) {
        WearableLink.removeNodeListener(listener);
    }
}
