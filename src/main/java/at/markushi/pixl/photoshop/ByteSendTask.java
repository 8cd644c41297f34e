/*
 * Wraps raw bytes in a type-3 message whose first payload byte is subtype 1, encrypts it and
 * writes one frame on the writer's handler thread. Failures are logged to analytics and reported
 * as onError(0).
 */
package at.markushi.pixl.photoshop;

import at.markushi.pixl.util.Analytics;

final class ByteSendTask implements Runnable {

    final MessageWriter writer;
    final byte[]        data;

    ByteSendTask(final MessageWriter writer, final byte[] data) {
        this.writer = writer;
        this.data = data;
    }

    @Override
    public final void run() {
        // The message holds twelve header bytes, one subtype byte, then the data, so an empty
        // array still yields a 13-byte message.
        final byte[] message = new byte[12 + this.data.length + 1];
        this.writer.owner.messageCounter++;

        MessageWriter.writeHeader(message, this.writer.owner.messageCounter, 3);

        int insert = 12;
        message[insert++] = 1;

        for (final byte b : this.data) {
            message[insert++] = b;
        }

        try {
            final byte[] encrypted = this.writer.cipher.encryptor.doFinal(message);
            this.writer.output.writeInt(encrypted.length + 4);
            this.writer.output.writeInt(0);
            this.writer.output.write(encrypted, 0, encrypted.length);
        } catch (final Exception e) {
            Analytics.trackException(this.writer.owner.context, "Send data failed", e);
            if (this.writer.owner.callback != null) this.writer.owner.callback.onError(0);
        }
    }

}
