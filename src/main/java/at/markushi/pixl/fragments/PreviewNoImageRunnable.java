/*
 * Runnable that stops PreviewFragment's progress bar and shows the no-image message with the
 * device screen size filled in as width x height, for example 1080x1920.
 */
package at.markushi.pixl.fragments;

import android.graphics.Point;
import android.view.View;

import at.markushi.pixl.R;
import at.markushi.pixl.lib.PixlUtil;

final class PreviewNoImageRunnable implements Runnable {
    final PreviewFragment fragment;

    PreviewNoImageRunnable(PreviewFragment previewFragment) {
        this.fragment = previewFragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.statusContainer.setVisibility(View.VISIBLE);
        Point screenSize = PixlUtil.getScreenSize(fragment.getActivity(), null);
        fragment.statusTextView.setText(fragment.getString(
                        R.string.no_image_selected,
                        screenSize.x + "x" + screenSize.y));
    }
}
