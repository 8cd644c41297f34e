/*
 * Wakes the watch and opens the preview when the phone sends a launchAndConnect message. The
 * payload is unmarshalled into a LaunchAndConnectRequest, and its id is passed to PreviewActivity
 * as the connection id extra, so that screen connects without showing the list.
 */
package at.markushi.pixl.service;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import at.markushi.pixl.PreviewActivity;
import at.markushi.pixl.lib.LaunchAndConnectRequest;
import at.markushi.pixl.lib.ParcelableUtil;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearService extends WearableListenerService {

    private static final String TAG = "WearService";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        String path = messageEvent.getPath();

        if ("launchAndConnect".equals(path)) {
            LaunchAndConnectRequest request = ParcelableUtil.unmarshall(messageEvent.getData(), LaunchAndConnectRequest.CREATOR);
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // A bright wake lock that also wakes the device turns the screen on, and the 5000 ms
            // timeout releases it on its own.
            PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), TAG);
            wakeLock.acquire(5000);

            Intent intent = new Intent(this, PreviewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PreviewActivity.EXTRA_CONNECTION_ID, request.id);
            startActivity(intent);
            stopSelf();
        }
    }
}
