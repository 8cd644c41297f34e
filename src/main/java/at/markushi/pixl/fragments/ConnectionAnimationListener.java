/*
 * Reveals the connect button once the activity's action button has finished moving onto its spot;
 * ConnectionAnimationRunnable creates it, and parent.parent reaches NewConnectionFragment through
 * that runnable.
 */
package at.markushi.pixl.fragments;

import android.view.View;
import android.view.animation.Animation;

final class ConnectionAnimationListener implements
        Animation.AnimationListener {
    final ConnectionAnimationRunnable parent;

    ConnectionAnimationListener(ConnectionAnimationRunnable connectionAnimationRunnable) {
        this.parent = connectionAnimationRunnable;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
         parent.parent.connectButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
