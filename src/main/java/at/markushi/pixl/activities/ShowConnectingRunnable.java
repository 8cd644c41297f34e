package at.markushi.pixl.activities;

import android.view.View;

import at.markushi.pixl.R;

final class ShowConnectingRunnable implements Runnable {

    final ShareImageActivity activity;
    final int elapsedSeconds;
    final int timeoutSeconds;

    ShowConnectingRunnable(ShareImageActivity activity, int elapsedSeconds) {
        this.activity = activity;
        this.elapsedSeconds = elapsedSeconds;
        // Fixed 10-second limit, used only in the longer message.
        this.timeoutSeconds = 10;
    }

    @Override
    public final void run() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.statusContainer.setVisibility(View.VISIBLE);
        // The first second gets the plain message. Any other value, e.g. 4, passes 4 and 10 into
        // the longer format.
        if(this.elapsedSeconds == 1) {
            this.activity.statusText.setText(this.activity.getString(R.string.connecting, this.activity.connectionName));
        } else {
            this.activity.statusText.setText(this.activity.getString(R.string.connecting_longer_than_usual, this.activity.connectionName, elapsedSeconds, timeoutSeconds));
        }
    }
}
