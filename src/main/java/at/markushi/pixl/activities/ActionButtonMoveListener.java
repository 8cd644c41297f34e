/*
 * Wraps a caller's animation listener so that the end of HomeActivity's button move first resets
 * the button. Start, end and repeat events are then forwarded unchanged.
 */
package at.markushi.pixl.activities;

import android.view.animation.Animation;

/**
 * Ends HomeActivity's action button move: the button takes its usual visibility again and the
 * caller's listener is told.
 */
final class ActionButtonMoveListener implements Animation.AnimationListener {

    final HomeActivity activity;
    final Animation.AnimationListener listener;

    ActionButtonMoveListener(HomeActivity activity, Animation.AnimationListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        listener.onAnimationStart(animation);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Resetting comes before the caller hears of the end, so the caller already sees the
        // button shown or hidden as the current screen needs.
        activity.updateActionButton();
        listener.onAnimationEnd(animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        listener.onAnimationRepeat(animation);
    }
}
