/*
 * Reads the default display's size in pixels, reusing the caller's Point when one is passed so no
 * new object is made.
 */
package at.markushi.pixl.lib;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class PixlUtil {

    /**
     * Writes the display's size in pixels into size (a new Point when size is null) and returns it.
     */
    public static Point getScreenSize(Context context, Point size) {
        if (size == null) {
            size = new Point();
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
