/*
 * Runnable that swaps PreviewFragment's progress bar for its status area and shows a communication
 * error.
 */
package at.markushi.pixl.fragments;

import android.view.View;

import at.markushi.pixl.R;

final class ConnectionErrorStatus implements Runnable {
    final PreviewFragment fragment;
    final int errorCode;

    ConnectionErrorStatus(PreviewFragment previewFragment, int errorCode) {
        this.fragment = previewFragment;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.statusContainer.setVisibility(View.VISIBLE);
        // When errorCode is 16 the authentication error text becomes the second line; any other
        // code leaves that line empty after the newline.
        String message = this.errorCode == 16 ? this.fragment.getString(R.string.authentication_error) : "";
        this.fragment.statusTextView.setText(this.fragment.getString(R.string.connection_communication_error) + "\n" + message);
    }
}
