/*
 * Defines a connection's life: connect with host, key, listener and throttle interval, then send a
 * bitmap or raw bytes, then disconnect.
 */
package at.markushi.pixl.connection;

import android.graphics.Bitmap;

/**
 * A live connection to an image source; progress and images arrive at the ImageListener.
 */
public interface ConnectionProxy {

    void connect(String host, String key, ImageListener callback, long throttleInterval);

    void disconnect();

    void sendBitmap(Bitmap bitmap);

    void sendData(byte[] data);
}
