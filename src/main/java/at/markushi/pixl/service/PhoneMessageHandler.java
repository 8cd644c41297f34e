/*
 * Sends the queued replies of WearPhoneService from its handler thread, one per handler message,
 * oldest first. While nodeId is unknown or the client is disconnected, calls do nothing and the
 * queue waits until PhoneNodeCallback posts again.
 */
package at.markushi.pixl.service;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.wearable.Wearable;

final class PhoneMessageHandler implements Handler.Callback {

    final WearPhoneService phoneService;

    PhoneMessageHandler(WearPhoneService phoneService) {
        this.phoneService = phoneService;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (phoneService.nodeId != null && phoneService.googleApiClient != null && phoneService.googleApiClient.isConnected()) {
            synchronized (phoneService.pendingMessages) {
                if (phoneService.pendingMessages.isEmpty()) {
                    return true;
                }
                PendingMessage message = phoneService.pendingMessages.remove(0);
                Wearable.MessageApi.sendMessage(phoneService.googleApiClient, phoneService.nodeId, message.path, message.data);
            }
            // Posts itself again for the next entry; only an empty queue ends this loop.
            phoneService.handler.sendEmptyMessage(0);
        }
        return true;
    }
}
