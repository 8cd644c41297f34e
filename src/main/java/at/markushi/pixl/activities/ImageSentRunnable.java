/*
 * Shows the sent state: the done button, a full determinate progress bar, the success view and the
 * image-sent text.
 */
package at.markushi.pixl.activities;

import android.view.View;

import at.markushi.pixl.R;

final class ImageSentRunnable implements Runnable {

    final ShareImageActivity activity;

    ImageSentRunnable(ShareImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Returns without touching any view while the activity's active flag is false.
        if(!this.activity.active) return;

        this.activity.doneButton.setVisibility(View.VISIBLE);
        this.activity.doneButton.setText(R.string.done);
        this.activity.buttonContainer.setVisibility(View.VISIBLE);
        this.activity.progressBar.setVisibility(View.VISIBLE);
        // Made determinate, then set to full, so the bar shows completion instead of spinning; an
        // indeterminate bar ignores setProgress.
        this.activity.progressBar.setIndeterminate(false);
        this.activity.progressBar.setProgress(100);
        this.activity.statusContainer.setVisibility(View.VISIBLE);
        this.activity.successView.setVisibility(View.VISIBLE);
        this.activity.statusText.setText(R.string.image_sent);
    }
}
