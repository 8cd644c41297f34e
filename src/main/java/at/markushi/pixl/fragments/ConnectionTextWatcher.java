/*
 * Clears the error look of NewConnectionFragment's form on the first edit after a failed
 * validation, one watcher instance being shared by the name, hostname and password fields.
 */
package at.markushi.pixl.fragments;

import android.text.Editable;

import at.markushi.pixl.R;

final class ConnectionTextWatcher implements
        android.text.TextWatcher {
    final NewConnectionFragment parent;

    ConnectionTextWatcher(NewConnectionFragment newConnectionFragment) {
        this.parent = newConnectionFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // invalidInput is set by validateAndSave on failure and cleared here, so later edits do
        // nothing until the next failed attempt.
        if (parent.invalidInput) {
            parent.invalidInput = false;
            parent.hostnameView.setError(null);
            parent.passwordView.setError(null);

            // subtitleView and connectButton are null in edit-dialog mode; otherwise this restores
            // the subtitle argument, tick icon and accent colour that onClick replaced.
            if (parent.subtitleView != null) {
                parent.subtitleView.setText(parent.getArguments()
                        .getString("subtitle"));
            }
            if (parent.connectButton != null) {
             parent.connectButton
                        .setImageResource(R.drawable.ic_action_tick);
                parent.connectButton.setColor(parent.getResources()
                        .getColor(R.color.accent));
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start,
                                        int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before,
                                    int count) {
    }
}
