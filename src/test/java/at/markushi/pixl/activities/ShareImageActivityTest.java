/*
 * Shares a generated PNG with ShareImageActivity through an ACTION_SEND intent and waits until the
 * connection list has loaded. It then picks a row and follows the upload through the activity's
 * status text, progress bar and result views. In the first test a PhotoshopServer accepts the
 * image, which the test expects in the temporary folder as received-1.png. The second test starts
 * no server at all, so the chosen host must fail and show a done button that finishes the
 * activity.
 */
package at.markushi.pixl.activities;

import static at.markushi.pixl.TestSupport.await;
import static at.markushi.pixl.TestSupport.resetDatabase;
import static at.markushi.pixl.TestSupport.store;
import static at.markushi.pixl.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import at.markushi.pixl.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import standin.PhotoshopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoshopServer photoshop;
    private ActivityController<ShareImageActivity> controller;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (photoshop != null) photoshop.close();
    }

    /** Shares a 1280x960 PNG and chooses the list's row (after its header). */
    private ShareImageActivity shareAndChoose(int row) throws Exception {
        // The colour 0x2266aa is checked again on a pixel of the received image.
        File shared = writeImage(folder.newFile("shared.png"), 1280, 960, 0x2266aa);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        controller = Robolectric.buildActivity(ShareImageActivity.class, intent).setup();
        ShareImageActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The expected count of 3 is the header plus the two stored connections. The adapter only
        // appears once loading completes, so await keeps draining the looper until then.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The selection goes by position only, with a null view and id 0. Row 1 is the connection
        // with the largest lastConnection: Studio (2000) in the first test, Away (2000) in the
        // second.
        list.performItemClick(null, row, 0);
        return activity;
    }

    @Test
    public void sendsTheSharedImageToTheChosenConnection() throws Exception {
        File document = writeImage(folder.newFile("doc.png"), 40, 40, 0);
        photoshop = new PhotoshopServer("secret", document);
        photoshop.start();
        store("Away", "127.0.0.3", 1000L);
        store("Studio", "127.0.0.1", 2000L);

        final ShareImageActivity activity = shareAndChoose(1);
        // Once a connection is chosen, the list container is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals("Studio", activity.connectionName);

        await(() -> activity.getString(R.string.image_sent).equals(activity.statusText.getText().toString()));
        final File received = new File(folder.getRoot(), "received-1.png");
        await(() -> received.length() > 0 && ImageIO.read(received) != null);
        BufferedImage image = ImageIO.read(received);
        // 1280x960 against the 320x470 screen is decoded at half size.
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());
        // The mask drops the alpha byte that getRGB returns, so only the colour itself is
        // compared.
        assertEquals(0x2266aa, image.getRGB(10, 10) & 0xffffff);
        assertEquals(View.VISIBLE, activity.successView.getVisibility());
        // A finished upload must leave the success view showing and the progress bar at 100.
        assertEquals(100, activity.progressBar.getProgress());
    }

    @Test
    public void aHostThatDoesNotAnswerFails() throws Exception {
        // Nothing listens here, since this test starts no server, so connecting to Away fails.
        store("Away", "127.0.0.3", 2000L);
        store("Studio", "127.0.0.1", 1000L);

        final ShareImageActivity activity = shareAndChoose(1);
        String failed = activity.getString(R.string.connection_failed, "Away");
        // connection_failed is formatted with the chosen connection's name.
        await(() -> failed.equals(activity.statusText.getText().toString()));
        assertEquals(View.VISIBLE, activity.doneButton.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        activity.doneButton.performClick();
        // The done button ends the activity.
        assertTrue(activity.isFinishing());
    }
}
