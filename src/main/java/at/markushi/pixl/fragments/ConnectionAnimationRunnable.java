/*
 * Measures where the connect button sits on screen and asks HomeActivity to slide its action
 * button to that y, attaching a listener that shows the connect button afterwards.
 */
package at.markushi.pixl.fragments;

import at.markushi.pixl.activities.HomeActivity;

final class ConnectionAnimationRunnable implements
    Runnable {
final NewConnectionFragment parent;

ConnectionAnimationRunnable(NewConnectionFragment newConnectionFragment) {
    this.parent = newConnectionFragment;
}

@Override
public final void run() {
    int[] location = new int[2];
    // location receives x and then y. Only y is used.
    parent.connectButton.getLocationOnScreen(location);
    ((HomeActivity) parent.getActivity()).moveActionButtonTo(location[1],
            new ConnectionAnimationListener(this));
}
}
