/*
 * Runs one stream connection on its own thread. It connects with a 10-second timeout, sends the
 * size, then reads length-prefixed frames until the connection is dropped or replaced. Each
 * callback is fetched fresh through callback(), so a disconnected or superseded task goes quiet
 * instead of reaching the next listener.
 */
package at.markushi.pixl.proxy.stream;

import at.markushi.pixl.connection.ImageListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class StreamReadTask implements Runnable {

    final StreamProxy owner;
    final String      host;
    final Socket      socket;
    final int         attempt;

    StreamReadTask(final StreamProxy owner, final String host, final Socket socket, final int attempt) {
        this.owner = owner;
        this.host = host;
        this.socket = socket;
        this.attempt = attempt;
    }

    // The listener of this connection, or null once it is disconnected or replaced.
    private ImageListener callback() {
        // The listener is read before the attempt check. If a newer connect ran in between, the
        // check fails, so a newer connection's listener is never handed to an old task.
        final ImageListener callback = this.owner.callback;
        return this.owner.connectAttempt.get() == this.attempt ? callback : null;
    }

    @Override
    public final void run() {
        ImageListener callback = this.callback();
        // Only one attempt is ever made, so the count reported is always 1.
        if (callback != null) callback.onConnecting(1);

        try {
            this.socket.connect(new InetSocketAddress(this.host, 49494), 10000);
        } catch (final Exception e) {
            callback = this.callback();
            if (callback != null) callback.onConnectionFailed();
            return;
        }

        callback = this.callback();
        if (callback != null) callback.onConnected();

        try {
            final DataOutputStream output = new DataOutputStream(this.socket.getOutputStream());
            output.writeInt(this.owner.width);
            output.writeInt(this.owner.height);
            // DataOutputStream writes each int as four big-endian bytes.
            output.flush();

            final DataInputStream input = new DataInputStream(this.socket.getInputStream());
            while (this.callback() != null) {
                // A length of 20480 reads exactly 20480 bytes; readFully blocks until all of them
                // have arrived or the stream ends.
                final byte[] frame = new byte[input.readInt()];
                input.readFully(frame);
                callback = this.callback();
                if (callback != null) callback.onImageReceived(frame, 0);
            }
        } catch (final Exception e) {
            callback = this.callback();
            // Read failures, end of stream and the error after a local close all land here; only a
            // connection that is still current hears of it.
            if (callback != null) callback.onError(8);
        } finally {
            try {
                // Runs on every exit after a successful connect.
                this.socket.close();
            } catch (final Exception e) {
                ;
            }
        }
    }
}
