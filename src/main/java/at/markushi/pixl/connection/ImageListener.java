/*
 * Callbacks through which a connection reports its attempts, success, failure, errors and received
 * frames; they may arrive off the UI thread, as the stream reader shows.
 */
package at.markushi.pixl.connection;

/**
 * Receives the progress of a ConnectionProxy and the images it delivers.
 */
public interface ImageListener {

    /**
     * attempt counts from 1.
     */
    void onConnecting(int attempt);

    void onConnected();

    void onConnectionFailed();

    /**
     * errorCode 16 is an authentication error.
     */
    void onError(int errorCode);

    void onNoDocument();

    /**
     * The JPEG starts at offset in data.
     */
    void onImageReceived(byte[] data, int offset);

    void onDocumentChanged();
}
