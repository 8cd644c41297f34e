/*
 * Runnable that replaces PreviewFragment's progress bar with a failure message naming the
 * connection; it touches the fragment's views directly, so they must exist when it runs.
 */
package at.markushi.pixl.fragments;

import android.view.View;

import at.markushi.pixl.R;

final class PreviewFailedRunnable implements Runnable {
    final PreviewFragment fragment;


    PreviewFailedRunnable(PreviewFragment previewFragment) {
        this.fragment = previewFragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.statusContainer.setVisibility(View.VISIBLE);
        fragment.statusTextView.setText(fragment.getString(
                        R.string.connection_failed, fragment.connection.name));
    }
}
