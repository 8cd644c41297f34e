/*
 * Stores the first connected node's id as the reply target of WearPhoneService and wakes its send
 * handler so replies queued earlier go out; an empty node list changes nothing.
 */
package at.markushi.pixl.service;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.NodeApi;

final class PhoneNodeCallback implements ResultCallback<NodeApi.GetConnectedNodesResult> {

    final PhoneConnectionCallbacks callbacks;

    PhoneNodeCallback(PhoneConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void onResult(NodeApi.GetConnectedNodesResult nodes) {
        if (!nodes.getNodes().isEmpty()) {
            callbacks.phoneService.nodeId = nodes.getNodes().get(0).getId();
            callbacks.phoneService.handler.sendEmptyMessage(0);
        }
    }
}
