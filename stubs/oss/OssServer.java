// Replacement server for Aliyun OSS (object storage, a cloud service that can't be had here).
// The app's real OSS Android SDK talks to it over HTTP when given its endpoint, http://127.0.0.1:<port>.
// It holds the buckets it was started with and keeps their objects in memory by key, path-style:
//   PUT  /bucket/key                      put object (body stored with its Content-Type)
//   POST /bucket/key?append&position=N    append object (N must equal the object's length)
//   HEAD /bucket/key                      object headers, or 404
// Any other bucket answers NoSuchBucket. Errors come in OSS's XML form. Signatures are not checked.
// A plain HTTP/1.1 server on a ServerSocket, because the SDK reads response headers by their exact
// name (ETag, x-oss-request-id, x-oss-next-append-position) and com.sun.net.httpserver renames them.
// By hand: java -cp target/classes oss.OssServer <bucket>... prints the endpoint and serves until killed.
package oss;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssServer {

    private static final class StoredObject {
        byte[] data = new byte[0];
        String contentType;
        boolean appendable;
    }

    private final List<String> buckets;
    private final Map<String, StoredObject> objects = new HashMap<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    public OssServer(String... buckets) {
        this.buckets = Arrays.asList(buckets);
    }

    public OssServer start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "oss-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The bytes held for bucket/key, or null when there is no such object. */
    public byte[] object(String bucket, String key) {
        synchronized (objects) {
            StoredObject o = objects.get(bucket + "/" + key);
            return o == null ? null : o.data.clone();
        }
    }

    public static void main(String[] args) throws Exception {
        OssServer server = new OssServer(args).start();
        System.out.println(server.getEndpoint());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                connections.add(socket);
                if (serverSocket.isClosed()) {
                    // accepted after stop(), which may have missed it: serve nothing more
                    socket.close();
                    connections.remove(socket);
                    return;
                }
                Thread t = new Thread(() -> serve(socket), "oss-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves the requests of one kept-alive connection until the client closes it. */
    private void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            for (String line = readLine(in); line != null; line = readLine(in)) {
                String[] parts = line.split(" ");
                if (parts.length != 3) {
                    return;
                }
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                    }
                }
                String length = headers.get("Content-Length");
                // Only a Content-Length body is read. A chunked body, which OSS accepts, is left
                // in the stream, and its first line then fails as a request line, which drops the
                // connection.
                byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
                String[] target = parts[1].split("\\?", 2);
                String path = URLDecoder.decode(target[0].substring(1).replace("+", "%2B"), StandardCharsets.UTF_8);
                String query = target.length > 1 ? "&" + target[1] : "";
                handle(parts[0], path, query, headers.getOrDefault("Content-Type", "application/octet-stream"),
                        body, out);
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away, or sent a malformed request: drop the connection
        } finally {
            connections.remove(socket);
        }
    }

    private void handle(String method, String path, String query, String contentType, byte[] body, OutputStream out)
            throws IOException {
        boolean head = method.equals("HEAD");
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        if (!buckets.contains(bucket)) {
            error(out, head, 404, "NoSuchBucket", "The specified bucket does not exist.");
            return;
        }
        Map<String, String> h = new LinkedHashMap<>();
        synchronized (objects) {
            StoredObject o = objects.get(path);
            if (method.equals("PUT")) {
                o = new StoredObject();
                o.data = body;
                o.contentType = contentType;
                objects.put(path, o);
                h.put("ETag", etag(body));
            } else if (method.equals("POST") && query.contains("&append")) {
                // A missing or non-numeric position throws here, and the connection is dropped
                // unanswered; OSS answers such a request with an error.
                long position = Long.parseLong(query.replaceAll(".*&position=([^&]*).*", "$1"));
                if (o != null && !o.appendable) {
                    error(out, false, 409, "ObjectNotAppendable", "The object is not appendable");
                    return;
                }
                if (position != (o == null ? 0 : o.data.length)) {
                    error(out, false, 409, "PositionNotEqualToLength", "Position is not equal to file length");
                    return;
                }
                if (o == null) {
                    o = new StoredObject();
                    o.contentType = contentType;
                    o.appendable = true;
                    objects.put(path, o);
                }
                byte[] joined = Arrays.copyOf(o.data, o.data.length + body.length);
                System.arraycopy(body, 0, joined, o.data.length, body.length);
                o.data = joined;
                h.put("x-oss-next-append-position", String.valueOf(joined.length));
            } else if (head && o != null) {
                h.put("Content-Type", o.contentType);
                h.put("Content-Length", String.valueOf(o.data.length));
                if (o.appendable) {
                    h.put("x-oss-next-append-position", String.valueOf(o.data.length));
                }
            } else if (head) {
                error(out, true, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            } else {
                // GET, DELETE and any other method answer 405 here; OSS serves them, GET returning
                // the object's bytes.
                error(out, false, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
                return;
            }
        }
        respond(out, 200, h, new byte[0]);
    }

    private void error(OutputStream out, boolean head, int status, String code, String message) throws IOException {
        String requestId = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n"
                + "  <Code>" + code + "</Code>\n"
                + "  <Message>" + message + "</Message>\n"
                + "  <RequestId>" + requestId + "</RequestId>\n"
                + "  <HostId>127.0.0.1</HostId>\n"
                + "</Error>\n";
        Map<String, String> h = new LinkedHashMap<>();
        h.put("x-oss-request-id", requestId);
        h.put("Content-Type", "application/xml");
        respond(out, status, h, head ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the response; a HEAD's has no body, its Content-Length is the object's. */
    private void respond(OutputStream out, int status, Map<String, String> headers, byte[] body) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error")
                .append("\r\n");
        headers.putIfAbsent("x-oss-request-id", requestId());
        headers.putIfAbsent("Content-Length", String.valueOf(body.length));
        for (Map.Entry<String, String> e : headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /** Reads a CRLF ended line as ISO-8859-1; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') {
                return sb.toString().replaceAll("\r$", "");
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.ROOT);
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02X", b));
            }
            return sb.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
