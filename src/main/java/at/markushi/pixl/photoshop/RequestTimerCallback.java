/*
 * Handles the throttle timer message by sending the deferred thumbnail request for the reader's
 * current document id. It does nothing when disconnected or when no document is open.
 */
package at.markushi.pixl.photoshop;

import android.os.Handler;
import android.os.Message;

final class RequestTimerCallback implements Handler.Callback {

    final PhotoshopConnectionHelper owner;

    RequestTimerCallback(final PhotoshopConnectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        if (this.owner.writer != null && this.owner.reader != null && !"0".equals(this.owner.reader.documentId)) {
            this.owner.requestThumbnail(this.owner.reader.documentId);
        }
        return false;
    }
}
