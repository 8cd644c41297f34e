/*
 * Receives wearable messages on the phone, decodes each payload with the creator Messages maps to
 * its path and acts on it: a connections request is answered with the saved connections, a connect
 * request starts WearProxyService, an exit request broadcasts the stop action, and any other known
 * message is posted as a sticky EventBus event. Replies are queued in pendingMessages and sent in
 * order by PhoneMessageHandler on a private handler thread once PhoneNodeCallback has chosen
 * nodeId. Every access to pendingMessages holds its lock.
 */
package at.markushi.pixl.service;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.lib.ConnectRequest;
import at.markushi.pixl.lib.ConnectionsRequest;
import at.markushi.pixl.lib.ConnectionsResponse;
import at.markushi.pixl.lib.ExitRequest;
import at.markushi.pixl.lib.Messages;
import at.markushi.pixl.lib.ParcelableUtil;
import at.markushi.pixl.lib.data.Connection;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WearPhoneService extends WearableListenerService {

    GoogleApiClient googleApiClient;
    /**
     * Target node id, set by PhoneNodeCallback; while null, every queued reply waits.
     */
    String nodeId;
    Handler handler;
    private HandlerThread handlerThread;
    List<PendingMessage> pendingMessages = new ArrayList<>(100);

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread("WearPhoneService");
        handlerThread.start();
        // Created before connect, so handler is already set when PhoneNodeCallback posts to it.
        handler = new Handler(handlerThread.getLooper(), new PhoneMessageHandler(this));

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new PhoneConnectionCallbacks(this))
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies and handler messages so nothing is sent after the service is
        // destroyed, and releases the client connected in onCreate.
        synchronized (pendingMessages) {
            pendingMessages.clear();
        }
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        googleApiClient.disconnect();
    }

    @Override
    public final void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        byte[] raw = messageEvent.getData();
        String path = messageEvent.getPath();
        final Parcelable.Creator creator = Messages.getCreator(path);
        if (creator != null) {
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(raw, 0, raw.length);
            // unmarshall leaves the read position at the end, so it is reset before the creator
            // reads the fields.
            parcel.setDataPosition(0);
            Object out = creator.createFromParcel(parcel);
            parcel.recycle();
            ConnectionsResponse response = null;

            if (out instanceof ConnectionsRequest) {
                List<Connection> list = DatabaseHelper.getCupboard(this).query(Connection.class).list();
                ArrayList<Connection> connections = new ArrayList<>(list);
                // The reply carries the whole connection table, with no filter applied.
                response = new ConnectionsResponse(connections);
            } else if (out instanceof ConnectRequest) {
                ConnectRequest connectRequest = (ConnectRequest) out;
                long id = connectRequest.id;
                Intent intent = new Intent(this, WearProxyService.class);
                intent.putExtra("connectionId", id);
                intent.putExtra("width", connectRequest.width);
                intent.putExtra("height", connectRequest.height);
                // WearProxyService falls back to 280 for a width or height extra that is absent.
                startService(intent);
            } else if (out instanceof ExitRequest) {
                // Received by StopReceiver inside a running WearProxyService.
                sendBroadcast(new Intent("stop-wear-service"));
            } else {
                // sticky post: keep the latest event of this type, then deliver it
                EventBus.getDefault().postSticky(out);
            }

            if (response != null) {
                byte[] data = ParcelableUtil.marshall(response);
                PendingMessage msg = new PendingMessage(this, path, data);
                synchronized (pendingMessages) {
                    pendingMessages.add(msg);
                }
                // Wakes the handler; if no node is known yet the message stays queued.
                handler.sendEmptyMessage(0);
            }
        }
    }
}
