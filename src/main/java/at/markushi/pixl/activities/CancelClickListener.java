/*
 * Handles a cancel tap: disconnects the activity's sendClient if one is set, then finishes the
 * activity; a null client just skips the disconnect.
 */
package at.markushi.pixl.activities;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final ShareImageActivity activity;

    CancelClickListener(ShareImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if(this.activity.sendClient != null) {
            this.activity.sendClient.disconnect();
        }
        this.activity.finish();
    }
}
