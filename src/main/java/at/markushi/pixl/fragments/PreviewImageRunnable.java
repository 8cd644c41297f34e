/*
 * Runnable that decodes a received image into PreviewFragment's PreviewView, hiding the status
 * area first.
 */
package at.markushi.pixl.fragments;

import android.graphics.BitmapFactory;
import android.view.View;

import at.markushi.pixl.ui.PreviewView;

final class PreviewImageRunnable implements Runnable {
    final PreviewFragment fragment;
    final byte[] imageBytes;
    final int offset;

    PreviewImageRunnable(PreviewFragment previewFragment, byte[] imageBytes,
                         int offset) {
        this.fragment = previewFragment;
        this.imageBytes = imageBytes;
        this.offset = offset;
    }

    @Override
    public final void run() {
        fragment.statusContainer.setVisibility(View.GONE);
        PreviewView previewView = fragment.previewView;
        if (previewView.bitmap != null) {
            // The old bitmap is recycled before the new one is decoded to release its memory, and
            // the field is nulled so the view never keeps a recycled bitmap.
            previewView.bitmap.recycle();
        }
        previewView.bitmap = null;
        // Bytes before offset are skipped; with a 1004-byte array and offset 4, 1000 bytes are
        // decoded.
        previewView.bitmap = BitmapFactory.decodeByteArray(imageBytes, offset, imageBytes.length - offset);
        if (previewView.bitmap != null) {
            previewView.bitmapWidth = previewView.bitmap.getWidth();
            previewView.bitmapHeight = previewView.bitmap.getHeight();
            previewView.updateBitmapSize(previewView.bitmapWidth, previewView.bitmapHeight);
        }
        previewView.invalidate();
    }
}
