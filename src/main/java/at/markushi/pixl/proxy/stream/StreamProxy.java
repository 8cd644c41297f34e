/*
 * Opens a socket on each connect and hands the reading to a StreamReadTask on its own thread. The
 * attempt counter works as a generation number: connect and disconnect each raise it, and a read
 * task calls back only while the counter still equals the number it started with. Both methods are
 * synchronized, so the counter, the socket and the listener change together.
 */
package at.markushi.pixl.proxy.stream;

import android.graphics.Bitmap;

import at.markushi.pixl.connection.ConnectionProxy;
import at.markushi.pixl.connection.ImageListener;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads a one-way stream of JPEG frames from port 49494 of the host: after connecting it sends the
 * width and height it was made with, then each frame arrives as a 4-byte length and that many
 * bytes.
 */
public final class StreamProxy implements ConnectionProxy {

    final int width;
    final int height;
    /**
     * Example from 0: connect first disconnects, raising it to 1, then takes 2 for its task. A
     * later disconnect makes it 3, so that task finds 3 != 2 and goes quiet.
     */
    final AtomicInteger connectAttempt = new AtomicInteger(0);
    volatile Socket        socket;
    volatile ImageListener callback;

    public StreamProxy(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final synchronized void connect(final String host, final String key, final ImageListener callback, final long throttleInterval) {
        this.disconnect();
        final int attempt = this.connectAttempt.incrementAndGet();
        this.callback = callback;
        this.socket = new Socket();
        new Thread(new StreamReadTask(this, host, this.socket, attempt), "Stream-Reader").start();
    }

    @Override
    public final synchronized void disconnect() {
        this.connectAttempt.incrementAndGet();
        this.callback = null;
        try {
            // Closing also breaks the reader out of a blocking read; the reader then finds its
            // attempt stale and reports nothing.
            if (this.socket != null) this.socket.close();
        } catch (final IOException e) {
            ;
        }
        this.socket = null;
    }

    // The stream is one-way: nothing is sent back.
    @Override
    public final void sendBitmap(final Bitmap bitmap) {
    }

    @Override
    public final void sendData(final byte[] data) {
    }
}
