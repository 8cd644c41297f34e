/*
 * Opens a PreviewFragment inside HomeActivity for a connection to a PhotoshopServer whose document
 * is a 400x200 red PNG. It gets there by calling onConnectionSaved directly instead of submitting
 * the form. With the right password, the test expects a thumbnail whose width is twice its height,
 * a hidden status area, and a connection time saved to the database. With a wrong password, it
 * expects a visible status whose last line is authentication_error and no image.
 */
package at.markushi.pixl.fragments;

import static at.markushi.pixl.TestSupport.await;
import static at.markushi.pixl.TestSupport.resetDatabase;
import static at.markushi.pixl.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import at.markushi.pixl.R;
import at.markushi.pixl.activities.HomeActivity;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.lib.data.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;


import standin.PhotoshopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoshopServer photoshop;
    private ActivityController<HomeActivity> controller;
    /**
     * The same object is filled in by open() and read back by the tests, which use its _id to look
     * the row up again.
     */
    private Connection connection = new Connection();

    @Before
    public void setUp() throws Exception {
        resetDatabase();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (photoshop != null) photoshop.close();
    }

    @Test
    public void showsTheDocumentsThumbnailAndStoresTheConnectionTime() throws Exception {
        final PreviewFragment preview = open("secret");
        await(() -> preview.previewView.hasImage());
        assertEquals(View.GONE, preview.statusContainer.getVisibility());
        assertTrue(preview.previewView.bitmapWidth > 0);
        // The aspect check holds at any scale: 400x200 gives width equal to twice the height.
        assertEquals(preview.previewView.bitmapWidth, 2 * preview.previewView.bitmapHeight);
        // open() never sets lastConnection, so a positive value can only come from the fragment
        // recording the connection.
        await(() -> DatabaseHelper.getCupboard(preview.getActivity()).get(Connection.class, connection._id).lastConnection > 0);
    }

    @Test
    public void wrongPasswordShowsTheAuthenticationError() throws Exception {
        final PreviewFragment preview = open("wrong");
        final String error = preview.getString(R.string.authentication_error);
        // The error is expected as the last line of the status text, after whatever text comes
        // before it.
        await(() -> preview.statusTextView.getText().toString().endsWith("\n" + error));
        assertEquals(View.VISIBLE, preview.statusContainer.getVisibility());
        assertFalse(preview.previewView.hasImage());
    }

    /** Stores a connection to the stand-in (a 400x200 document) and opens its preview. */
    private PreviewFragment open(String password) throws Exception {
        // The server always expects "secret", so the password argument alone decides whether
        // authentication succeeds.
        photoshop = new PhotoshopServer("secret", writeImage(folder.newFile("doc.png"), 400, 200, 0xff0000));
        photoshop.start();
        connection.name = "Studio";
        connection.hostname = "127.0.0.1";
        connection.password = password;
        // put returns the assigned id, which is stored back so the object and the row share it.
        connection._id = DatabaseHelper.getCupboard(RuntimeEnvironment.getApplication()).put(connection);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().onConnectionSaved(connection);
        // idle() commits the transaction that onConnectionSaved started, so findFragmentById
        // returns the preview.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreviewFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
