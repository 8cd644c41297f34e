/*
 * Helpers shared by the Robolectric tests. await polls a condition while draining the main looper,
 * so results that background threads post back are actually delivered. resetDatabase drops the
 * DatabaseHelper instance left over from an earlier test. store writes a Connection through the
 * Cupboard compartment. writeImage produces solid-colour PNGs, which the tests use as open
 * documents and as shared images.
 */
package at.markushi.pixl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.lib.data.Connection;

import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * Waiting for the app's background work while the main looper runs, and test images.
 */
public final class TestSupport {

    public interface Condition {
        /**
         * May throw, for example from ImageIO.read on a half-written file. The exception leaves
         * await and fails the test; the condition is not retried.
         */
        boolean met() throws Exception;
    }

    /**
     * Runs the main looper until the condition holds, for up to 30 seconds.
     */
    public static void await(Condition condition) throws Exception {
        // The deadline uses wall-clock time, not the looper's clock, which idle() never advances.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // idle() runs only the messages already due, so callbacks that other threads post are
            // delivered on every pass. Delayed messages stay queued, which is why some tests call
            // idleFor themselves.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            // The condition is checked before the deadline, so a condition first met on the final
            // pass still counts as success.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The real sleep gives background threads time to make progress between passes.
            Thread.sleep(50);
        }
    }

    /**
     * Forgets the database that an earlier test's application opened: DatabaseHelper keeps its
     * helper in a static field, which outlives Robolectric's application.
     */
    public static void resetDatabase() throws Exception {
        // Reflection ties this to the field name "instance"; renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseHelper old = (DatabaseHelper) instance.get(null);
        if (old != null) {
            // The old helper is closed before the field is nulled, so the connection it opened for
            // an earlier application is not left open.
            old.close();
        }
        instance.set(null, null);
    }

    /**
     * Stores a connection with the password "secret" and returns its id.
     */
    public static long store(String name, String hostname, long lastConnection) {
        Connection connection = new Connection();
        connection.name = name;
        connection.hostname = hostname;
        connection.password = "secret";
        connection.lastConnection = lastConnection;
        // put returns the row id that Cupboard assigned. Tests use it to open or look up the same
        // row.
        return DatabaseHelper.getCupboard(RuntimeEnvironment.getApplication()).put(connection);
    }

    /**
     * Writes a PNG of one colour.
     */
    public static File writeImage(File file, int width, int height, int rgb) throws IOException {
        // TYPE_INT_RGB has no alpha and Color(int) reads only the low 24 bits, so for example
        // 0x2266aa fills every pixel opaque with that colour.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ImageIO.write(image, "png", file);
        return file;
    }
}
