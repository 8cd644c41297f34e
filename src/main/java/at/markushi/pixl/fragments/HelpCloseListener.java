/*
 * Close button handler for HelpFragment; it finishes the host activity, closing the help screen
 * with it.
 */
package at.markushi.pixl.fragments;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener{
    final HelpFragment fragment;

    HelpCloseListener(HelpFragment helpFragment) {
        this.fragment = helpFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().finish();
    }
}
