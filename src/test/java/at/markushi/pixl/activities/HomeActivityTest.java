/*
 * Drives HomeActivity through an ActivityController and checks which fragment fills
 * R.id.container, whether action_button is visible, and the text in the connection list rows. Data
 * is set up through the Cupboard database, which is cleared before each test. After every
 * interaction the helpers advance the main looper one second, so fragment transactions, list
 * reloads and animations finish before any assert. Robolectric records started services but does
 * not run them, so the reachability test runs the SocketAvailableService intent by hand against a
 * PhotoshopServer. tearDown finishes the lifecycle, closes the server and resets WearableLink.
 */
package at.markushi.pixl.activities;

import static at.markushi.pixl.TestSupport.resetDatabase;
import static at.markushi.pixl.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.fragments.ConnectionListFragment;
import at.markushi.pixl.fragments.NewConnectionFragment;
import at.markushi.pixl.fragments.PreviewFragment;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.pixl.service.SocketAvailableService;

import com.google.android.gms.wearable.WearableLink;

import nl.qbusict.cupboard.DatabaseCompartment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

import standin.PhotoshopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Replaced on each start(), so tearDown only winds down the activity that started last.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private PhotoshopServer photoshop;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (photoshop != null) photoshop.close();
        WearableLink.reset();
    }

    @Test
    public void startsWithTheFormWithoutConnectionsElseWithTheList() {
        // With an empty database the activity opens on the form and hides the add button.
        start();
        assertTrue(shown() instanceof NewConnectionFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.action_button).getVisibility());
        // The first activity is destroyed here because start() is about to overwrite controller,
        // and tearDown would never reach it.
        controller.pause().stop().destroy();

        store("Studio", "127.0.0.1", 1);
        start();
        assertTrue(shown() instanceof ConnectionListFragment);
        // Position 1 is the first connection, because position 0 is the list header.
        assertEquals("Studio", row(1, R.id.name));
        View action = activity.findViewById(R.id.action_button);
        assertEquals(View.VISIBLE, action.getVisibility());
        // The visible add button swaps the list for the form and hides itself again.
        action.performClick();
        idle();
        assertTrue(shown() instanceof NewConnectionFragment);
        assertEquals(View.INVISIBLE, action.getVisibility());
    }

    @Test
    public void createsAConnectionOnlyFromValidInput() {
        start();
        View form = shown().getView();
        // An empty name passes, but a three-part address and an empty password must each set an
        // error on their own field.
        fill(form, "", "192.168.1", "");
        // The soft keyboard's Next comes without a key event and does not submit.
        ((TextView) form.findViewById(R.id.password)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertNull(((TextView) form.findViewById(R.id.password)).getError());
        form.findViewById(R.id.connect).performClick();
        assertEquals(activity.getString(R.string.invalid_ip_format), error(form, R.id.hostname));
        assertEquals(activity.getString(R.string.invalid_password), error(form, R.id.password));
        // get() on an empty query returns null, which proves the invalid form stored nothing.
        assertNull(db().query(Connection.class).get());
        idle();

        // A name that is only a space is stored as default_connection_name, and a valid submit
        // opens the preview.
        fill(form, " ", "127.0.0.2", "secret");
        form.findViewById(R.id.connect).performClick();
        idle();
        Connection stored = db().query(Connection.class).get();
        assertEquals(activity.getString(R.string.default_connection_name), stored.name);
        assertEquals("127.0.0.2", stored.hostname);
        assertTrue(shown() instanceof PreviewFragment);
        // The preview receives the new row's id in its "id" argument. _id is a boxed Long, so the
        // cast unboxes it for the comparison.
        assertEquals((long) stored._id, shown().getArguments().getLong("id"));

        // Back from the preview returns to the list, not the form, because a connection now
        // exists.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof ConnectionListFragment);
        assertEquals(activity.getString(R.string.default_connection_name), row(1, R.id.name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_button).getVisibility());
    }

    @Test
    public void listsNewestFirstMarksReachableHostsAndOpensATappedOne() throws Exception {
        // lastConnection values 1 and 2 make "Newer" row 1 and "Older" row 2 in a newest-first
        // list.
        store("Older", "127.0.0.1", 1);
        long newer = store("Newer", "127.0.0.2", 2);
        // The document file is never created; this test only needs the server to accept
        // connections.
        photoshop = new PhotoshopServer("secret", new File("none.png"));
        photoshop.start();
        start();
        assertEquals("Newer", row(1, R.id.name));
        assertEquals("Older", row(2, R.id.name));
        assertEquals("127.0.0.1", row(2, R.id.hostname));

        // Robolectric records the service start that the list issued when it loaded; the service
        // is not run.
        Intent probe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SocketAvailableService.class.getName(), probe.getComponent().getClassName());
        // handleIntent runs the service's work synchronously on the test thread, and idle() then
        // delivers its result to the list.
        Robolectric.buildIntentService(SocketAvailableService.class, probe).create().handleIntent();
        idle();
        assertEquals(activity.getString(R.string.available), row(2, R.id.hostname));
        assertEquals("127.0.0.2", row(1, R.id.hostname));

        // The item click passes position 1 and the row id, and the preview must open with that
        // same id.
        list().performItemClick(list().getChildAt(1), 1, newer);
        idle();
        assertEquals(newer, shown().getArguments().getLong("id"));
    }

    @Test
    public void editsThroughTheDialogOnlyWithValidInput() {
        long id = store("Studio", "127.0.0.1", 1);
        start();
        menu(1, R.id.edit_connection);
        // The edit form is a NewConnectionFragment shown as a dialog from the list fragment's
        // child fragment manager under the tag "dialog".
        NewConnectionFragment edit = (NewConnectionFragment) shown().getChildFragmentManager().findFragmentByTag("dialog");
        AlertDialog dialog = (AlertDialog) edit.getDialog();
        View form = dialog.getWindow().getDecorView();
        assertEquals("Studio", ((TextView) form.findViewById(R.id.name)).getText().toString());

        // An invalid address must keep the dialog open and leave the stored hostname unchanged.
        fill(form, "Office", "no address", "secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("127.0.0.1", db().get(Connection.class, id).hostname);

        fill(form, "Office", "127.0.0.3", "secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.3", db().get(Connection.class, id).hostname);
        // A valid edit updates the existing row in place, so there is still exactly one row, now
        // named "Office".
        assertEquals(1, db().query(Connection.class).list().size());
        assertEquals("Office", row(1, R.id.name));
    }

    @Test
    public void deletingReloadsTheListAndTheLastOneBringsBackTheForm() {
        store("Older", "127.0.0.1", 1);
        store("Newer", "127.0.0.2", 2);
        start();
        // Deleting row 1 removes "Newer". The list then has two children, the header and "Older".
        menu(1, R.id.delete_connection);
        assertEquals(1, db().query(Connection.class).list().size());
        assertEquals(2, list().getChildCount());
        assertEquals("Older", row(1, R.id.name));

        // Deleting the last connection empties the table and brings back the form with the add
        // button hidden.
        menu(1, R.id.delete_connection);
        assertNull(db().query(Connection.class).get());
        assertTrue(shown() instanceof NewConnectionFragment);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.action_button).getVisibility());
    }

    private void start() {
        // setup() runs create, start, resume and makes the activity visible.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Lets moves, shakes and layout finish. */
    private static void idle() {
        // Moves the looper clock one second and runs everything due within it; messages scheduled
        // later than that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static DatabaseCompartment db() {
        return DatabaseHelper.getCupboard(RuntimeEnvironment.getApplication());
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** A text of the list's row at position (0 is the header). */
    private String row(int position, int id) {
        // getChildAt counts laid-out children only. It matches adapter positions here because the
        // short list is never scrolled.
        return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
    }

    private void menu(int position, int item) {
        // The row's edit button opens a PopupMenu. Its listener is then called directly with the
        // chosen item, since the menu itself is not clicked.
        list().getChildAt(position).findViewById(R.id.edit).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static void fill(View form, String name, String hostname, String password) {
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.hostname)).setText(hostname);
        ((TextView) form.findViewById(R.id.password)).setText(password);
    }

    private static String error(View form, int id) {
        // getError may return null; String.valueOf turns that into the text "null", so a missing
        // error fails the comparison instead of throwing.
        return String.valueOf(((TextView) form.findViewById(id)).getError());
    }
}
