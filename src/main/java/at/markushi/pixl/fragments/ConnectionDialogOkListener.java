/*
 * Gives the edit dialog's builder a positive button; ConnectionDialogShowListener replaces that
 * button's click handling once shown, so saving happens there.
 */
package at.markushi.pixl.fragments;

import android.content.DialogInterface;

final class ConnectionDialogOkListener implements
        android.content.DialogInterface.OnClickListener {
    final NewConnectionFragment parent;

    ConnectionDialogOkListener(
            NewConnectionFragment newConnectionFragment) {
        this.parent = newConnectionFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
