/*
 * Stand-in for the app's three servers (transit web service, short links, ticket shop), because their real
 * hosts are not reachable here. One JDK HttpServer on 127.0.0.1 answers all of them from the data in
 * stubs/server/resources/standin-data.json; answers are computed from each request and that data.
 *
 * How the app's base URLs map (point each host at http://127.0.0.1:<port>, any path prefix may stay):
 *  - web service   https://<stage>api.example/<call>?...       -> any path whose last segment is the call
 *                  (sync, location, monitor, route, lineIcon, networkMap, ...)
 *  - map tiles     https://<stage>tiles.example/2.3/{z}/{x}/{y}.jpeg -> any path ending in /{z}/{x}/{y}.jpeg
 *  - short links   https://<env>route.journey.example/short.php, unshorten.php -> any path ending so
 *  - ticket shop   https://<stage>ticketshop.example/ticketShop/v1/<call> -> any path holding /ticketShop/v1/
 * Tests: start(0), getPort(), markPaid(paymentReference or orderId), activationCode(countryCode, phone),
 * getFeedback(), calls(lastPathSegment), stop(). The data file is read from -Dstandin.data, the class path (/standin-data.json) or
 * stubs/server/resources/standin-data.json under the working directory.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern TILE = Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)\\.(jpeg|jpg|png)$");
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Transit transit;
    private final TicketShop shop;
    private final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    private final AtomicInteger shortIds = new AtomicInteger(1000);
    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

    private StandInServer(int port, JsonObject data) throws IOException {
        transit = new Transit(data);
        shop = new TicketShop(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port, loadData());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server: " + s.getBaseUrl());
        Thread.currentThread().join();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** For tests only: the payment (by payment reference or order id) counts as paid from now on. */
    public boolean markPaid(String paymentOrOrderId) {
        return shop.markPaid(paymentOrOrderId);
    }

    /** For tests only: the activation code "sent by SMS" to a registered phone number, or null. */
    public String activationCode(String countryCode, String phoneNumber) {
        return shop.activationCode(countryCode, phoneNumber);
    }

    /** The feedback bodies received so far (sendFeedback and feedback), as JSON. */
    public List<String> getFeedback() {
        return transit.feedback();
    }

    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("standin.data");
        InputStream in = path != null ? new FileInputStream(path) : StandInServer.class.getResourceAsStream("/standin-data.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/resources/standin-data.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One parsed request: method, path, decoded query (repeated keys kept, empty ones dropped), body. */
    static final class Req {
        final String method, path, body, base;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty() || eq == 0) continue;
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }

        /** First non-empty value of a parameter, or null. */
        String p(String key) {
            for (String v : all(key)) if (!v.isEmpty()) return v;
            return null;
        }

        /** All values of a parameter; comma-separated values count as several. */
        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (String v : query.getOrDefault(key, new ArrayList<>()))
                for (String part : v.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
            return out;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** One answer: status, content type, body and Cache-Control. */
    static final class Reply {
        final int code;
        final String type, cache;
        final byte[] body;

        Reply(int code, String type, byte[] body, String cache) {
            this.code = code;
            this.type = type;
            this.body = body;
            this.cache = cache;
        }

        static Reply json(int code, Object value) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8), "max-age=0");
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8), "no-store");
        }

        static Reply png(int w, int h, int rgb) {
            return new Reply(200, "image/png", StandInServer.png(w, h, rgb), "max-age=86400");
        }
    }

    /** How many requests came for the path's last segment (a web service call such as networkMap). */
    public int calls(String lastPathSegment) {
        AtomicInteger count = calls.get(lastPathSegment);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        calls.computeIfAbsent(path.substring(path.lastIndexOf('/') + 1), k -> new AtomicInteger()).incrementAndGet();
        Reply reply;
        try {
            reply = route(new Req(ex));
        } catch (RuntimeException e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        if (reply == null) reply = Reply.text(404, "text/plain", "not found");
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", reply.cache);
        if (reply.code == 302) ex.getResponseHeaders().set("Location", new String(reply.body, StandardCharsets.UTF_8));
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) {
        int ts = r.path.indexOf("/ticketShop/v1/");
        if (ts >= 0) return shop.handle(r, r.path.substring(ts + "/ticketShop/v1/".length()), r.base + r.path.substring(0, ts));
        if (r.path.endsWith("/short.php")) return shorten(r);
        if (r.path.endsWith("/unshorten.php")) {
            String url = r.p("url") == null ? null : shortLinks.get(r.p("url"));
            return Reply.text(200, "text/plain", url != null ? url : "invalid ID");
        }
        Matcher tile = TILE.matcher(r.path);
        if (tile.matches()) return Reply.png(256, 256, 0xE8E4D8);
        return transit.handle(r.path.substring(r.path.lastIndexOf('/') + 1), r);
    }

    /** Stores the share link without and, if a time is given, with the time; answers both short forms. */
    private Reply shorten(Req r) {
        if (r.p("from") == null && r.p("to") == null) return Reply.json(200, Transit.m("error", "from or to missing"));
        String plain = "https://route.journey.example/?from=" + encode(r.p("from")) + "&to=" + encode(r.p("to"));
        Map<String, Object> out = Transit.m("short", storeShort(plain));
        if (r.p("time") != null)
            out.put("shortWTime", storeShort(plain + "&time=" + encode(r.p("time")) + "&depArr=" + encode(r.p("depArr"))));
        return Reply.json(200, out);
    }

    private String storeShort(String longUrl) {
        for (Map.Entry<String, String> e : shortLinks.entrySet())
            if (e.getValue().equals(longUrl)) return "https://route.journey.example/" + e.getKey();
        String id = Integer.toString(shortIds.incrementAndGet(), 36);
        shortLinks.put(id, longUrl);
        return "https://route.journey.example/" + id;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- placeholder images

    /** A PNG of one solid colour (8-bit RGB, no filter), written by hand so no AWT is needed. */
    static byte[] png(int w, int h, int rgb) {
        return PNGS.computeIfAbsent(w + "x" + h + "#" + rgb, key -> {
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                DeflaterOutputStream z = new DeflaterOutputStream(raw);
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
                z.close();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
                chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
