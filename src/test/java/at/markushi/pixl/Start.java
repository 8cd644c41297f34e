/*
 * Launches one activity under Robolectric with native graphics, lets the main looper run for two
 * seconds so delayed work can settle, then walks the decor view depth first and prints each
 * visible text. An empty field with a hint prints the hint in brackets instead. It then draws the
 * whole window into an ARGB bitmap and saves it as a PNG under target/. phone opens HomeActivity
 * directly. watch may first hand WearableLink a node id from the node system property, then opens
 * PreviewActivity.
 */
package at.markushi.pixl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.markushi.pixl.activities.HomeActivity;

import com.google.android.gms.wearable.WearableLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the phone or the watch program under Robolectric, their host here, prints the texts on
 * screen and writes a PNG of the window to target/. Not part of the test run:
 * mvn test -Dtest=Start#phone, or mvn test -Dtest=Start#watch [-Dnode=ID] (ID: a connected phone
 * node, as the paired phone would give).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void phone() throws Exception {
        show(HomeActivity.class, "phone");
    }

    @Test
    public void watch() throws Exception {
        // System.getProperty returns null when -Dnode is not given.
        String node = System.getProperty("node");
        // A missing or empty node property skips setConnectedNodes, so WearableLink keeps whatever
        // nodes it already holds.
        if (node != null && !node.isEmpty()) {
            WearableLink.setConnectedNodes(node);
        }
        show(PreviewActivity.class, "watch");
    }

    private static void show(Class<? extends Activity> type, String name) throws Exception {
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // idleFor moves the looper's clock forward two seconds and runs every message due in that
        // span, so delayed posts show up in both the printout and the picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + type.getSimpleName());
        print(root);
        // Bitmap.createBitmap rejects a zero width or height, so this relies on setup() having
        // already laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/" + name + ".png";
        // FileOutputStream creates no directories, so target/ must already exist, as it does once
        // the build has compiled the tests.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("== window written to " + file);
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is not VISIBLE, so one check drops a
        // hidden subtree together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint: "Studio" prints as Studio, an empty field with hint "Password"
            // prints as [Password], and a field with neither prints nothing.
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
