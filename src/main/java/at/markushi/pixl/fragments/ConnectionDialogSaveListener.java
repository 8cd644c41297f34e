/*
 * Handles the edit dialog's OK button: it validates and stores the form through
 * NewConnectionFragment, stamps and stores the connection again, hides the keyboard, closes the
 * dialog, and asks the hosting list fragment to refresh.
 */
package at.markushi.pixl.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import at.markushi.pixl.database.DatabaseHelper;

final class ConnectionDialogSaveListener implements
        View.OnClickListener {
    final ConnectionDialogShowListener parent;

    ConnectionDialogSaveListener(
            ConnectionDialogShowListener connectionDialogShowListener) {
        this.parent = connectionDialogShowListener;
    }

    @Override
    public final void onClick(View view) {
        // validateAndSave has already put the connection and set its _id; on false it has marked
        // the fields with errors and the dialog stays open.
        if (parent.fragment.validateAndSave()) {
            parent.fragment.connection.createdAt = System
                    .currentTimeMillis();
            DatabaseHelper.getCupboard(
                    parent.fragment.getActivity()).put(
                    parent.fragment.connection);

            parent.fragment.getActivity().getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            parent.dialog.dismiss();
        }

        Fragment parentFragment = this.parent.fragment.getParentFragment();
        if (parentFragment instanceof ConnectionListRefreshable) {
            ((ConnectionListRefreshable) parentFragment).refresh();
        }
    }
}
