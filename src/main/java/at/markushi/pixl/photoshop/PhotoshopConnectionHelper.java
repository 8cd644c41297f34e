/*
 * Public entry point that manages one connection at a time: connect stores the host, key and
 * callback and starts a ConnectTask, while disconnect closes the socket, writer and reader. Every
 * connect or disconnect increments connectAttempt, which lets a ConnectTask still running from an
 * earlier call see that it is stale. Bitmaps and byte arrays are posted to the writer's handler
 * thread. Thumbnail requests are throttled to one per throttleInterval, and a delayed message on
 * this object's handler sends the deferred one. The reader calls resubscribe and requestThumbnail
 * from its own thread.
 */
package at.markushi.pixl.photoshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import at.markushi.pixl.connection.ConnectionProxy;
import at.markushi.pixl.connection.ImageListener;
import at.markushi.pixl.connection.photoshop.protocol.ThumbnailRequester;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public final class PhotoshopConnectionHelper implements ConnectionProxy, ThumbnailRequester {

    final int maxRetries = 10;
    final long retryDelay = 2000;
    volatile String   host;
    volatile String   key;
    /**
     * Each send task increments this before writing its header, so successive messages from this
     * helper carry increasing ids starting at 1.
     */
    volatile int      messageCounter;
    final AtomicInteger connectAttempt = new AtomicInteger(0);
    volatile MessageWriter writer;
    volatile MessageReader reader;
    volatile Socket        socket;
    final     Context        context;
    volatile  ImageListener  callback;
    private   Handler handler;
    /**
     * Together with throttleInterval, the time of the last request decides when the next thumbnail
     * request may go out.
     */
    private   long lastRequestTime;
    private long throttleInterval;
    private final int thumbnailWidth;
    private final int thumbnailHeight;


    public PhotoshopConnectionHelper(final Context context, final int thumbnailWidth, final int thumbnailHeight) {
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.context = context.getApplicationContext();
        // The Handler uses the looper of the thread that calls the constructor, so that thread
        // must have one. RequestTimerCallback runs there for deferred thumbnail requests.
        this.handler = new Handler(new RequestTimerCallback(this));
    }

    @Override
    public final synchronized void disconnect() {
        // The counter is incremented first so that a ConnectTask in flight sees a newer generation
        // and drops its result.
        this.connectAttempt.incrementAndGet();

        this.closeSocket();

        if (this.writer != null) {
            this.writer.close();
            this.writer = null;
        }

        if (this.reader != null) {
            this.reader.shutdown();
            this.reader = null;
        }

        // Clearing the callback stops notifications from a reader or task that is still finishing.
        this.callback = null;
    }

    @Override
    public final synchronized void sendBitmap(final Bitmap b) {
        if (this.writer != null) {
            final MessageWriter writer = this.writer;
            writer.handler.post(new BitmapSendTask(writer, b));
        }
    }

    @Override
    public final void requestThumbnail(final String documentId) {
        long now = System.currentTimeMillis();
        // With an interval of 500 ms, a last request at t=1000 and a call at t=1200, the scheduled
        // time is 1500. Message 0 is therefore set for 300 ms later, replacing any pending one.
        long scheduledRequest = this.lastRequestTime + this.throttleInterval;
        // Within the interval the request waits for its end; later ones meanwhile join it.
        if (scheduledRequest > now) {
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, scheduledRequest - now);
            return;
        }
        // The timestamp is updated before the checks below, so a request skipped for a missing
        // writer or a bad id still starts a new interval.
        this.lastRequestTime = now;

        if (this.writer != null) {
            final MessageWriter writer = this.writer;
            final int width = this.thumbnailWidth;
            final int height = this.thumbnailHeight;
            // Nothing is sent unless both thumbnail sizes are positive and the id parses as an
            // integer.
            if (width > 0 && height > 0 && !TextUtils.isEmpty(documentId)) {
                final int documentIdValue;
                try {
                    documentIdValue = Integer.parseInt(documentId.trim());
                } catch (final NumberFormatException e) {
                    Log.w("PhotoshopConnectionHelper", "Invalid document id", e);
                    return;
                }
                // The parsed integer, not the raw string, is pasted into the script text.
                final String documentIdLine = "desc.putInteger( stringIDToTypeID( 'documentID' )," + documentIdValue + ");";
                final String widthLine = "desc.putInteger( stringIDToTypeID( 'width' )," + width + ");";
                final String heightLine = "desc.putInteger( stringIDToTypeID( 'height' )," + height + ");";
                writer.send("if (documents.length) {var actionId = stringIDToTypeID( 'sendDocumentThumbnailToNetworkClient' );var desc = new ActionDescriptor();"
                        + documentIdLine + widthLine + heightLine
                        + "desc.putInteger( stringIDToTypeID( 'format' ),1);executeAction( actionId, desc, DialogModes.NO );'Image request sent.';}");
            }
        }
    }

    @Override
    public final synchronized void connect(final String host, final String key, final ImageListener callback, long throttleInterval) {
        this.throttleInterval = throttleInterval;
        // disconnect bumps the counter and clears the callback, which is why the new attempt and
        // callback are set only afterwards.
        this.disconnect();

        final int attempt = this.connectAttempt.incrementAndGet();

        this.callback = callback;
        this.host = host;
        this.key = key;

        ConnectTask task = new ConnectTask(this);
        // AsyncTask.execute must be invoked on the UI thread, so connect must be called from
        // there.
        task.execute(attempt);
    }

    @Override
    public final synchronized void sendData(final byte[] data) {
        if (this.writer != null) {
            final MessageWriter writer = this.writer;
            writer.handler.post(new ByteSendTask(writer, data));
        }
    }

    public final void resubscribe() {
        // Asks again for the document id, whose reply may trigger a new thumbnail, and tells the
        // callback the document changed.
        if (this.writer != null) this.writer.requestDocumentId();
        if (this.callback != null) this.callback.onDocumentChanged();
    }

    final void closeSocket() {
        try {
            if (this.socket != null) this.socket.close();
            // If close throws, socket keeps its old reference.
            this.socket = null;
        } catch (final Exception e) {
            Log.w("PhotoshopConnectionHelper", "Failed to close socket connection", e);
        }
    }

}
