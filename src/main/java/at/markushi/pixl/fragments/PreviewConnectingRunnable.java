/*
 * Shows connection progress in PreviewFragment for a given attempt number, counted against a fixed
 * maximum of 10.
 */
package at.markushi.pixl.fragments;

import android.view.View;

import at.markushi.pixl.R;

final class PreviewConnectingRunnable implements Runnable {
    final PreviewFragment fragment;
    final int attempt;
    final int maxAttempts;

    PreviewConnectingRunnable(PreviewFragment previewFragment, int attempt) {
        this.fragment = previewFragment;
        this.attempt = attempt;
        // The maximum is not passed in; it is only used in the status text.
        maxAttempts = 10;
    }

    @Override
    public final void run() {
        // Does nothing when fragment.isDetached() is true or no activity is attached.
        if (!fragment.isDetached() && fragment.getActivity() != null) {
            // On attempt 1 with an image already shown, the status area is hidden so the preview
            // stays visible; any later attempt shows progress even over an image.
            if (attempt != 1 || !fragment.previewView.hasImage()) {
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.statusContainer.setVisibility(View.VISIBLE);
                if (attempt == 1) {
                    fragment.statusTextView.setText(fragment.getString(
                                    R.string.connecting,
                                    fragment.connection.name));
                } else {
                    // For example attempt 3 formats the slower-than-usual text with the connection
                    // name, 3 and 10.
                    fragment.statusTextView
                            .setText(fragment.getString(
                                            R.string.connecting_longer_than_usual,
                                            fragment.connection.name,
                                            Integer.valueOf(attempt),
                                            Integer.valueOf(maxAttempts)));
                }
            } else {
                fragment.statusContainer.setVisibility(View.GONE);
            }
        }
    }
}
