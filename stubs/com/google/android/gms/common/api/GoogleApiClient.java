// Plain stand-in for the Play services client API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here. connect() succeeds on the main
// thread's next turn and then calls every registered callback's onConnected(null).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            client.callbacks.addAll(callbacks);
            return client;
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
                callback.onConnected(null);
            }
        }
    };
    private volatile boolean connected;
    private boolean connecting;

    private GoogleApiClient() {
    }

    /**
     * Always succeeds, one main-looper turn later, so onConnected runs only when that looper is
     * idled. The real client can fail to connect.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(connectRunnable);
    }

    public void disconnect() {
        mainHandler.removeCallbacks(connectRunnable);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        this.callbacks.add(callbacks);
    }
}
