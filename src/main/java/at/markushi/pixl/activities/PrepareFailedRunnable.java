/*
 * Shows the prepare-for-send failure message in the status area, hiding the success view and the
 * progress bar; the buttons are left as they are.
 */
package at.markushi.pixl.activities;

import android.view.View;

import at.markushi.pixl.R;

final class PrepareFailedRunnable implements Runnable {

    final ShareImageActivity activity;

    PrepareFailedRunnable(ShareImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.successView.setVisibility(View.INVISIBLE);
        this.activity.progressBar.setVisibility(View.GONE);
        this.activity.statusContainer.setVisibility(View.VISIBLE);
        this.activity.statusText.setText(R.string.prepare_for_send_failed);
    }
}
