/*
 * Owns the outgoing half of the connection. A dedicated HandlerThread runs the send tasks one at a
 * time, so frames written to the shared DataOutputStream never interleave. send posts a
 * StringSendTask carrying script text; requestDocumentId and subscribe build such scripts, and
 * their replies come back to MessageReader as "name\rvalue" strings. close drops queued tasks,
 * stops the thread and closes the stream.
 */
package at.markushi.pixl.photoshop;

import android.os.Handler;
import android.os.HandlerThread;

import at.markushi.pixl.connection.photoshop.protocol.MessageCrypto;
import at.markushi.pixl.util.Analytics;

import java.io.DataOutputStream;

final class MessageWriter {

    final PhotoshopConnectionHelper owner;
    final DataOutputStream output;
    final MessageCrypto cipher;
    private final HandlerThread thread;
    final Handler               handler;

    public MessageWriter(final PhotoshopConnectionHelper owner, final DataOutputStream dataOutputStream, final MessageCrypto crypt) {
        this.owner = owner;
        this.output = dataOutputStream;
        this.cipher = crypt;
        this.thread = new HandlerThread("Photoshop-Message-Writer");
        // The thread is started before getLooper, which returns null for a thread that is not
        // alive.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
    }

    // Fills in the 12-byte header (protocol version 1, message id, message type) and returns its length.
    static int writeHeader(final byte[] data, final int messageId, final int type) {
        // Integers are written big-endian, the order MessageReader decodes them in. For example,
        // message id 258 becomes the bytes 0, 0, 1, 2.
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 1;
        data[4] = (byte) (messageId >>> 24);
        data[5] = (byte) (messageId >>> 16);
        data[6] = (byte) (messageId >>> 8);
        data[7] = (byte) messageId;
        data[8] = (byte) (type >>> 24);
        data[9] = (byte) (type >>> 16);
        data[10] = (byte) (type >>> 8);
        data[11] = (byte) type;
        return 12;
    }

    public final synchronized void close() {
        // Removing queued tasks first keeps them from writing to the stream closed below.
        this.handler.removeCallbacksAndMessages(null);
        this.thread.quit();
        try {
            this.output.close();
        } catch (final Exception e) {
            Analytics.trackException(this.owner.context, "Disconnect failed", e);
        }
    }

    public final void send(final String message) {
        this.handler.post(new StringSendTask(this, message));
    }

    public final void requestDocumentId() {
        // The reply is "documentID", a carriage return, then the active document's id, or "0" when
        // no document is open. MessageReader parses this reply.
        this.send(new StringBuilder("var docId = '0';").append("if (app.documents.length) { docId = activeDocument.id; }").append("'documentID' + String.fromCharCode(13) + docId;").toString());
    }

    public final void subscribe(final String event) {
        // The event name is pasted between single quotes without escaping, so it must not contain
        // a quote. MessageReader takes no action on the "subscribeSuccess" reply.
        final String command = "var idNS = stringIDToTypeID( 'networkEventSubscribe' );" + "var desc = new ActionDescriptor();" + "desc.putClass( stringIDToTypeID( 'eventIDAttr' ), stringIDToTypeID( '" + event + "' ) );" + "executeAction( idNS, desc, DialogModes.NO );" + "'subscribeSuccess' + String.fromCharCode(13) +  'YES';";
        this.send(command);
    }

}
