/*
 * One queued wearable reply: the path and marshalled bytes that PhoneMessageHandler sends in
 * insertion order.
 */
package at.markushi.pixl.service;

final class PendingMessage {

    final WearPhoneService service;
    String path;
    byte[] data;

    PendingMessage(WearPhoneService service, String path, byte[] data) {
        this.service = service;
        this.path = path;
        this.data = data;
    }
}
