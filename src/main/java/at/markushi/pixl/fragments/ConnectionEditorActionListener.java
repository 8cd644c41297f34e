/*
 * Lets the keyboard's done, search or Enter key submit NewConnectionFragment's form as if the
 * connect button had been pressed.
 */
package at.markushi.pixl.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ConnectionEditorActionListener implements
        TextView.OnEditorActionListener {
    final NewConnectionFragment parent;

    ConnectionEditorActionListener(NewConnectionFragment newConnectionFragment) {
        this.parent = newConnectionFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId,
                                                      KeyEvent keyEvent) {
        // Done and Search submit without reading keyEvent, which is null for soft-keyboard actions.
        // Otherwise only an Enter key-down submits.
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH) || (keyEvent != null && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // NewConnectionFragment.onClick ignores its view argument, so null is passed;
            // returning true consumes the action so the editor does no default handling.
            parent.onClick(null);
            return true;
        }
        // Other actions fall through to the editor's default behaviour.
        return false;
    }
}
