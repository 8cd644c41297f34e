/*
 * Switches the activity's views to the communication-error state: hides the success view and the
 * progress bar, and shows the button container with the done button. It also shows the status text
 * with the error message.
 */
package at.markushi.pixl.activities;

import android.view.View;

import at.markushi.pixl.R;

final class CommunicationErrorRunnable implements Runnable {

    final ShareImageActivity activity;

    CommunicationErrorRunnable(ShareImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.successView.setVisibility(View.INVISIBLE);
        this.activity.buttonContainer.setVisibility(View.VISIBLE);
        this.activity.doneButton.setVisibility(View.VISIBLE);
        this.activity.doneButton.setText(R.string.done);
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.statusContainer.setVisibility(View.VISIBLE);
        // All-zero ids clear every compound drawable, so no icon from an earlier state stays
        // beside the error text.
        this.activity.statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.activity.statusText.setText(R.string.connection_communication_error);
    }
}
