/*
 * Switches the activity's views to the connection-failed state: hides the success view and the
 * progress bar, and shows the done button and the status area.
 */
package at.markushi.pixl.activities;

import android.view.View;

import at.markushi.pixl.R;

final class ConnectionFailedRunnable implements Runnable {

    final ShareImageActivity activity;

    ConnectionFailedRunnable(ShareImageActivity activity) {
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
        // The format string gets connectionName as its argument, so the message names the
        // connection that failed.
        this.activity.statusText.setText(this.activity.getString(R.string.connection_failed, this.activity.connectionName));
    }
}
