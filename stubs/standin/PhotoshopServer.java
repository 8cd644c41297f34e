/*
 * Plain stand-in for Photoshop's remote connection (Photoshop is a host program that is not here),
 * written for this project. It serves the protocol as the client in at.markushi.pixl.photoshop
 * uses it, on 127.0.0.1:49494, the port the client uses:
 *   frame: 4-byte length (of what follows), 4-byte status, content encrypted with MessageCrypto
 *   (status 0) or plain (status not 0); content: protocol version 1, transaction id, type
 *   (1 error, 2 JavaScript, 3 image), body.
 * It runs no JavaScript: it recognises the client's three scripts (the open document's id, event
 * subscriptions, the document thumbnail). The open document is an image file; an image the client
 * sends is saved beside it as received-<n>.png and becomes the open document. Changes to the file
 * on disk and its deletion are reported to the subscribers of documentChanged / closedDocument.
 *
 *   java -cp target/classes standin.PhotoshopServer --password PW --image FILE
 */
package standin;

import at.markushi.pixl.connection.photoshop.protocol.MessageCrypto;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class PhotoshopServer {

    private static final int PORT = 49494;
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_JAVASCRIPT = 2;
    private static final int TYPE_IMAGE = 3;

    // "stringIDToTypeID( 'eventIDAttr' ), stringIDToTypeID( 'EVENT' )" in a subscription
    private static final Pattern EVENT = Pattern.compile("'eventIDAttr'\\s*\\)\\s*,\\s*stringIDToTypeID\\(\\s*'([^']*)'");
    // "stringIDToTypeID( 'NAME' ),VALUE)" in the thumbnail script
    private static final Pattern INTEGER = Pattern.compile("stringIDToTypeID\\(\\s*'(\\w+)'\\s*\\)\\s*,\\s*(-?\\d+)\\s*\\)");

    private final String password;
    private final File folder;
    private final List<Client> clients = new ArrayList<Client>();
    private volatile boolean running;
    private ServerSocket serverSocket;
    private Thread watcher;

    // The open document (none when null, with id 0); guarded by this.
    private File document;
    private int documentId;
    private int nextId = 1;
    private long documentModified;
    private long documentLength;

    /**
     * image is the open document (none when the file does not exist); received images are saved
     * in its folder.
     */
    public PhotoshopServer(String password, File image) {
        this.password = password;
        File file = image.getAbsoluteFile();
        this.folder = file.getParentFile();
        if (file.isFile()) {
            open(file);
        }
    }

    public static void main(String[] args) throws Exception {
        String password = null;
        File image = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--password")) {
                password = args[i + 1];
            } else if (args[i].equals("--image")) {
                image = new File(args[i + 1]);
            }
        }
        if (password == null || image == null) {
            System.err.println("usage: java -cp target/classes standin.PhotoshopServer --password PW --image FILE");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        new PhotoshopServer(password, image).start();
        System.out.println("Photoshop stand-in listening on 127.0.0.1:" + PORT + ", open document " + image);
        Thread.currentThread().join();
    }

    /**
     * Returns once the server listens; connections are served on daemon threads.
     */
    public void start() throws IOException {
        serverSocket = Sockets.listen("127.0.0.1", PORT);
        running = true;
        Sockets.daemon(new Runnable() {
            public void run() {
                accept();
            }
        }, "photoshop-standin-accept");
        watcher = Sockets.daemon(new Runnable() {
            public void run() {
                watch();
            }
        }, "photoshop-standin-watch");
    }

    /**
     * Stops accepting, closes the clients' connections and stops watching the document.
     */
    public void close() {
        running = false;
        Sockets.closeQuietly(serverSocket);
        if (watcher != null) {
            watcher.interrupt();
        }
        synchronized (clients) {
            for (Client client : clients) {
                client.close();
            }
            clients.clear();
        }
    }

    private void accept() {
        while (running) {
            try {
                final Client client = new Client(serverSocket.accept());
                synchronized (clients) {
                    if (!running) {
                        client.close();
                        return;
                    }
                    clients.add(client);
                }
                Sockets.daemon(new Runnable() {
                    public void run() {
                        client.serve();
                    }
                }, "photoshop-standin-client");
            } catch (Exception e) {
                if (running) {
                    System.err.println("Photoshop stand-in: accept failed: " + e);
                }
            }
        }
    }

    // Polls the open document's file: a change goes to documentChanged, a deletion to closedDocument.
    private void watch() {
        // Only changes that reach the file on disk are seen, merged into at most one event per 200
        // ms poll, whereas Photoshop itself sends these events for what happens in its open
        // documents.
        while (running) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            String event = null;
            int id;
            synchronized (this) {
                id = documentId;
                if (document == null) {
                    continue;
                } else if (!document.exists()) {
                    document = null;
                    documentId = 0;
                    event = "closedDocument";
                } else if (document.lastModified() != documentModified || document.length() != documentLength) {
                    documentModified = document.lastModified();
                    documentLength = document.length();
                    event = "documentChanged";
                }
            }
            if (event != null) {
                post(event, id);
            }
        }
    }

    private void post(String event, int id) {
        List<Client> all;
        synchronized (clients) {
            all = new ArrayList<Client>(clients);
        }
        for (Client client : all) {
            client.event(event, id);
        }
    }

    private synchronized void open(File file) {
        document = file;
        documentId = nextId++;
        documentModified = file.lastModified();
        documentLength = file.length();
    }

    private synchronized int documentId() {
        return documentId;
    }

    /**
     * The open document scaled to fit within width x height (never enlarged) as JPEG; null when
     * the open document has another id or cannot be read.
     */
    private byte[] thumbnail(int id, int width, int height) {
        File file;
        synchronized (this) {
            if (document == null || id != documentId) {
                return null;
            }
            file = document;
        }
        try {
            BufferedImage image = Images.read(file);
            double scale = Math.min(1.0, Math.min(width / (double) image.getWidth(), height / (double) image.getHeight()));
            return Images.jpeg(image, (int) Math.round(image.getWidth() * scale), (int) Math.round(image.getHeight() * scale));
        } catch (IOException e) {
            return null;
        }
    }

    // Saves the image beside the open one as received-<n>.png and opens it.
    private void receive(BufferedImage image) throws IOException {
        int id;
        synchronized (this) {
            File file;
            int n = 1;
            do {
                file = new File(folder, "received-" + n++ + ".png");
            } while (file.exists());
            // Written whole under another name first, so that a reader never sees half a file.
            File part = new File(folder, file.getName() + ".part");
            ImageIO.write(image, "png", part);
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            open(file);
            id = documentId;
        }
        post("newDocumentViewCreated", id);
    }

    // A pixmap as BitmapSendTask writes it: format byte 2, width, height, bytes per row, 1, 3, 8,
    // then RGB rows from offset 28 to its end; null when its length says otherwise.
    private static BufferedImage pixmap(byte[] content) {
        int width = readInt(content, 13);
        int height = readInt(content, 17);
        int rowBytes = readInt(content, 21);
        if (content.length != 28 + (long) height * rowBytes) {
            return null;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = 28 + y * rowBytes + x * 3;
                image.setRGB(x, y, (content[p] & 0xff) << 16 | (content[p + 1] & 0xff) << 8 | (content[p + 2] & 0xff));
            }
        }
        return image;
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8 | (data[offset + 3] & 0xff);
    }

    private final class Client {

        final Socket socket;
        final DataInputStream input;
        final DataOutputStream output;
        final MessageCrypto crypto;
        // subscribed event -> transaction id of the subscription; guarded by this
        final Map<String, Integer> subscriptions = new HashMap<String, Integer>();

        Client(Socket socket) throws Exception {
            this.socket = socket;
            this.input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            this.output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            this.crypto = new MessageCrypto(password);
        }

        void serve() {
            try {
                while (running) {
                    int length = input.readInt();
                    int status = input.readInt();
                    byte[] data = new byte[length - 4];
                    input.readFully(data);
                    byte[] content = null;
                    if (status == 0) {
                        try {
                            content = crypto.decryptor.doFinal(data);
                        } catch (GeneralSecurityException e) {
                            content = null;
                        }
                    }
                    if (content == null || content.length < 12 || readInt(content, 0) != 1) {
                        send(0, TYPE_ERROR, text("The message does not decrypt with the password."), false);
                    } else {
                        handle(readInt(content, 4), readInt(content, 8), content);
                    }
                }
            } catch (Exception e) {
                // The client went away, close() closed the socket, or the message was malformed.
            } finally {
                close();
                synchronized (clients) {
                    clients.remove(this);
                }
            }
        }

        void handle(int transaction, int type, byte[] content) throws IOException {
            if (type == TYPE_JAVASCRIPT) {
                script(transaction, new String(content, 12, content.length - 12, StandardCharsets.UTF_8));
            } else if (type == TYPE_IMAGE && content.length > 13 && (content[12] == 1 || content[12] == 2)) {
                BufferedImage image = content[12] == 2
                        ? pixmap(content)
                        : ImageIO.read(new ByteArrayInputStream(content, 13, content.length - 13));
                if (image == null) {
                    send(transaction, TYPE_ERROR, text("The image could not be read."), true);
                } else {
                    receive(image);
                }
            } else {
                send(transaction, TYPE_ERROR, text("Unsupported message type " + type + "."), true);
            }
        }

        void script(int transaction, String script) throws IOException {
            // The script is matched by the substrings below and never run as Photoshop would run
            // it, so any script that merely contains one of these names gets that fixed reply.
            if (script.contains("networkEventSubscribe")) {
                Matcher matcher = EVENT.matcher(script);
                if (!matcher.find()) {
                    send(transaction, TYPE_ERROR, text("The subscription names no event."), true);
                    return;
                }
                synchronized (this) {
                    subscriptions.put(matcher.group(1), transaction);
                }
                send(transaction, TYPE_JAVASCRIPT, text("subscribeSuccess\rYES"), true);
            } else if (script.contains("sendDocumentThumbnailToNetworkClient")) {
                Map<String, Integer> values = new HashMap<String, Integer>();
                Matcher matcher = INTEGER.matcher(script);
                while (matcher.find()) {
                    values.put(matcher.group(1), Integer.valueOf(matcher.group(2)));
                }
                Integer id = values.get("documentID");
                Integer width = values.get("width");
                Integer height = values.get("height");
                byte[] jpeg = id == null || width == null || height == null ? null : thumbnail(id, width, height);
                if (jpeg == null) {
                    // The script's "if (documents.length)" found no such document: an empty result.
                    send(transaction, TYPE_JAVASCRIPT, new byte[0], true);
                } else {
                    byte[] body = new byte[1 + jpeg.length];
                    body[0] = 1;
                    System.arraycopy(jpeg, 0, body, 1, jpeg.length);
                    send(transaction, TYPE_IMAGE, body, true);
                }
            } else if (script.contains("activeDocument.id")) {
                // With no open document this replies documentID 0, whereas in Photoshop reading
                // activeDocument with no document open raises a JavaScript error.
                send(transaction, TYPE_JAVASCRIPT, text("documentID\r" + documentId()), true);
            } else {
                send(transaction, TYPE_ERROR, text("The stand-in runs no JavaScript and does not know this script."), true);
            }
        }

        void event(String event, int id) {
            Integer transaction;
            synchronized (this) {
                transaction = subscriptions.get(event);
            }
            if (transaction != null) {
                try {
                    send(transaction, TYPE_JAVASCRIPT, text(event + "\r" + id), true);
                } catch (IOException e) {
                    close();
                }
            }
        }

        // Frames the content; replies are at least 20 bytes long, as the client requires.
        void send(int transaction, int type, byte[] body, boolean encrypt) throws IOException {
            byte[] content = new byte[12 + body.length];
            content[3] = 1;
            content[4] = (byte) (transaction >>> 24);
            content[5] = (byte) (transaction >>> 16);
            content[6] = (byte) (transaction >>> 8);
            content[7] = (byte) transaction;
            content[11] = (byte) type;
            System.arraycopy(body, 0, content, 12, body.length);
            synchronized (output) {
                byte[] data;
                try {
                    data = encrypt ? crypto.encryptor.doFinal(content) : content;
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
                output.writeInt(data.length + 4);
                output.writeInt(encrypt ? 0 : 1);
                output.write(data);
                output.flush();
            }
        }

        void close() {
            Sockets.closeQuietly(socket);
        }
    }

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
