/*
 * Checks which saved connections are reachable by opening a TCP socket to each host, most recently
 * used first, and reports each result as a local broadcast named SocketAvailableServiceCheck with
 * the connection id and a connected flag. As an IntentService it does this on a worker thread, one
 * intent at a time.
 */
package at.markushi.pixl.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.lib.data.Connection;

import nl.qbusict.cupboard.DatabaseCompartment;

import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketAvailableService extends IntentService {

    public SocketAvailableService() {
        super("SocketAvailableService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DatabaseCompartment.QueryBuilder<Connection> query = DatabaseHelper.getCupboard(this).query(Connection.class);
        // order by most recently used connection first
        query.orderBy("lastConnection desc");

        for (Connection connection : query.query()) {
            boolean connected = false;
            Socket socket = null;
            try {
                socket = new Socket();
                // Fixed port and a 2000 ms connect timeout; any exception, including a timeout or
                // refused connection, leaves connected false.
                socket.connect(new InetSocketAddress(connection.hostname, 49494), 2000);
                connected = socket.isConnected();
            } catch (Exception e) {
            } finally {
                try {
                    if (socket != null && socket.isConnected()) socket.close();
                } catch (Exception e2) {}
            }

            // One broadcast per row, sent right after that row's check.
            Intent result = new Intent("SocketAvailableServiceCheck");
            result.putExtra("id", connection._id);
            result.putExtra("connected", connected);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
    }
}
