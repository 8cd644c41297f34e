/*
 * Runs a polling loop on its own thread that reads length-prefixed frames from the socket,
 * decrypts those whose status word is 0, and dispatches each packet by type. String packets (type
 * 2) carry "operation\rvalue" replies: document events trigger the owner's resubscribe, and
 * documentID replies update documentId and request a thumbnail. Type 3 packets with subtype 1 hand
 * image bytes to the callback. Any exception, bad frame header or read timeout reports an error
 * code and ends the loop, after which the input stream is closed.
 */
package at.markushi.pixl.photoshop;

import at.markushi.pixl.connection.photoshop.protocol.MessageCrypto;
import at.markushi.pixl.connection.photoshop.protocol.ThumbnailRequester;
import at.markushi.pixl.util.Analytics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class MessageReader extends Thread {

    final PhotoshopConnectionHelper owner;
    /**
     * Holds the last document id seen, where "0" means no document. RequestTimerCallback also
     * reads it from another thread.
     */
    String documentId     = "0";
    private final DataInputStream input;
    private final MessageCrypto   cipher;
    private final ThumbnailRequester thumbnailRequester;
    private volatile boolean running;

    public MessageReader(final PhotoshopConnectionHelper owner, final DataInputStream input, final MessageCrypto cipher, ThumbnailRequester thumbnailRequester) {
        this.owner = owner;
        this.input = input;
        this.cipher = cipher;
        this.thumbnailRequester = thumbnailRequester;
    }

    /**
     * shutdown only clears the flag, so the loop ends after its current sleep or read finishes.
     */
    public final synchronized void shutdown() {
        this.running = false;
    }

    @Override
    public final void run() {
        this.running = true;
        while (this.running) {
            try {
                // 20 bytes cover the 8-byte frame header plus the smallest payload this loop
                // expects.
                if (this.input.available() >= 20) {
                    final int length = this.input.readInt();
                    final int status = this.input.readInt();

                    // A frame announcing fewer than 20 bytes or a negative status is rejected with
                    // error 8, and the reader stops.
                    if (length < 20 || status < 0) {
                        if (this.owner.callback != null) this.owner.callback.onError(8);
                        this.running = false;
                    } else {
                        // The length counts the status word as well, so the payload is 4 bytes
                        // shorter: a frame of length 36 carries 32 content bytes.
                        final int contentLength = length - 4;
                        long start = System.currentTimeMillis();
                        long maxtime = start + 10 * 1000;
                        byte[] data = new byte[contentLength];

                        int read = contentLength;
                        int pos = 0;
                        int chunk;
                        boolean ok = false;

                        // Copies whatever bytes are available, up to the remaining count, and
                        // sleeps 100 ms when none are there. The 10-second deadline runs from when
                        // the frame header was read.
                        while (!ok && this.running && start < maxtime) {
                            chunk = Math.min(this.input.available(), read);
                            if (chunk > 0) {
                                this.input.read(data, pos, chunk);
                                pos += chunk;
                                read -= chunk;
                                ok = pos >= contentLength;
                            } else {
                                Thread.sleep(100);
                            }
                            start = System.currentTimeMillis();
                        }

                        // A timeout ends the reader with error 4 instead of passing on a partial
                        // packet.
                        if (start >= maxtime) {
                            this.running = false;
                            if (this.owner.callback != null) this.owner.callback.onError(4);
                        } else if (status != 0) {
                            this.handlePacket(data);
                        } else {
                            this.handlePacket(this.cipher.decryptor.doFinal(data));
                        }
                    }
                } else {
                    Thread.sleep(500);
                }
            } catch (final Exception e) {
                Analytics.trackException(this.owner.context, "Communication error", e);
                if (this.owner.callback != null) this.owner.callback.onError(8);
                this.running = false;
            }
        }

        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (final IOException e) {
            Analytics.trackException(this.owner.context, "Failed to close input", e);
        }
    }

    private void handlePacket(final byte[] packet) {
        if (packet.length >= 0) {
            // Bytes 0 to 3 hold the big-endian protocol version, bytes 4 to 7 the message id and
            // bytes 8 to 11 the type, the same layout writeHeader produces.
            final int protoVersion = (packet[0] << 24) + (packet[1] & 0xff) * 65536 + (packet[2] & 0xff) * 256 + (packet[3] & 0xff);

            // Packets with any other version are logged and dropped.
            if (protoVersion != 1) {
                Analytics.trackException(this.owner.context, "Invalid Protocol", null);
            } else {
                final int type = (packet[8] << 24) + (packet[9] & 0xff) * 65536 + (packet[10] & 0xff) * 256 + (packet[11] & 0xff);

                if (type == 2) {
                    // Copies everything after the 12-byte header into stringMessage.
                    int resCount = 12;
                    final byte[] stringMessage = new byte[packet.length - resCount];
                    {
                        int i = 0;
                        while (i < stringMessage.length) {
                            stringMessage[i] = packet[resCount];
                            i++;
                            resCount++;
                        }
                    }

                    String message = "";
                    try {
                        message = new String(stringMessage, "UTF-8");
                    } catch (final UnsupportedEncodingException e) {
                        ;
                    }

                    // A reply must split into exactly two parts at a carriage return. For example,
                    // "documentID\r42" gives operation "documentID" and value "42"; any other
                    // shape is ignored.
                    final String[] parts = message.split("\r");


                    if (parts.length == 2) {
                        final String operation = parts[0];
                        final String value = parts[1];

                        // Event names are matched with contains and tried in this order, so the
                        // first match wins. Only documentChanged is compared with equals.
                        if (operation.contains("closedDocument")) {
                            this.owner.resubscribe();
                        } else if (operation.contains("newDocumentViewCreated")) {
                            this.owner.resubscribe();
                        } else if (operation.contains("currentDocumentChanged")) {
                            this.owner.resubscribe();
                        } else if (operation.contains("activeViewChanged")) {
                            this.owner.resubscribe();
                        } else if (operation.contains("documentNamesChanged")) {
                            this.owner.resubscribe();
                        } else if (operation.contains("activeDocument")) {
                            this.owner.resubscribe();
                        } else if (operation.contains("documentID")) {
                            // A repeated id does nothing. A new id of "0" reports onNoDocument,
                            // and any other new id asks the owner, as ThumbnailRequester, for a
                            // thumbnail.
                            if (!value.equals(this.documentId)) {
                                this.documentId = value;

                                if (this.documentId.equals("0")) {
                                    if (this.owner.callback != null) this.owner.callback.onNoDocument();
                                } else {
                                    this.thumbnailRequester.requestThumbnail(this.documentId);
                                }
                            }
                        } else if (operation.equals("documentChanged")) {
                            // Reuses the stored id unchanged to fetch a fresh thumbnail.
                            this.thumbnailRequester.requestThumbnail(this.documentId);
                        }
                    }
                } else if (type == 3) {
                    final byte subType = packet[12];

                    if (subType == 1) {
                        // Image data starts at offset 13
                        if (this.owner.callback != null) this.owner.callback.onImageReceived(packet, 13);
                    } else if (subType == 2) {
                    }
                } else if (type == 1) {
                    // Type 1 packets are reported to the callback as error 16.
                    if (this.owner.callback != null) this.owner.callback.onError(16);
                }
            }
        }
    }
}
