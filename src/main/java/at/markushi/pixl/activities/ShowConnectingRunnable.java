package at.markushi.pixl.activities;

import android.view.View;

import at.markushi.pixl.R;

final class ShowConnectingRunnable implements Runnable {

    final ShareImageActivity activity;
    final int attempt;
    final int maxAttempts;

    ShowConnectingRunnable(ShareImageActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
        // Fixed at 10 attempts, used only in the longer message.
        this.maxAttempts = 10;
    }

    @Override
    public final void run() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.statusContainer.setVisibility(View.VISIBLE);
        // The first attempt gets the plain message. Any other value, e.g. 4, passes 4 and 10 into
        // the longer format.
        if(this.attempt == 1) {
            this.activity.statusText.setText(this.activity.getString(R.string.connecting, this.activity.connectionName));
        } else {
            this.activity.statusText.setText(this.activity.getString(R.string.connecting_longer_than_usual, this.activity.connectionName, attempt, maxAttempts));
        }
    }
}
