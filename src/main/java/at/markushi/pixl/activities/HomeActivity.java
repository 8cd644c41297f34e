/*
 * Chooses the connection list or the new-connection form as the bottom screen, stacks the form or
 * a connection's preview above it, and keeps the round action button in step. listIsBase records
 * which screen is at the bottom and survives recreation through the saved state. Every back-stack
 * change and every reset funnels into updateActionButton, which shows the button only when the
 * list is the base and nothing is stacked. Fragments call back through ConnectionActions when a
 * connection is saved or the last one is gone. moveActionButtonTo lets a fragment animate the
 * button to a point before its own button takes over.
 */
package at.markushi.pixl.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import at.markushi.pixl.R;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.fragments.ConnectionActions;
import at.markushi.pixl.fragments.ConnectionListFragment;
import at.markushi.pixl.fragments.NewConnectionFragment;
import at.markushi.pixl.fragments.PreviewFragment;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.ui.CircleButton;

/**
 * The phone's start screen: the connection list when a connection is stored, else the form for a
 * new one. The round action button opens the form; it shows only while the list is on screen.
 */
public final class HomeActivity extends FragmentActivity implements ConnectionActions, View.OnClickListener,
        FragmentManager.OnBackStackChangedListener {

    CircleButton actionButton;

    /**
     * True while the list is the bottom screen of the container; false when the form is.
     */
    private boolean listIsBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        actionButton = (CircleButton) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        if (savedInstanceState == null) {
            // At least one stored connection makes the list the base; an empty table starts with
            // the form.
            listIsBase = DatabaseHelper.getCupboard(this).query(Connection.class).get() != null;
            Fragment fragment = listIsBase
                    ? ConnectionListFragment.newInstance(getString(R.string.title_connections))
                    : newConnectionFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            // On recreation the fragment manager restores the fragments itself, so only the flag
            // is read back; the key must match the one in onSaveInstanceState.
            listIsBase = savedInstanceState.getBoolean("listIsBase");
        }
        // Runs on both paths, so the button matches either the restored base or the newly chosen
        // one.
        updateActionButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("listIsBase", listIsBase);
    }

    private NewConnectionFragment newConnectionFragment() {
        return NewConnectionFragment.newInstance(getString(R.string.title_new_connection),
                getString(R.string.subtitle_new_connection), true);
    }

    /**
     * The action button: the new-connection form above the list.
     */
    @Override
    public void onClick(View view) {
        // Pushed on the back stack, so Back returns to the list, and the back-stack change hides
        // the button while the form is up.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, newConnectionFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onConnectionSaved(Connection connection) {
        if (!listIsBase) {
            // The first connection: the list becomes the base under its preview.
            listIsBase = true;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ConnectionListFragment.newInstance(getString(R.string.title_connections)))
                    .commit();
        }
        // The preview goes on the back stack so Back returns to the list; that back-stack change
        // also refreshes the button through onBackStackChanged.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PreviewFragment.newInstance(connection._id))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onConnectionsEmpty() {
        listIsBase = false;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, newConnectionFragment()).commit();
        // A replace without the back stack fires no back-stack change, so the button is refreshed
        // here by hand.
        updateActionButton();
    }

    @Override
    public void onBackStackChanged() {
        updateActionButton();
    }

    /**
     * Shows the action button and moves it to screen position y; at the end it is hidden again and
     * listener is told, so the form's own button takes its place.
     */
    public void moveActionButtonTo(int y, Animation.AnimationListener listener) {
        int[] location = new int[2];
        actionButton.getLocationOnScreen(location);
        // Made visible even when updateActionButton would hide it, so the move can be seen.
        actionButton.setVisibility(View.VISIBLE);

        // The move is relative to where the button sits now. A button at screen y 1500 sent to y
        // 400 travels 400 - 1500 = -1100 pixels upward.
        Animation move = new TranslateAnimation(0, 0, 0, y - location[1]);
        move.setDuration(300);
        // The wrapper runs updateActionButton at the end, so a button shown only for the move does
        // not stay visible.
        move.setAnimationListener(new ActionButtonMoveListener(this, listener));
        actionButton.startAnimation(move);
    }

    /**
     * Ends any move and puts the action button back in its place, shown only with the list.
     */
    public void restoreActionButton() {
        // Clearing the animation drops any running translation, so the button snaps back to its
        // layout place.
        actionButton.clearAnimation();
        updateActionButton();
    }

    final void updateActionButton() {
        // Example: list as base with one preview stacked gives a count of 1, so the button is
        // hidden. INVISIBLE rather than GONE keeps its place in the layout, which
        // moveActionButtonTo measures with getLocationOnScreen.
        boolean listShown = listIsBase && getSupportFragmentManager().getBackStackEntryCount() == 0;
        actionButton.setVisibility(listShown ? View.VISIBLE : View.INVISIBLE);
    }
}
