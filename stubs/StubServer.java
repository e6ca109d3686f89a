/*
 * StubServer: a small STAND-IN for the game's HTTP back ends, for testing only.
 * It is NOT the real services. It stands in for:
 *   - the ad server     (ads.example)
 *   - the score server  (scores.example)
 *   - the vendor's update / registration / feedback / billing servers
 *                       (updates.vendor.example, updates2.vendor.example; both answer the same)
 * The emulated phone reaches it as an HTTP proxy:  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 * Run:  java stubs/StubServer.java PORT [CONFIG_FILE]        (default config: stubs/config.txt)
 * Answers are computed from what was sent and what is kept in memory; billing NEVER takes a payment.
 * GET /Stub/Log.aspx (any host) dumps everything recorded so far, one item a line.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;

public class StubServer {
    static final String DEFAULT_SERVERS = "http://updates.vendor.example|http://updates2.vendor.example|http://updates.vendor.example";
    static final String[] BILLING_FIELDS = {"DUC", "Pid", "Version", "Build", "IMEI", "IMSI", "Ftype",
            "Model", "Name", "CCNO", "EDate", "CVV", "EmailId", "PhNo"};
    static Path configFile;
    // Requests are handled one at a time (default executor = the single dispatcher thread),
    // so plain collections are safe here.
    static final Map<String, List<Score>> scores = new TreeMap<>();
    static final List<String> events = new ArrayList<>();
    static int adsServed, fullAds, banners;

    record Score(String name, long score) {}
    record Reply(int code, String type, byte[] body, String summary) {}

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/StubServer.java PORT [CONFIG_FILE]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        configFile = Path.of(args.length > 1 ? args[1] : "stubs/config.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:" + port + " (config " + configFile + ")");
    }

    static void handle(HttpExchange ex) throws IOException {
        String host = "", pathQuery = "";
        Reply r;
        try {
            URI uri = ex.getRequestURI();   // absolute when we are used as a proxy
            host = uri.getHost() != null ? uri.getHost() : Objects.toString(ex.getRequestHeaders().getFirst("Host"), "");
            host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            pathQuery = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r = route(host, uri.getPath().toLowerCase(Locale.ROOT), form(uri.getRawQuery()), body);
        } catch (Exception e) {
            r = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        boolean noBody = r.body().length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.code(), noBody ? -1 : r.body().length);
        if (!noBody) ex.getResponseBody().write(r.body());
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + host + " " + pathQuery + " -> " + r.code() + " " + r.summary());
        System.out.flush();
    }

    static Reply route(String host, String path, Map<String, String> q, String body) throws IOException {
        if (path.equals("/stub/log.aspx")) return text(200, dump());
        switch (host) {
            case "scores.example":
                if (path.equals("/java/score.aspx")) return text(200, score(q));
                break;
            case "ads.example":
                return ads(path, q);
            case "updates.vendor.example", "updates2.vendor.example":
                return vendor(host, path, q, body);
        }
        return text(404, "not found");
    }

    // ---- scores.example ----
    static String score(Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        if (q.containsKey("name") || q.containsKey("score")) {
            String name = q.getOrDefault("name", "").trim();
            long value;
            try { value = Long.parseLong(q.getOrDefault("score", "").trim()); } catch (NumberFormatException e) { return "-1"; }
            if (id.isEmpty() || name.isEmpty() || name.contains("#") || name.chars().anyMatch(Character::isISOControl)) return "-1";
            scores.computeIfAbsent(id, k -> new ArrayList<>()).add(new Score(name, value));
            return "1";
        }
        int top = num(q, "top", 10);
        List<Score> best = new ArrayList<>(scores.getOrDefault(id, List.of()));
        best.sort(Comparator.comparingLong(Score::score).reversed());   // stable: earlier first on ties
        StringJoiner out = new StringJoiner("#");
        best.stream().limit(Math.max(0, top)).forEach(s -> out.add(s.name()).add(Long.toString(s.score())));
        return out.toString();
    }

    // ---- ads.example ----
    static Reply ads(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/java/fullad/adsfullreq.aspx": {     // fits the screen: W-40 by H/2, at most 200x150
                int sw = num(q, "W", -1), sh = num(q, "H", -1);
                fullAds++;
                return text(200, serveAd("full", sw > 0 ? clamp(sw - 40, 16, 200) : 200,
                        sh > 0 ? clamp(sh / 2, 16, 150) : 150, "", 3, 5, q));
            }
            case "/java/banner/adsreq.aspx":
                banners++;
                return text(200, serveAd("banner", clamp(num(q, "W", 240), 1, 480), clamp(num(q, "H", 25), 1, 480),
                        "&pos=" + URLEncoder.encode(q.getOrDefault("Pos", "top"), StandardCharsets.UTF_8), 0, 30, q));
            case "/java/img.aspx":
                return png(clamp(num(q, "W", 200), 1, 480), clamp(num(q, "H", 150), 1, 480), q.getOrDefault("C", ""));
            case "/java/fullad/adsfullclick.aspx", "/java/banner/adsclick.aspx":
                events.add("click " + (path.contains("banner") ? "banner" : "full") + " " + line(q));
                return text(200, "1");
        }
        return text(404, "not found");
    }

    static String serveAd(String kind, int w, int h, String extra, int limit, int interval, Map<String, String> q) {
        int n = ++adsServed;
        String c = String.format("%06X", Color.HSBtoRGB((n * 0.618034f) % 1f, 0.65f, 0.9f) & 0xFFFFFF);
        events.add("ad " + n + " " + kind + " " + w + "x" + h + " C=" + c + " " + line(q));
        return "<Ads><Image>http://ads.example/Java/Img.aspx?W=" + w + "&H=" + h + "&C=" + c + "</Image>"
                + "<Url>http://ads.example/Java/Target.aspx?ad=" + n + extra + "</Url><Key>ad" + n + "</Key>"
                + "<Limit>" + limit + "</Limit><Interval>" + interval + "</Interval></Ads>";
    }

    static Reply png(int w, int h, String colour) throws IOException {
        Color fill;
        try { fill = new Color(Integer.parseInt(colour.replace("#", ""), 16) & 0xFFFFFF); } catch (NumberFormatException e) { fill = Color.GRAY; }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int edge = fill.darker().getRGB(), inner = fill.getRGB();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, x == 0 || y == 0 || x == w - 1 || y == h - 1 ? edge : inner);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray(), "png " + w + "x" + h + " #" + String.format("%06X", inner & 0xFFFFFF));
    }

    // ---- updates.vendor.example / updates2.vendor.example ----
    static Reply vendor(String host, String path, Map<String, String> q, String body) throws IOException {
        Map<String, String> cfg = config();
        switch (path) {
            case "/javaapps/config.aspx": {
                StringBuilder sb = new StringBuilder();
                cfg.forEach((k, v) -> { if (!k.equals("servers")) sb.append(k).append('=').append(v).append('\n'); });
                StringJoiner servers = new StringJoiner("|");
                for (String s : cfg.getOrDefault("servers", "").split("\\|")) if (!s.isBlank()) servers.add(s.trim());
                sb.append("servers=").append(servers.length() > 0 ? servers.toString() : DEFAULT_SERVERS).append('\n');
                events.add("config via " + host + " " + line(q));
                return text(200, sb.toString());
            }
            case "/javaapps/register.aspx": {
                String email = q.getOrDefault("Email", "").trim(), imei = q.getOrDefault("IMEI", "").trim();
                int at = email.indexOf('@');
                String ok = at > 0 && email.indexOf('.', at + 2) > 0 && !email.endsWith(".") && !imei.isEmpty() ? "1" : "0";
                events.add("register via " + host + " " + line(q) + " -> " + ok);
                return text(200, ok);
            }
            case "/javaapps/feedback.aspx": {
                // The phone posts "Desc=" + the raw text (not URL-encoded); accept that or a proper form.
                String msg = body.regionMatches(true, 0, "Desc=", 0, 5) ? body.substring(5) : body;
                if (!msg.matches("(?s).*\\s.*")) msg = decode(msg);   // no raw blanks: treat as URL-encoded
                if (body.isEmpty()) msg = q.getOrDefault("Desc", "");   // fallback: Desc in the query
                String ok = msg.isBlank() ? "0" : "1";
                events.add("feedback via " + host + " Email=" + q.getOrDefault("Email", "") + " IMEI=" + q.getOrDefault("IMEI", "")
                        + " message=" + msg.trim().replace("\r", "").replace("\n", "\\n") + " -> " + ok);
                return text(200, ok);
            }
            case "/javaapps/verify.aspx": {
                String pwd = cfg.get("testerPassword");
                String ok = pwd != null && !pwd.isEmpty() && pwd.equals(q.get("Pwd")) ? "1" : "0";
                events.add("verify via " + host + " IMEI=" + q.getOrDefault("IMEI", "") + " -> " + ok);
                return text(200, ok);
            }
            case "/javaapps/bango.aspx": {
                Map<String, String> f = form(null);
                f.putAll(q);
                f.putAll(form(body));
                String answer = "Error:Payment declined (test billing stand-in takes no payments)";
                for (String k : BILLING_FIELDS) if (!f.containsKey(k)) { answer = "Error:Missing field " + k; break; }
                for (String k : List.of("CCNO", "CVV", "EDate")) if (f.remove(k) != null) f.put(k, "(not kept)");
                events.add("billing via " + host + " " + line(f) + " -> " + answer);
                return text(200, answer);
            }
        }
        return text(404, "not found");
    }

    /** The config file's key=value lines, in order; blank lines and # comments skipped. Read on every call. */
    static Map<String, String> config() throws IOException {
        Map<String, String> cfg = new LinkedHashMap<>();
        if (!Files.exists(configFile)) return cfg;
        for (String l : Files.readAllLines(configFile, StandardCharsets.UTF_8)) {
            l = l.trim();
            int eq = l.indexOf('=');
            if (!l.isEmpty() && !l.startsWith("#") && eq > 0) cfg.put(l.substring(0, eq).trim(), l.substring(eq + 1).trim());
        }
        return cfg;
    }

    // ---- /Stub/Log.aspx ----
    static String dump() {
        StringBuilder sb = new StringBuilder("ads served=" + adsServed + " full=" + fullAds + " banner=" + banners + "\n");
        scores.forEach((id, list) -> list.forEach(s -> sb.append("score id=").append(id).append(" name=")
                .append(s.name()).append(" score=").append(s.score()).append('\n')));
        events.forEach(e -> sb.append(e).append('\n'));
        return sb.toString();
    }

    // ---- helpers ----
    /** Parses a=1&b=2 (query or form body); keys are matched case-insensitively. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (s == null || s.isEmpty()) return m;
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            if (!part.isEmpty()) m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static String line(Map<String, String> m) {
        StringJoiner j = new StringJoiner(" ");
        m.forEach((k, v) -> j.add(k + "=" + v.replace("\n", "\\n")));
        return j.toString();
    }

    static int num(Map<String, String> q, String key, int def) {
        try { return Integer.parseInt(q.getOrDefault(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    static int clamp(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    static Reply text(int code, String s) {
        String summary = s.length() > 70 ? s.substring(0, 70) + "..." : s;
        return new Reply(code, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8), "'" + summary.replace("\n", "\\n") + "'");
    }
}
