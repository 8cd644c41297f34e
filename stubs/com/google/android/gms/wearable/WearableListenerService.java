// Plain stand-in for the Play services Wearable API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
// Here nothing binds it: whoever plays the other device calls onMessageReceived directly.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Always null in this stub, so nothing can bind; Play services returns its own listener
        // binder here.
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
