/*
 * Installs ConnectionDialogSaveListener as the positive button's click listener when the dialog
 * appears, which stops AlertDialog from closing on every OK click and lets invalid input keep the
 * dialog open.
 */
package at.markushi.pixl.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class ConnectionDialogShowListener implements
            DialogInterface.OnShowListener {
        final NewConnectionFragment fragment;
        final AlertDialog dialog;

        ConnectionDialogShowListener(
                NewConnectionFragment newConnectionFragment,
                AlertDialog alertDialog) {
            this.fragment = newConnectionFragment;
            this.dialog = alertDialog;
        }

        @Override
        public final void onShow(DialogInterface dialog) {
            // The button exists by the time onShow runs.
            Button b = this.dialog.getButton(
                    AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new ConnectionDialogSaveListener(
                    this));
        }
    }
