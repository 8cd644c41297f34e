/*
 * Turns a bitmap into one encrypted image message and writes it to the writer's output stream. It
 * runs as a Runnable posted to the writer's handler thread, so its frame never interleaves with
 * frames from the other send tasks. The message is the shared 12-byte header with type 3, then a
 * 16-byte pixel header, then 3 bytes per pixel in row order. The owner's shared message counter is
 * bumped first and gives the header its id.
 */
package at.markushi.pixl.photoshop;

import android.graphics.Bitmap;
import android.graphics.Color;

import at.markushi.pixl.util.Analytics;

final class BitmapSendTask implements Runnable {

    final MessageWriter writer;
    final Bitmap        bitmap;

    BitmapSendTask(final MessageWriter writer, final Bitmap bitmap) {
        this.writer = writer;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        byte[] data;

        this.writer.owner.messageCounter++;
        final int height = this.bitmap.getHeight();
        final int width = this.bitmap.getWidth();

        // 28 covers the 12-byte message header plus the 16-byte pixel header, so a 2x2 bitmap
        // needs 28 + 2*3*2 = 40 bytes.
        data = new byte[28 + width * 3 * height];
        MessageWriter.writeHeader(data, this.writer.owner.messageCounter, 3);
        int i = 12;

        // Pixel header: width, height and bytes per row, followed by three format bytes
        data[i++] = 2;
        data[i++] = (byte) (width >>> 24);
        data[i++] = (byte) (width >>> 16);
        data[i++] = (byte) (width >>> 8);
        data[i++] = (byte) width;
        data[i++] = (byte) (height >>> 24);
        data[i++] = (byte) (height >>> 16);
        data[i++] = (byte) (height >>> 8);
        data[i++] = (byte) height;
        // Bytes per row is width * 3 because each pixel is stored as red, green and blue, with no
        // alpha and no row padding.
        data[i++] = (byte) ((width * 3) >>> 24);
        data[i++] = (byte) ((width * 3) >>> 16);
        data[i++] = (byte) ((width * 3) >>> 8);
        data[i++] = (byte) (width * 3);
        data[i++] = 1;
        data[i++] = 3;
        data[i++] = 8;

        int x = 0;
        int y = 0;

        // Walks the pixels row by row: x wraps back to 0 and y advances at the last column, and
        // the loop ends once y passes the last row.
        while (y < this.bitmap.getHeight()) {
            final int color = this.bitmap.getPixel(x, y);

            data[i++] = (byte) Color.red(color);
            data[i++] = (byte) Color.green(color);
            data[i++] = (byte) Color.blue(color);

            if (x == this.bitmap.getWidth() - 1) {
                y++;
                x = 0;
            } else {
                x++;
            }
        }
        // The bitmap is recycled as soon as its pixels are copied, so the caller must not use it
        // after handing it to this task.
        this.bitmap.recycle();

        try {
            final byte[] encrypted = this.writer.cipher.encryptor.doFinal(data);

            // The frame length counts the 4-byte status word plus the ciphertext. Status 0 marks
            // the payload as encrypted, which is the case MessageReader decrypts.
            this.writer.output.writeInt(encrypted.length + 4);
            this.writer.output.writeInt(0);
            this.writer.output.write(encrypted, 0, encrypted.length);
        } catch (final Exception e) {
            Analytics.trackException(this.writer.owner.context, "Send data failed", e);
            if (this.writer.owner.callback != null) this.writer.owner.callback.onError(0);
        }
    }

}
