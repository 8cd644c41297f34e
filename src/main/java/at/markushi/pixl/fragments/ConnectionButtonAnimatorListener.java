package at.markushi.pixl.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the error shake by calling connectButton.setRingShown(false) and re-enabling the button that
 * onClick disabled.
 */
final class ConnectionButtonAnimatorListener extends
        AnimatorListenerAdapter {
    final NewConnectionFragment parent;

    ConnectionButtonAnimatorListener(NewConnectionFragment newConnectionFragment) {
        this.parent = newConnectionFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        parent.connectButton.setRingShown(false);
        parent.connectButton.setEnabled(true);
    }
}
