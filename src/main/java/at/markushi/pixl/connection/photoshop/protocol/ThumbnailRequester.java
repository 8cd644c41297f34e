/*
 * Single callback asking for a thumbnail of the document with that id.
 */
package at.markushi.pixl.connection.photoshop.protocol;

public interface ThumbnailRequester {

    void requestThumbnail(String documentId);
}
