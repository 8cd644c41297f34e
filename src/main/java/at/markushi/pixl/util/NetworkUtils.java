/*
 * Static helpers that pick a bitmap decode sample size and read the current Wi-Fi SSID and IPv4
 * address. The two Wi-Fi getters return null instead of throwing.
 */
package at.markushi.pixl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

@SuppressLint("NewApi")
public final class NetworkUtils {

    /**
     * Doubles the sample size while both halved dimensions, divided by it, still exceed the
     * request, so the result is a power of two. For example, 4000x3000 with a 1000x750 request
     * gives halves of 2000x1500. Factor 1 passes; factor 2 gives 1000, which is not above 1000, so
     * 2 is returned. Images within the request return 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static String getWifiSsid(Context context) {
        String ssid = null;
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            ssid = wifiInfo.getSSID();
        } catch (Exception e){
        }

        return ssid;
    }

    public static String getIpAddress(Context context) {
        String ipAddress = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Stays null unless the Wi-Fi network is connected.
            if (info.isConnected()) {
                WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();

                // formatIpAddress renders the int address as a dotted IPv4 string.
                ipAddress = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            }
        } catch (Exception e){
        }

        return ipAddress;
    }
}
