/*
 * Cancel handler for the edit dialog built in NewConnectionFragment.onCreateDialog; it only forces
 * the soft keyboard hidden on the activity window, and the dialog closes through AlertDialog's
 * normal button handling.
 */
package at.markushi.pixl.fragments;

import android.content.DialogInterface;
import android.view.WindowManager;

final class ConnectionDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final NewConnectionFragment parent;

    ConnectionDialogCancelListener(
            NewConnectionFragment newConnectionFragment) {
        this.parent = newConnectionFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
