/*
 * Server stand-in for the app's backend (not to be had): one site under all the host names the
 * app uses (stubs/hosts maps them to 127.0.0.1), over http on 127.0.0.1:80 and https on :443
 * (stubs/stub.jks). It answers each call from the data in stubs/data.json and from what the app
 * has posted, which it keeps in memory: accounts and their sessions (a cookie), orders,
 * favourites, comments, coupons and their use. Tests and the start command start it in-process.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private static StubServer instance;
    public final JSONObject data;
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Members members = new Members(this);
    final Maps maps = new Maps(this);
    final Content content = new Content(this);
    final Takeout takeout;
    final Coupons coupons;
    final Booking booking;
    private HttpServer http, https;
    /**
     * For a test: calls of the action ("m/c/a") or path in failing are answered with failStatus
     * (503, as by a server that is down, or 200 for a page that is not the data), and those in
     * slow only after 1.5 s; null for none.
     */
    public volatile String failing, slow;
    public volatile int failStatus = 503;
    private final java.util.concurrent.atomic.AtomicInteger active = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastReply = System.currentTimeMillis();

    /** Starts the one server of this process, or returns it when it runs already. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            instance = new StubServer(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("stub.data", "stubs/data.json"))), "UTF-8"));
            instance.listen();
        }
        return instance;
    }

    StubServer(String json) throws Exception {
        data = new JSONObject(json);
        JSONArray users = data.getJSONArray("accounts");
        for (int i = 0; i < users.length(); i++)
            accounts.put(users.getJSONObject(i).getString("username"), users.getJSONObject(i));
        takeout = new Takeout(this);
        coupons = new Coupons(this);
        booking = new Booking(this);
    }

    private void listen() throws Exception {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        } catch (BindException e) {
            throw new IllegalStateException("ports 80 and 443 on 127.0.0.1 are taken", e);
        }
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = "changeit".toCharArray();
        InputStream in = new FileInputStream(System.getProperty("stub.keystore", "stubs/stub.jks"));
        ks.load(in, pass);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ((HttpsServer) https).setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] { http, https }) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    /** One request: its address, query and form fields, uploaded files and session. */
    static class Req {
        String method, host, path, sid;
        boolean secure;
        final Map<String, String> q = new LinkedHashMap<String, String>();
        final Map<String, String> form = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        String p(String key) {
            String v = form.containsKey(key) ? form.get(key) : q.get(key);
            return v == null ? "" : v;
        }

        String action() {
            return q.get("m") + "/" + q.get("c") + "/" + q.get("a");
        }
    }

    /** A reply: text in a charset, or bytes of a content type. */
    static class Res {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        String cookie;

        static Res text(String s) {
            return text(s, "utf-8");
        }

        static Res text(String s, String charset) {
            Res r = new Res();
            r.type = "text/html; charset=" + charset;
            r.body = s.getBytes(Charset.forName(charset));
            return r;
        }

        static Res bytes(byte[] b, String type) {
            Res r = new Res();
            r.type = type;
            r.body = b;
            return r;
        }

        static Res notFound() {
            Res r = text("not found");
            r.status = 404;
            return r;
        }
    }

    /** True when no request is being answered and the last reply went out at least ms ago. */
    public boolean quiet(long ms) {
        return active.get() == 0 && System.currentTimeMillis() - lastReply >= ms;
    }

    private void handle(HttpExchange ex) throws IOException {
        active.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastReply = System.currentTimeMillis();
            active.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = parse(ex);
            if (req.action().equals(failing) || req.path.equals(failing)) {
                res = Res.text("<html>unavailable</html>");
                res.status = failStatus;
            } else
                res = route(req);
            // The reply is made at once and held back, as by a slow network.
            if (req.action().equals(slow) || req.path.equals(slow))
                Thread.sleep(1500);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.text("error: " + e);
            res.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.cookie != null)
            ex.getResponseHeaders().add("Set-Cookie", res.cookie);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    Res route(Req r) throws Exception {
        String path = r.path;
        if (path.matches("(?i).*\\.(jpg|jpeg|png|gif)$"))
            return image(r);
        // The version file and the package are served over https only.
        if (path.startsWith("/waimaibak.") && !r.secure)
            return Res.notFound();
        if (path.equals("/waimaibak.txt"))
            return Res.text(data.getString("version"));
        // The bytes served here are a short UTF-8 text, not an Android package, so the platform's
        // installer cannot parse them even though the content type names an APK.
        if (path.equals("/waimaibak.apk"))
            return Res.bytes(("stand-in package, version " + data.getString("version")).getBytes("UTF-8"),
                    "application/vnd.android.package-archive");
        if (path.equals("/geocoder") || path.startsWith("/place/"))
            return maps.handle(r);
        Res res = members.handle(r);
        if (res == null)
            res = takeout.handle(r);
        if (res == null)
            res = coupons.handle(r);
        if (res == null)
            res = booking.handle(r);
        if (res == null)
            res = content.handle(r);
        return res == null ? Res.notFound() : res;
    }

    /** An uploaded picture where one was posted to this address, else a small placeholder. */
    private Res image(Req r) {
        // Any picture path gets an image and never a 404: the bytes last uploaded to that exact
        // path, or else the same 40 by 30 PNG of one colour.
        byte[] up = uploads.get(r.path);
        return Res.bytes(up != null ? up : placeholder(), up != null ? "image/jpeg" : "image/png");
    }

    static byte[] placeholder() {
        int w = 40, h = 30;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) 230;
                raw[o + 1] = (byte) 120;
                raw[o + 2] = (byte) 60;
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
        chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] b) {
        byte[] t = type.getBytes(Charset.forName("US-ASCII"));
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(b);
        writeInt(out, b.length);
        out.write(t, 0, 4);
        out.write(b, 0, b.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.secure = ex instanceof com.sun.net.httpserver.HttpsExchange;
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
        r.path = ex.getRequestURI().getRawPath();
        decode(ex.getRequestURI().getRawQuery(), r.q, "UTF-8");
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null)
            for (String c : cookies.split(";\\s*"))
                if (c.startsWith("sid="))
                    r.sid = c.substring(4);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data"))
            multipart(body, type.replaceAll(".*boundary=", ""), r);
        else if (body.length > 0)
            decode(new String(body, "ISO-8859-1"), r.form, charsetOf(type));
        return r;
    }

    private static String charsetOf(String type) {
        if (type != null && type.toLowerCase().contains("charset="))
            return type.replaceAll("(?i).*charset=", "").trim();
        return "UTF-8";
    }

    private static void decode(String s, Map<String, String> into, String charset) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(dec(k, charset), dec(v, charset));
        }
    }

    private static String dec(String s, String charset) throws IOException {
        try {
            return URLDecoder.decode(s, charset);
        } catch (IllegalArgumentException e) {
            return new String(s.getBytes("ISO-8859-1"), charset);
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) throws IOException {
        String all = new String(body, "ISO-8859-1");
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0)
                continue;
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename="))
                r.files.put(name, value.getBytes("ISO-8859-1"));
            else
                r.form.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The last code sent by SMS for key ("reg:", "reset:" or "bind:" and the phone), as its owner reads it. */
    public synchronized String sentCode(String key) {
        return smsCodes.get(key);
    }

    /** The account of the request's session, or null. */
    synchronized JSONObject user(Req r) {
        String name = r.sid == null ? null : sessions.get(r.sid);
        return name == null ? null : accounts.get(name);
    }

    /** A new session for username; the cookie goes to every host of the site. */
    synchronized String newSession(String username) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, username);
        return "sid=" + sid + "; Domain=.example; Path=/";
    }
}
