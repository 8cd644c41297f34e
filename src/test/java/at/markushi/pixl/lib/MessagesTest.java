/*
 * Round-trips each wearable message type through ParcelableUtil, picking the CREATOR for each path
 * with Messages.getCreator, which must return null for an unknown path. ConnectionsResponse is
 * compared field by field, including a null wifi. MessageCrypto is checked two ways: its encryptor
 * and decryptor must invert each other, and its ciphertext must decrypt under a fixed triple-DES
 * key and IV. Any change to how it derives the key from the password would therefore fail the
 * test.
 */
package at.markushi.pixl.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;

import at.markushi.pixl.connection.photoshop.protocol.MessageCrypto;
import at.markushi.pixl.lib.data.Connection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static Object roundTrip(String path, Parcelable message) {
        // Marshalled bytes are read back with the creator registered for the path, so a path
        // mapped to the wrong type fails the cast or the field checks.
        return ParcelableUtil.unmarshall(ParcelableUtil.marshall(message), Messages.getCreator(path));
    }

    @Test
    public void everyPathDecodesItsMessage() {
        // Distinct values for id, width and height catch fields written or read in the wrong
        // order.
        ConnectRequest connect = (ConnectRequest) roundTrip(Messages.PATH_CONNECT, new ConnectRequest(7L, 320, 290));
        assertEquals(7L, connect.id);
        assertEquals(320, connect.width);
        assertEquals(290, connect.height);
        assertEquals(42L, ((LaunchAndConnectRequest) roundTrip(Messages.PATH_LAUNCH_AND_CONNECT, new LaunchAndConnectRequest(42L))).id);
        assertTrue(roundTrip(Messages.PATH_GET_CONNECTIONS, new ConnectionsRequest()) instanceof ConnectionsRequest);
        assertTrue(roundTrip(Messages.PATH_EXIT, new ExitRequest(0)) instanceof ExitRequest);
        assertTrue(roundTrip(Messages.PATH_UPDATE, new UpdateCommand()) instanceof UpdateCommand);
        ConnectionStatus status = (ConnectionStatus) roundTrip(Messages.PATH_CONNECTION_STATUS,
                new ConnectionStatus(ConnectionStatus.STATE_CONNECTION_FAILED, "failed"));
        assertEquals(ConnectionStatus.STATE_CONNECTION_FAILED, status.state);
        assertEquals("failed", status.message);
        assertNull(Messages.getCreator("unknown"));
    }

    @Test
    public void connectionsResponseKeepsEveryField() {
        ArrayList<Connection> connections = new ArrayList<Connection>();
        connections.add(connection(1L, "Studio", "192.168.1.20", "ssid"));
        // A null wifi checks that nulls survive marshalling as well as strings do.
        connections.add(connection(2L, "Laptop", "10.0.0.5", null));

        ConnectionsResponse response = ParcelableUtil.unmarshall(
                ParcelableUtil.marshall(new ConnectionsResponse(connections)), ConnectionsResponse.CREATOR);

        assertEquals(2, response.connections.size());
        for (int i = 0; i < 2; i++) {
            Connection expected = connections.get(i);
            Connection actual = response.connections.get(i);
            assertEquals(expected._id, actual._id);
            assertEquals(expected.name, actual.name);
            assertEquals(expected.hostname, actual.hostname);
            assertEquals(expected.password, actual.password);
            assertEquals(expected.wifi, actual.wifi);
            assertEquals(expected.lastConnection, actual.lastConnection);
        }
    }

    @Test
    public void messageCryptoDerivesPhotoshopKey() throws Exception {
        MessageCrypto crypto = new MessageCrypto("Swordfish");
        byte[] plain = "documentID\r12".getBytes("UTF-8");
        // One MessageCrypto's encryptor and decryptor must be inverses: encrypting and then
        // decrypting returns the same bytes.
        byte[] encrypted = crypto.encryptor.doFinal(plain);
        assertArrayEquals(plain, crypto.decryptor.doFinal(encrypted));

        // An independent JCE cipher with a fixed key and IV must also decrypt the ciphertext. A
        // different key or IV would most likely fail the padding check or give other bytes.
        Cipher reference = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        reference.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(hex("e41a87d71d239b24433becf50ea2b6a9f035d9e11a979b39"), "DESede"),
                new IvParameterSpec(hex("000000005d260000")));
        assertArrayEquals(plain, reference.doFinal(encrypted));
    }

    private static Connection connection(Long id, String name, String hostname, String wifi) {
        Connection connection = new Connection();
        connection._id = id;
        connection.name = name;
        connection.hostname = hostname;
        connection.password = "secret";
        connection.wifi = wifi;
        // lastConnection follows from the id: 1000 for row 1 and 2000 for row 2, so each row has a
        // distinct value to compare.
        connection.lastConnection = 1000L * id;
        return connection;
    }

    private static byte[] hex(String text) {
        // Two hex digits make one byte, so an odd trailing digit is dropped.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits: "ff" parses to 255 and is stored as -1.
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
