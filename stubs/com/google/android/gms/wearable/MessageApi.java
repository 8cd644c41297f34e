// Plain stand-in for the Play services Wearable API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
// A message to a connected node is kept in WearableLink; to any other node (or with no client)
// it is dropped.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public final class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static final class SendMessageResult implements Result {
    }

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (client != null) WearableLink.keep(new MessageEvent(nodeId, path, data));
        return new PendingResult<SendMessageResult>(new SendMessageResult());
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        WearableLink.addMessageListener(listener);
    }
}
