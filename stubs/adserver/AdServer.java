/*
 * AdServer: a stand-in for the ad services that the bundled SDK io.appstat.sdk talks to, for tests
 * and local runs only. It is not the real ad service and holds no real ads.
 *
 * It answers, for the host names gateway.example and devices.example (both pointed at the bind
 * address by a hosts file, -Djdk.net.hosts.file):
 *   POST /RTB/                   an ad reply built from the campaign table below, in the format next
 *                                in turn (IN image, IN video, MT promo, MT video, VAST), or
 *                                {"status":204} (no fill) for an app id it does not know
 *   GET  /m/<name>.png           a plain one-colour placeholder image (colour per name)
 *   GET  /m/video.mp4            placeholder.mp4 beside this file (6 s, 160x90, one colour)
 *   GET  /t/<n>/<ad>/<event>     a tracking ping: recorded, answered 200 with no body
 *   GET  /landing/<campaign>     a small page, the ads' click-through link
 *   POST /api/setDeviceCard.php  the SDK's device card: recorded, answered {"result":"ok",...}
 * and, for tests:
 *   POST /control/next?format=F[&campaign=C]  queues the format (in_image, in_video, mt_promo,
 *                                mt_video, vast, nofill) and, if given, the campaign of the next reply
 *   POST /control/reset          forgets the queue and the recorded requests
 *   GET  /control/hits           the recorded requests, one "METHOD path[ detail]" per line
 *
 * HTTPS on port 443 with the key in a PKCS12 keystore made at run time by keytool (CN and SAN
 * gateway.example, devices.example).
 *
 * Run (Java 17, single-file source launch):
 *   java stubs/adserver/AdServer.java KEYSTORE.p12 STOREPASS [BIND_ADDRESS, default 127.0.0.2]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
    static final String BASE = "https://gateway.example";
    static final String[] FORMATS = {"in_image", "in_video", "mt_promo", "mt_video", "vast"};
    /** App ids this server has campaigns for; others get no fill. */
    static final List<String> KNOWN_APPS = List.of("2443");
    /** Video length of placeholder.mp4, in seconds. */
    static final int VIDEO_SECONDS = 6;

    /** landing is the click-through page; null for a campaign that has none. */
    record Campaign(String id, String title, String description, String cta, String category,
                    String rating, int votes, String bundle, String landing) {
    }

    static final List<Campaign> CAMPAIGNS = List.of(
            new Campaign("metro-quest", "Metro Quest", "Find every station before the last train.",
                    "Install", "Games", "4.5", 1280, "org.example.metroquest", "/landing/metro-quest"),
            new Campaign("city-bikes", "City Bikes", "Rent a bike at the next corner.",
                    "Open", "Travel", "4.1", 342, "org.example.citybikes", "/landing/city-bikes"),
            new Campaign("tram-times", "Tram Times", "Live departures for your stop.",
                    "Get it", "Maps", "3.9", 77, "org.example.tramtimes", null));

    /** Placeholder image colours, one per image name. */
    static final Map<String, Color> IMAGES = Map.of(
            "banner", new Color(0xE53935), "icon", new Color(0x43A047),
            "end", new Color(0xFB8C00), "preview", new Color(0x8E24AA));

    static final AtomicInteger serial = new AtomicInteger();
    /** Queued {format, campaign id or null} pairs for the next replies. */
    static final Deque<String[]> queue = new ArrayDeque<>();
    static final List<String> hits = new ArrayList<>();
    static Path dir;

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java AdServer.java KEYSTORE.p12 STOREPASS [BIND_ADDRESS]");
            System.exit(2);
        }
        String bind = args.length > 2 ? args[2] : "127.0.0.2";
        dir = Path.of(System.getProperty("adserver.dir", "stubs/adserver"));

        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", AdServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("AdServer listening on " + bind + ":443 (https)");
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/control/")) {
                control(ex, method, path);
            } else if (method.equals("POST") && path.startsWith("/RTB")) {
                Map<String, String> form = parseForm(body);
                String reply = adReply(form.getOrDefault("appId", ""));
                record(method + " " + path + " appId=" + form.get("appId") + " -> " + reply.substring(0, Math.min(40, reply.length())));
                send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path.equals("/api/setDeviceCard.php")) {
                Map<String, String> form = parseForm(body);
                record(method + " " + path + " keys=" + form.size() + " os=" + form.get("os") + " app=" + form.get("app"));
                String reply = "{\"result\":\"ok\",\"fields\":" + form.size() + "}";
                send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/m/") && path.endsWith(".png") && IMAGES.containsKey(name(path))) {
                record(method + " " + path);
                send(ex, 200, "image/png", png(IMAGES.get(name(path))));
            } else if (path.equals("/m/video.mp4")) {
                record(method + " " + path);
                send(ex, 200, "video/mp4", Files.readAllBytes(dir.resolve("placeholder.mp4")));
            } else if (path.startsWith("/t/")) {
                record(method + " " + path);
                send(ex, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/landing/")) {
                record(method + " " + path);
                String html = "<html><body><h1>" + name(path) + "</h1></body></html>";
                send(ex, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
            } else {
                record(method + " " + path + " (not found)");
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void control(HttpExchange ex, String method, String path) throws IOException {
        String text = "";
        synchronized (AdServer.class) {
            if (path.equals("/control/next") && method.equals("POST")) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                String format = q.get("format");
                String campaign = q.get("campaign");
                if ((!"nofill".equals(format) && !List.of(FORMATS).contains(format))
                        || (campaign != null && CAMPAIGNS.stream().noneMatch(c -> c.id().equals(campaign)))) {
                    send(ex, 400, "text/plain", ("unknown format or campaign " + q).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                queue.add(new String[]{format, campaign});
                text = "queued " + format + " " + campaign;
            } else if (path.equals("/control/reset") && method.equals("POST")) {
                queue.clear();
                hits.clear();
                text = "reset";
            } else if (path.equals("/control/hits")) {
                text = String.join("\n", hits);
            }
        }
        send(ex, 200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void record(String line) {
        hits.add(line);
    }

    /** The queued {format, campaign} or, with none queued, the n-th format and campaign in turn. */
    static synchronized String[] next(int n) {
        String[] q = queue.poll();
        String format = q != null ? q[0] : FORMATS[(n - 1) % FORMATS.length];
        String campaign = q != null && q[1] != null ? q[1] : CAMPAIGNS.get((n - 1) % CAMPAIGNS.size()).id();
        return new String[]{format, campaign};
    }

    /** The reply to one RTB request; the n-th request gets campaign n and tracker ids n. */
    static String adReply(String appId) {
        int n = serial.incrementAndGet();
        String[] next = next(n);
        if (next[0].equals("nofill") || !KNOWN_APPS.contains(appId)) {
            return "{\"status\":204,\"message\":\"no fill\"}";
        }
        Campaign c = CAMPAIGNS.stream().filter(x -> x.id().equals(next[1])).findFirst().get();
        return reply(next[0], n, c).json();
    }

    static Raw reply(String format, int n, Campaign c) {
        String t = BASE + "/t/" + n + "/" + format + "/";
        // IN ads without a link are shown without a click-through; MT and VAST fall back to the store
        String landing = c.landing() == null ? "" : BASE + c.landing();
        String store = "market://details?id=" + c.bundle();
        switch (format) {
            case "in_image":
                return obj("advertType", "IN", "type", 0, "link", landing,
                        "media", arr(obj("src", BASE + "/m/banner.png")),
                        "events", obj("show", t + "show", "click", t + "click", "close", t + "close"));
            case "in_video":
                return obj("advertType", "IN", "type", 1, "link", landing,
                        "media", obj("banner_src", BASE + "/m/end.png", "video_src", BASE + "/m/video.mp4"),
                        "events", obj("show", t + "show", "click", t + "click", "close", t + "close",
                                "durations", obj("25", t + "25", "50", t + "50", "75", t + "75", "100", t + "100")));
            case "mt_promo":
                return obj("advertType", "MT", "fullscreen", obj("banners", arr(banner(c, n, "promo", t, null))));
            case "mt_video":
                Raw video = obj("allowCloseDelay", 3, "closeActionText", "Close", "replayActionText", "Replay",
                        "mediafiles", arr(obj("src", BASE + "/m/video.mp4", "width", 640, "height", 360)),
                        "statistics", arr(stat("playbackStarted", t + "start"), stat("playbackPaused", t + "pause"),
                                quartile(25, t), quartile(50, t), quartile(75, t), quartile(100, t),
                                obj("type", "playheadReachedValue", "value", VIDEO_SECONDS - 1, "url", t + "playhead" + (VIDEO_SECONDS - 1)),
                                stat("playbackCompleted", t + "complete"), stat("closedByUser", t + "closedByUser"),
                                stat("volumeOn", t + "volumeOn"), stat("volumeOff", t + "volumeOff")));
                return obj("advertType", "MT", "fullscreen", obj("banners", arr(banner(c, n, "video", t, video))));
            default:
                return obj("advertType", "VAST", "xml", vast(c, n, t, landing.isEmpty() ? store : landing));
        }
    }

    static Raw banner(Campaign c, int n, String type, String t, Raw video) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("bannerID", c.id() + "-" + n);
        m.put("title", c.title());
        m.put("description", c.description());
        m.put("ageRestrictions", "0+");
        m.put("rating", c.rating());
        m.put("votes", c.votes());
        m.put("ctaText", c.cta());
        m.put("navigationType", video == null ? "store" : "web");
        m.put("bundle_id", c.bundle());
        m.put("category", c.category());
        m.put("domain", "gateway.example");
        m.put("iconLink", BASE + "/m/icon.png");
        m.put("imageLink", BASE + "/m/" + (video == null ? "banner" : "preview") + ".png");
        m.put("allowClose", true);
        m.put("trackingLink", video == null || c.landing() == null ? "market://details?id=" + c.bundle() : BASE + c.landing());
        m.put("statistics", arr(stat("playbackStarted", t + "show"), stat("click", t + "click")));
        if (video != null) m.put("video", video);
        return json(m);
    }

    static String vast(Campaign c, int n, String t, String landing) {
        StringBuilder x = new StringBuilder();
        x.append("<VAST version=\"3.0\"><Ad id=\"").append(c.id()).append('-').append(n).append("\"><InLine>")
                .append("<AdSystem>AdServer stand-in</AdSystem><AdTitle>").append(xml(c.title())).append("</AdTitle>")
                .append("<Impression>").append(t).append("impression</Impression><Creatives><Creative>")
                .append(String.format("<Linear skipoffset=\"00:00:%02d\">", VIDEO_SECONDS - 3))
                .append(String.format("<Duration>00:00:%02d</Duration><TrackingEvents>", VIDEO_SECONDS));
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "close"}) {
            x.append("<Tracking event=\"").append(e).append("\">").append(t).append(e).append("</Tracking>");
        }
        x.append("<Tracking event=\"progress\" offset=\"00:00:02\">").append(t).append("progress</Tracking>")
                .append("</TrackingEvents><VideoClicks><ClickThrough>").append(landing).append("</ClickThrough>")
                .append("<ClickTracking>").append(t).append("click</ClickTracking></VideoClicks><MediaFiles>")
                .append("<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">")
                .append(BASE).append("/m/video.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives>")
                .append("</InLine></Ad></VAST>");
        return x.toString();
    }

    static Raw stat(String type, String url) {
        return obj("type", type, "url", url);
    }

    static Raw quartile(int p, String t) {
        return obj("type", "playheadReachedValue", "pvalue", p, "url", t + p);
    }

    // --- a small JSON writer: values are String, Number, Boolean or Raw (already-written JSON) ---

    record Raw(String json) {
        @Override
        public String toString() {
            return json;
        }
    }

    static Raw obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return json(m);
    }

    static Raw arr(Raw... items) {
        StringBuilder sb = new StringBuilder("[");
        for (Raw item : items) sb.append(sb.length() > 1 ? "," : "").append(item.json());
        return new Raw(sb.append(']').toString());
    }

    static Raw json(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':');
            Object v = e.getValue();
            if (v instanceof String) sb.append(quote((String) v));
            else sb.append(v);
        }
        return new Raw(sb.append('}').toString());
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // --- helpers ---

    static String name(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.indexOf('.');
        return dot < 0 ? last : last.substring(0, dot);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(k, v);
        }
        return form;
    }

    static byte[] png(Color colour) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }
}
