/*
 * On the stop-wear-service broadcast, from the notification or from WearPhoneService on an exit
 * request, removes the foreground notification of WearProxyService and stops it.
 */
package at.markushi.pixl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StopReceiver extends BroadcastReceiver {

    final WearProxyService service;

    StopReceiver(WearProxyService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.stopForeground(true);
        service.stopSelf();
    }
}
