/*
 * Runs PhotoshopConnectionHelper through the ConnectionProxy interface against a local
 * PhotoshopServer. Every callback is recorded in Events as a short string, and the tests poll with
 * await. Thumbnails are bounded to 100x100. Rewriting the document file is expected to produce a
 * new thumbnail, and deleting it produces noDocument. Other tests cover sendData, the thumbnail
 * throttle, and a single error report when the socket is closed. tearDown disconnects the client
 * before closing the server.
 */
package at.markushi.pixl.photoshop;

import static at.markushi.pixl.TestSupport.await;
import static at.markushi.pixl.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import at.markushi.pixl.connection.ConnectionProxy;
import at.markushi.pixl.connection.ImageListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import standin.PhotoshopServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoshopConnectionHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PhotoshopServer photoshop;
    private ConnectionProxy client;

    @After
    public void tearDown() {
        if (client != null) client.disconnect();
        if (photoshop != null) photoshop.close();
    }

    private Events connect(File image, long throttleInterval) throws Exception {
        photoshop = new PhotoshopServer("secret", image);
        photoshop.start();
        Events events = new Events();
        // With 100x100 bounds a 400x200 document arrives as 100x50, and a 200x400 one as 50x100.
        client = new PhotoshopConnectionHelper(RuntimeEnvironment.getApplication(), 100, 100);
        // The throttle interval is in milliseconds; tests pass 0 to send every request at once.
        client.connect("127.0.0.1", "secret", events, throttleInterval);
        return events;
    }

    @Test
    public void showsThumbnailsOfTheOpenDocument() throws Exception {
        File image = writeImage(folder.newFile("doc.png"), 400, 200, 0xff0000);
        final Events events = connect(image, 0L);

        await(() -> events.has("image 100x50"));
        // The first callback must be connection attempt 1.
        assertEquals("connecting 1", events.list.get(0));
        assertTrue(events.has("connected"));

        // Overwriting the same file with a portrait image must produce a 50x100 thumbnail.
        writeImage(image, 200, 400, 0x00ff00);
        await(() -> events.has("image 50x100"));

        // Deleting the document file must end in onNoDocument.
        assertTrue(image.delete());
        await(() -> events.has("noDocument"));
    }

    @Test
    public void sentDataArrivesAtItsSize() throws Exception {
        File image = writeImage(folder.newFile("doc.png"), 40, 40, 0);
        final Events events = connect(image, 0L);
        await(() -> events.has("connected"));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The 16x12 PNG is re-encoded as JPEG bytes, and the server's saved copy must keep the
        // 16-pixel width.
        ImageIO.write(ImageIO.read(writeImage(folder.newFile("send.png"), 16, 12, 0)), "jpg", jpeg);
        client.sendData(jpeg.toByteArray());
        final File data = new File(folder.getRoot(), "received-1.png");
        await(() -> data.length() > 0 && ImageIO.read(data) != null);
        assertEquals(16, ImageIO.read(data).getWidth());
    }

    @Test
    public void requestsWithinTheThrottleIntervalWaitForItsEnd() throws Exception {
        final Events events = connect(writeImage(folder.newFile("doc.png"), 400, 200, 0xff0000), 1500L);
        // Waits for the first thumbnail, which comes with connecting.
        await(() -> events.count("image 100x50") == 1);
        PhotoshopConnectionHelper helper = (PhotoshopConnectionHelper) client;
        helper.requestThumbnail("1");
        helper.requestThumbnail("1");
        // Two requests inside the 1500 ms interval, plus 1500 ms of real time without running the
        // looper, must deliver nothing new. That means the waiting happens on the main looper's
        // clock.
        Thread.sleep(1500);
        assertEquals(1, events.count("image 100x50"));

        // Advancing the looper 1500 ms releases the held request, and await stops at the second
        // image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(() -> events.count("image 100x50") == 2);
    }

    @Test
    public void aStreamThatFailsEndsTheReaderWithOneError() throws Exception {
        final Events events = connect(writeImage(folder.newFile("doc.png"), 40, 40, 0), 0L);
        await(() -> events.has("connected"));
        ((PhotoshopConnectionHelper) client).closeSocket();
        // Closing the socket from the client side must end the reader with error code 8.
        await(() -> events.has("error 8"));
        Thread.sleep(1000);
        // After a further second the error must still be reported only once.
        assertEquals(1, events.count("error 8"));
    }

    /** Records each callback as a short line; images as their decoded size. */
    static final class Events implements ImageListener {
        final List<String> list = new ArrayList<String>();

        synchronized boolean has(String event) {
            return list.contains(event);
        }

        synchronized int count(String event) {
            return Collections.frequency(list, event);
        }

        private synchronized void add(String event) {
            list.add(event);
        }

        public void onConnecting(int attempt) { add("connecting " + attempt); }
        public void onConnected() { add("connected"); }
        public void onConnectionFailed() { add("failed"); }
        public void onError(int code) { add("error " + code); }
        public void onNoDocument() { add("noDocument"); }
        public void onDocumentChanged() { add("documentChanged"); }

        public void onImageReceived(byte[] image, int offset) {
            // offset skips the bytes in front of the image data. decodeByteArray returns null for
            // bytes it cannot read, which is recorded as "undecodable".
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, offset, image.length - offset);
            add(bitmap == null ? "undecodable" : "image " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }
}
