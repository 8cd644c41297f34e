/*
 * Foreground service that, for a connection id in its start intent, opens a ConnectionProxy to
 * that saved host and forwards to the watch both the image bytes the proxy reports and status
 * messages about its progress. Images go out on the update path only while the client is connected
 * and nodeId is known and are dropped otherwise; the newest status is kept instead and sent once
 * ProxyNodeCallback sets nodeId. It runs with a notification whose tap or action broadcasts the
 * stop action handled by StopReceiver.
 */
package at.markushi.pixl.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import at.markushi.pixl.R;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.lib.ConnectionStatus;
import at.markushi.pixl.lib.Messages;
import at.markushi.pixl.lib.ParcelableUtil;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.pixl.connection.ConnectionProxy;
import at.markushi.pixl.connection.ImageListener;
import at.markushi.pixl.photoshop.PhotoshopConnectionHelper;
import at.markushi.pixl.proxy.stream.StreamProxy;
import at.markushi.pixl.util.Analytics;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public class WearProxyService extends Service implements ImageListener {

    /**
     * Rebuilt on each start request; ProxyConnectionCallbacks starts the node lookup once it
     * connects.
     */
    GoogleApiClient googleApiClient;
    String nodeId;
    /**
     * Latest unsent marshalled status; each newer status overwrites it, so only the last one
     * survives until sent.
     */
    private byte[] pendingStatus;
    private Connection connection;
    private ConnectionProxy proxy;
    private BroadcastReceiver stopReceiver = new StopReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered here and unregistered in onDestroy, so the stop broadcast reaches only a live
        // service.
        registerReceiver(stopReceiver, new IntentFilter("stop-wear-service"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);

        if (proxy != null) {
            proxy.disconnect();
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without connectionId leaves nothing to connect to, so the service
        // stops.
        if (intent == null || !intent.hasExtra("connectionId")) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        long connectionId = intent.getLongExtra("connectionId", 0);
        int width = intent.getIntExtra("width", 280);
        int height = intent.getIntExtra("height", 280);
        connection = DatabaseHelper.getCupboard(this).query(Connection.class).byId(connectionId).get();

        // Rejects a missing row, or width and height both zero or less; one positive dimension is
        // enough to continue.
        if (connection == null || (width <= 0 && height <= 0)) {
            Analytics.trackException(this, "Wear: invalid connection", null);
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        Analytics.trackScreen(this, "Preview-Wear");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_stat_notify_px);
        builder.setContentTitle(getString(R.string.wear_proxy_running));
        builder.setContentText(getString(R.string.tap_to_stop));
        builder.setAutoCancel(true);
        builder.setLocalOnly(true);
        // The notification tap and its stop action send the same broadcast StopReceiver listens
        // for.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, 0, new Intent("stop-wear-service"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(stopIntent);
        builder.addAction(new NotificationCompat.Action(0, getString(R.string.stop), stopIntent));

        // A fixed notification id, so a repeated start replaces the same notification.
        startForeground(1011, builder.build());

        // A second request replaces the running connection and client.
        if (proxy != null) {
            proxy.disconnect();
        }
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        // A name equal to this fixed string, ignoring case, selects StreamProxy; every other
        // connection uses the helper in the else branch.
        if (connection.name.equalsIgnoreCase("exampleuser")) {
            proxy = new StreamProxy(width, height);
        } else {
            proxy = new PhotoshopConnectionHelper(this, width, height);
        }
        // This service is the ImageListener, so image and status callbacks arrive in the methods
        // below.
        proxy.connect(connection.hostname, connection.password, this, 2500L);

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new ProxyConnectionCallbacks(this))
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();

        // Asks the system to restart with the same intent if the process is killed, which rebuilds
        // the proxy and client.
        return START_REDELIVER_INTENT;
    }

    @Override
    public final void onImageReceived(byte[] bytes, int offset) {
        if (bytes != null && googleApiClient != null && googleApiClient.isConnected() && nodeId != null) {
            // Sends only the bytes after the first offset bytes, so offset must be between 0 and
            // bytes.length. Example: 1000 bytes with offset 16 sends 984 bytes starting at offset
            // 16.
            byte[] data = new byte[bytes.length - offset];
            System.arraycopy(bytes, offset, data, 0, bytes.length - offset);
            // Each image is one message on the update path; none is queued or retried.
            Wearable.MessageApi.sendMessage(googleApiClient, nodeId, Messages.PATH_UPDATE, data);
        }
    }

    /**
     * Sends the status, or keeps the latest one until the client is connected and nodeId is known;
     * ProxyNodeCallback then calls this with null to send what was kept.
     */
    final synchronized void sendStatus(byte[] data) {
        // Synchronized so storing, sending and clearing pendingStatus cannot interleave with
        // another status arriving at the same time.
        if (data != null) {
            pendingStatus = data;
        }
        if (pendingStatus != null && googleApiClient != null && googleApiClient.isConnected() && nodeId != null) {
            Wearable.MessageApi.sendMessage(googleApiClient, nodeId, Messages.PATH_CONNECTION_STATUS, pendingStatus);
            pendingStatus = null;
        }
    }

    @Override
    public final void onNoDocument() {

    }

    @Override
    public final void onConnecting(int attempt) {
        // The first report uses a short message; later ones include attempt and the fixed value 10.
        String message = attempt==1
                ? getString(R.string.connecting, connection.name)
                : getString(R.string.connecting_longer_than_usual, connection.name, attempt, 10);
        byte[] data = ParcelableUtil.marshall(new ConnectionStatus(ConnectionStatus.STATE_CONNECTING, message));
        sendStatus(data);
    }

    @Override
    public final void onError(int errorCode) {
        // Error code 16 appends the authentication error line; any other code ends the message
        // with a bare newline after the communication error text.
        String message = errorCode == 16
                ? getString(R.string.connection_communication_error)+"\n"+ getString(R.string.authentication_error)
                : getString(R.string.connection_communication_error)+"\n";
        byte[] data = ParcelableUtil.marshall(new ConnectionStatus(ConnectionStatus.STATE_CONNECTION_ERROR, message));
        sendStatus(data);
    }

    @Override
    public final void onConnectionFailed() {
        // Like every status, it goes through sendStatus, so it waits if no node is known yet.
        String message = getString(R.string.connection_failed, connection.name);
        byte[] data = ParcelableUtil.marshall(new ConnectionStatus(ConnectionStatus.STATE_CONNECTION_FAILED, message));
        sendStatus(data);
    }

    @Override
    public final void onConnected() {
        String message = getString(R.string.connection_established);
        byte[] data = ParcelableUtil.marshall(new ConnectionStatus(ConnectionStatus.STATE_CONNECTION_ESTABLISHED, message));
        sendStatus(data);
    }

    @Override
    public final void onDocumentChanged() {
    }
}
