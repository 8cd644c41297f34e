/*
 * Checks that Analytics turns exceptions and screens into analytics hits, by reading the log lines
 * the analytics classes write under the tag "GAv4-standin". It also checks that
 * NetworkUtils.calculateInSampleSize picks a sample size that never shrinks an image below the
 * requested size.
 */
package at.markushi.pixl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static String lastHit() {
        // Fails with an index error if nothing has been logged under this tag yet.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GAv4-standin");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void exceptionsAndScreensReachTheTracker() {
        // Created in this method, so the top stack frame, and with it the class, method and line
        // expected in the description, is this test.
        Exception exception = new IllegalStateException("boom");
        StackTraceElement top = exception.getStackTrace()[0];
        Analytics.trackException(RuntimeEnvironment.getApplication(), "Send data failed", exception);
        assertTrue(lastHit(), lastHit().endsWith("hit=exception description=Send data failed: "
                + top.getClassName() + "::" + top.getMethodName() + ":" + top.getLineNumber()));

        // Without an exception, the description is only the message, and the screen name is set to
        // that same message.
        Analytics.trackException(RuntimeEnvironment.getApplication(), "Connect failed", null);
        assertTrue(lastHit(), lastHit().endsWith("screen=Connect failed hit=exception description=Connect failed"));

        Analytics.trackScreen(RuntimeEnvironment.getApplication(), "Settings");
        assertTrue(lastHit(), lastHit().contains("screen=Settings"));
    }

    @Test
    public void sampleSizeKeepsTheImageAboveTheRequest() {
        // A sample size of 2 gives 2000 by 1500, still above 1000 by 750. Halving once more would
        // give exactly the request, and the expected 2 rules that out. 800 by 600 is already
        // smaller than the request, so it stays at 1.
        assertEquals(2, NetworkUtils.calculateInSampleSize(options(4000, 3000), 1000, 750));
        assertEquals(1, NetworkUtils.calculateInSampleSize(options(800, 600), 1000, 750));
    }

    private static BitmapFactory.Options options(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }
}
