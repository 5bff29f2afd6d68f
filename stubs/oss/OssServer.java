package oss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OSS storage server (a server that can't be had), on 127.0.0.1:80 where the
 * JVM's hosts file points the OSS endpoint names. A plain socket server, so that the ETag and
 * x-oss-request-id headers keep their exact spelling: PUT keeps the body under "bucket/key" (the
 * bucket from the Host name's first label) and answers 200 with the body's MD5 as ETag; other
 * requests get 405.
 */
public class OssServer {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private ServerSocket server;

    public void start() throws IOException {
        server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException ignored) {
                }
            }
        }, "oss-server");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** The object kept under "bucket/key", or null. */
    public byte[] object(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    private void serve(Socket socket) {
        try (socket) {
            exchange(socket);
        } catch (IOException ignored) {
        }
    }

    private void exchange(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String request;
        while ((request = line(in)) != null && !request.isEmpty()) {
            String method = request.split(" ")[0];
            String path = request.split(" ")[1].split("\\?")[0];
            String host = "";
            boolean keepAlive = true;
            int length = 0;
            String header;
            // Headers other than these three are ignored, the Authorization signature included,
            // which the real service checks before it stores anything.
            while (!(header = line(in)).isEmpty()) {
                String name = header.substring(0, header.indexOf(':')).trim().toLowerCase();
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equals("host")) host = value;
                if (name.equals("content-length")) length = Integer.parseInt(value);
                if (name.equals("connection")) keepAlive = !value.equalsIgnoreCase("close");
            }
            byte[] body = in.readNBytes(length);
            String head;
            if (method.equals("PUT")) {
                objects.put(host.split("\\.")[0] + path, body);
                head = "HTTP/1.1 200 OK\r\nETag: \"" + md5(body) + "\"\r\n";
            } else {
                // The real service also answers GET, HEAD and DELETE on objects and sends an error
                // body; here every method but PUT gets 405 with an empty body.
                head = "HTTP/1.1 405 Method Not Allowed\r\n";
            }
            out.write((head + "x-oss-request-id: " + UUID.randomUUID().toString().replace("-", "").toUpperCase()
                    + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            if (!keepAlive) return;
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
