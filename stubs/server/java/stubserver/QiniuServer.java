// Stands in for Qiniu's upload service, the part the Qiniu Android SDK calls for UploadManager.put
// (UploadImgUtil): the zone query at https://uc.qbox.me/v2/query and the form upload to the upload host
// it names. The SDK's host is fixed inside it: the app's JVM reaches it through a CONNECT relay on
// localhost (-Dhttps.proxyHost/-Dhttps.proxyPort), joined to a zone server whose key, made by
// make-keys.sh, names uc.qbox.me. The upload host is a plain HTTP server on localhost (the SDK's
// default is http). An upload takes a token the backend issued (/qiniutoken/avatar) before its
// deadline, stores the file under its Qiniu etag, and does what Qiniu's callback to the app's server
// does: the image becomes the user's avatar, and the callback's JSON {avatar} is the answer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class QiniuServer {

    /** The relay's port when -Dhttps.proxyPort doesn't name one. */
    static final int RELAY_PORT = 8444;
    /** The zone service the SDK asks (AutoZone), the one host the relay joins. */
    static final String ZONE_HOST = "uc.qbox.me";
    /** The bucket the backend's upload tokens name (scope). */
    static final String BUCKET = "avatar";

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final State state;
    private final Handlers handlers;
    private final HttpsServer zone;
    private final HttpServer upload;
    private final ServerSocket relay;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();

    QiniuServer(State state, Handlers handlers, int relayPort) throws Exception {
        this.state = state;
        this.handlers = handlers;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        zone = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        zone.setHttpsConfigurator(new HttpsConfigurator(BackendServer.ssl(System.getProperty("qiniu.keystore", "target/qiniu-key.p12"))));
        zone.createContext("/v2/query", this::query);
        zone.setExecutor(pool);
        upload = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        upload.createContext("/", this::upload);
        upload.setExecutor(pool);
        relay = new ServerSocket(relayPort, 50, loopback);
    }

    void start() {
        zone.start();
        upload.start();
        pool.execute(this::accept);
    }

    void stop() {
        try {
            relay.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        zone.stop(0);
        upload.stop(0);
        pool.shutdownNow();
    }

    int relayPort() {
        return relay.getLocalPort();
    }

    // ---- the relay: CONNECT uc.qbox.me:443 is joined to the zone server ----

    private void accept() {
        while (!relay.isClosed()) {
            try {
                Socket client = relay.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            StringBuilder head = new StringBuilder();
            for (int b; head.indexOf("\r\n\r\n") < 0 && (b = in.read()) >= 0; ) head.append((char) b);
            if (!head.toString().startsWith("CONNECT " + ZONE_HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), zone.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pool.execute(() -> {
                    try {
                        copy(in, server.getOutputStream());
                        server.shutdownOutput();
                    } catch (IOException ignored) {
                        // the other side closed
                    }
                });
                copy(server.getInputStream(), out);
            }
        } catch (IOException ignored) {
            // the connection ended
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    // ---- the zone query and the form upload ----

    /** GET /v2/query?ak=&bucket=: the bucket's upload hosts (ZoneInfo reads up.{acc,src,old_acc,old_src}.main). */
    private void query(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (query == null || !Arrays.asList(query.split("&")).contains("bucket=" + BUCKET)) {
            answer(ex, 631, Handlers.m("error", "no such bucket"));
            return;
        }
        Map<String, Object> hosts = Handlers.m("main", Collections.singletonList("localhost:" + upload.getAddress().getPort()));
        answer(ex, 200, Handlers.m("ttl", 86400, "up", Handlers.m("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
    }

    /** POST / multipart/form-data with fields token and file (FormUploader; key is left out). */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, byte[]> form = multipart(ex);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = form.get("file");
        Map<String, Object> answer;
        int status = 401;
        synchronized (state) {
            Integer user = state.uploadTokens.get(token);
            if (user == null) {
                answer = Handlers.m("error", "bad token");
            } else if (System.currentTimeMillis() / 1000 > deadline(token)) {
                answer = Handlers.m("error", "expired token");
            } else if (file == null) {
                status = 400;
                answer = Handlers.m("error", "file not specified");
            } else {
                status = 200;
                String name = etag(file);
                state.images.put(name, file);
                answer = handlers.avatarUploaded(user, name);
            }
        }
        answer(ex, status, answer);
    }

    /** The deadline (s) in the token's put policy (access key:sign:policy, the policy URL-safe Base64 JSON). */
    private long deadline(String token) {
        String policy = new String(Base64.getUrlDecoder().decode(token.split(":")[2]), StandardCharsets.UTF_8);
        return gson.fromJson(policy, JsonObject.class).get("deadline").getAsLong();
    }

    /** Qiniu's etag of a file of one block (at most 4 MB, the SDK's form upload limit): the key of a file put with none. */
    private static String etag(byte[] data) {
        try {
            byte[] tag = new byte[21];
            tag[0] = 0x16;
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(data), 0, tag, 1, 20);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body, by field name. */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        byte[] body = BackendServer.readAll(ex.getRequestBody());
        Matcher boundary = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) return parts;
        // one char a byte, so the text's indexes are the body's
        String text = new String(body, StandardCharsets.ISO_8859_1), dash = "--" + boundary.group(1);
        for (int at = text.indexOf(dash), end; at >= 0 && (end = text.indexOf("\r\n" + dash, at + dash.length())) >= 0; at = end + 2) {
            int data = text.indexOf("\r\n\r\n", at);
            Matcher name = NAME.matcher(data < 0 || data > end ? "" : text.substring(at, data));
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, data + 4, end));
        }
        return parts;
    }

    private void answer(HttpExchange ex, int status, Object json) throws IOException {
        try {
            BackendServer.send(ex, status, "application/json", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }
}
