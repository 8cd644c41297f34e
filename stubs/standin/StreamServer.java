/*
 * Plain stand-in for the stream source that at.markushi.pixl.proxy.stream.StreamProxy reads,
 * written for this project. Per client: reads the width and height (two 4-byte ints), then once a
 * second writes the image file scaled to that size as JPEG, with a 4-byte length before it, until
 * the client goes, on port 49494 (the one the client uses). Binds 127.0.0.2 by default, so that
 * it runs beside the Photoshop stand-in on 127.0.0.1.
 *
 *   java -cp target/classes standin.StreamServer --image FILE [--host 127.0.0.2]
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class StreamServer {

    private static final int PORT = 49494;

    private final File image;
    private final String host;
    private final List<Socket> clients = new ArrayList<Socket>();
    private volatile boolean running;
    private ServerSocket serverSocket;

    public StreamServer(File image, String host) {
        this.image = image;
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        File image = null;
        String host = "127.0.0.2";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--image")) {
                image = new File(args[i + 1]);
            } else if (args[i].equals("--host")) {
                host = args[i + 1];
            }
        }
        if (image == null) {
            System.err.println("usage: java -cp target/classes standin.StreamServer --image FILE [--host 127.0.0.2]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        new StreamServer(image, host).start();
        System.out.println("Stream stand-in listening on " + host + ":" + PORT + ", image " + image);
        Thread.currentThread().join();
    }

    /**
     * Returns once the server listens; clients are served on daemon threads.
     */
    public void start() throws IOException {
        serverSocket = Sockets.listen(host, PORT);
        running = true;
        Sockets.daemon(new Runnable() {
            public void run() {
                accept();
            }
        }, "stream-standin-accept");
    }

    /**
     * Stops accepting and closes the clients' connections.
     */
    public void close() {
        running = false;
        Sockets.closeQuietly(serverSocket);
        synchronized (clients) {
            for (Socket client : clients) {
                Sockets.closeQuietly(client);
            }
            clients.clear();
        }
    }

    private void accept() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                synchronized (clients) {
                    if (!running) {
                        Sockets.closeQuietly(socket);
                        return;
                    }
                    clients.add(socket);
                }
                Sockets.daemon(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                }, "stream-standin-client");
            } catch (IOException e) {
                if (running) {
                    System.err.println("Stream stand-in: accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream input = new DataInputStream(socket.getInputStream());
            int width = input.readInt();
            int height = input.readInt();
            DataOutputStream output = new DataOutputStream(socket.getOutputStream());
            while (running) {
                byte[] frame = Images.jpeg(Images.read(image), width, height);
                output.writeInt(frame.length);
                output.write(frame);
                output.flush();
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            // The client went away, close() closed the socket, or the image could not be read.
        } finally {
            Sockets.closeQuietly(socket);
            synchronized (clients) {
                clients.remove(socket);
            }
        }
    }
}
