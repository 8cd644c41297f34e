/*
 * Encodes script text as UTF-8, wraps it in a type-2 message ended by a newline byte, encrypts it
 * and writes one frame. It runs on the writer's handler thread.
 */
package at.markushi.pixl.photoshop;

import at.markushi.pixl.util.Analytics;

import java.io.UnsupportedEncodingException;

final class StringSendTask implements Runnable {

    final MessageWriter writer;
    final String        text;

    StringSendTask(final MessageWriter writer, final String text) {
        this.writer = writer;
        this.text = text;
    }

    @Override
    public final void run() {

        byte[] textBytes;
        try {
            textBytes = this.text.getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return;
        }

        // One extra byte holds the trailing newline, so the text "abc" makes a 16-byte message.
        final byte[] message = new byte[12 + textBytes.length + 1];
        this.writer.owner.messageCounter++;

        MessageWriter.writeHeader(message, this.writer.owner.messageCounter, 2);

        int insert = 12;
        for (final byte b : textBytes) {
            message[insert++] = b;
        }
        message[insert] = 10;

        try {
            final byte[] encrypted = this.writer.cipher.encryptor.doFinal(message);
            // The frame is the length (counting the status word and ciphertext), then status 0 for
            // an encrypted payload, then the ciphertext itself.
            this.writer.output.writeInt(encrypted.length + 4);
            this.writer.output.writeInt(0);
            this.writer.output.write(encrypted, 0, encrypted.length);
        } catch (final Exception e) {
            Analytics.trackException(this.writer.owner.context, "Send data failed", e);
            if (this.writer.owner.callback != null) this.writer.owner.callback.onError(0);
        }
    }

}
