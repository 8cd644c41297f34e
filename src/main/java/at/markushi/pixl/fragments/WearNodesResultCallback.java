/*
 * Turns the connected-nodes query into ConnectionListFragment state: discoveryActive is true when
 * any node is connected and nodeId is set to the first node in the list.
 */
package at.markushi.pixl.fragments;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult;

final class WearNodesResultCallback implements ResultCallback<GetConnectedNodesResult> {
    final WearConnectionCallbacks parent;

    WearNodesResultCallback(WearConnectionCallbacks wearConnectionCallbacks) {
        this.parent = wearConnectionCallbacks;
    }

    @Override
    public final void onResult(GetConnectedNodesResult connectedNodesResult) {
        parent.fragment.discoveryActive = !connectedNodesResult.getNodes()
                .isEmpty();

        // With no nodes, nodeId is left untouched rather than cleared.
        if (parent.fragment.discoveryActive) {
            Node node = connectedNodesResult.getNodes().get(0);
            parent.fragment.nodeId = node.getId();
        }
    }
}
