/*
 * Opens the socket to the configured host on a background thread, retrying up to maxRetries times
 * with retryDelay between tries. It then builds the MessageWriter and MessageReader over the
 * socket streams, sharing one MessageCrypto made from the key. The attempt number passed to
 * execute is checked against the owner's connectAttempt counter throughout: once a later connect
 * or disconnect bumps that counter, this task stops and its result is dropped. On the UI thread,
 * onPostExecute starts the reader, asks for the document id, subscribes to document events and
 * reports the outcome to the callback.
 */
package at.markushi.pixl.photoshop;

import android.os.AsyncTask;

import at.markushi.pixl.connection.photoshop.protocol.MessageCrypto;
import at.markushi.pixl.util.Analytics;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class ConnectTask extends AsyncTask<Integer, Integer, Boolean> {

    final PhotoshopConnectionHelper owner;
    private int attempt;

    ConnectTask(final PhotoshopConnectionHelper owner) {
        this.owner = owner;
    }

    @Override
    protected final Boolean doInBackground(final Integer... params) {
        return doConnect(params);
    }

    private Boolean doConnect(Integer... params) {
        this.attempt = params[0];
        final InetSocketAddress host = new InetSocketAddress(this.owner.host, 49494);
        Exception exception = null;
        // Each pass assigns a fresh Socket to owner.socket. The last caught exception is kept so
        // the failure report can include it.
        for (int i = 0; i < this.owner.maxRetries; i++) {

            if (this.owner.connectAttempt.get() != this.attempt) {
                return false;
            }

            this.owner.socket = new Socket();

            try {
                if (this.owner.callback != null) this.owner.callback.onConnecting(i + 1);

                // Each try waits at most 10 seconds for the connection.
                this.owner.socket.connect(host, 10000);

                if (this.owner.socket.isConnected()) {
                    break;
                }

            } catch (final Exception e) {
                exception = e;
            }

            try {
                // A successful connect breaks out before this line, so the delay only separates
                // failed tries.
                Thread.sleep(this.owner.retryDelay);
            } catch (final Exception e) {
                ;
            }
        }

        try {
            Thread.sleep(1000);
        } catch (final Exception e) {
            ;
        }

        if (this.owner.socket != null && this.owner.socket.isConnected()) {
            try {
                // The attempt is re-checked so that a disconnect arriving during the sleep above
                // does not get a writer and reader installed.
                if (this.owner.connectAttempt.get() == this.attempt) {
                    final MessageCrypto crypt = new MessageCrypto(this.owner.key);
                    final DataOutputStream dataOutput = new DataOutputStream(this.owner.socket.getOutputStream());
                    final DataInputStream dataInput = new DataInputStream(this.owner.socket.getInputStream());
                    this.owner.writer = new MessageWriter(this.owner, dataOutput, crypt);
                    this.owner.reader = new MessageReader(this.owner, dataInput, crypt, this.owner);
                }
            } catch (final Exception e) {
                this.owner.closeSocket();
                return false;
            }
        } else {
            Analytics.trackException(this.owner.context, "Failed to connect", exception);
            return false;
        }

        return true;
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        super.onPostExecute(result);

        // A newer connect or disconnect has bumped the counter, so this result is dropped and only
        // the socket is closed.
        if (this.owner.connectAttempt.get() != this.attempt) {
            this.owner.closeSocket();
        } else if (result) {
            this.owner.reader.start();
            // The document id request goes first and the subscriptions follow. The writer's single
            // handler thread sends them in this order.
            this.owner.writer.requestDocumentId();
            final MessageWriter writer = this.owner.writer;
            writer.subscribe("closedDocument");
            writer.subscribe("newDocumentViewCreated");
            writer.subscribe("currentDocumentChanged");
            writer.subscribe("activeViewChanged");
            writer.subscribe("documentChanged");
            if (this.owner.callback != null) this.owner.callback.onConnected();
        } else {
            Analytics.trackException(this.owner.context, "Connect failed", null);
            if (this.owner.callback != null) this.owner.callback.onConnectionFailed();
        }
    }

}
