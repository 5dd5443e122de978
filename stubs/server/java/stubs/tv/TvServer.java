/*
 * Stand-in for the TV app's API server (com.dravirio.tvstarlifev2): the host behind
 * SecurityUtils.apiBaseUrl(), which the app reaches here through the system property
 * tvstarlifev2.api_base. It answers every cmd the app sends, in the XML its parsers read, from
 * state it keeps: the seed data in tv/seed.xml (sections, categories, movies, series with
 * seasons and episodes, live channels), pair codes per device, links and favorites. It also
 * serves the placeholder images (tv/img), one short media file (tv/clip.wav), the live channels'
 * HLS streams (the clip's PCM in fragmented MP4 segments) and a plain page to link a pair code (/link).
 */
package stubs.tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TvServer {

    /** One entry of the catalogue: a movie, serie, season, episode or live channel. */
    static final class Item {
        String id, kind, title, description = "", year = "", genres = "", platforms = "";
        String poster = "", backdrop = "", logo = "", number = "";
        Item parent;
        final List<Item> children = new ArrayList<Item>();
    }

    static final class Category {
        String id, title, description, logo;
        final List<Item> items = new ArrayList<Item>();
    }

    static final class Section {
        String id, key, title, description;
        final List<Category> categories = new ArrayList<Category>();
    }

    /** A pair code issued to one device; it stays unlinked until /link is asked for it. */
    static final class Pairing {
        String code;
        long expiresAt;
        String token;
    }

    private final HttpServer http;
    private final long expiresInSeconds;
    private final String userAgent;
    private final List<Section> sections = new ArrayList<Section>();
    private final Map<String, Item> items = new LinkedHashMap<String, Item>();
    private final Map<String, Pairing> pairings = new HashMap<String, Pairing>();
    private final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
    private int nextCode = 0x1a2b;
    /** clip.wav's 16-bit samples, its channel count and sample rate: the live channels' sound. */
    private byte[] pcm;
    private int channels, rate;

    /** Starts on 127.0.0.1 at the given port (0: any free one), pair codes living expiresIn s (negative: the seed's). */
    public static TvServer start(int port, long expiresIn) throws Exception {
        return new TvServer(port, expiresIn);
    }

    private TvServer(int port, long expiresIn) throws Exception {
        Element seed = loadSeed();
        this.expiresInSeconds = expiresIn >= 0 ? expiresIn : Long.parseLong(seed.getAttribute("expires_in"));
        this.userAgent = seed.getAttribute("user_agent");
        readCatalogue(seed);
        readClip();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value for -Dtvstarlifev2.api_base. */
    public String baseUrl() {
        return root() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- seed

    private static Element loadSeed() throws Exception {
        InputStream in = TvServer.class.getClassLoader().getResourceAsStream("tv/seed.xml");
        if (in == null) throw new IllegalStateException("tv/seed.xml not on the class path");
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            return doc.getDocumentElement();
        } finally {
            in.close();
        }
    }

    private void readCatalogue(Element seed) {
        for (Element e : children(seed, null)) {
            String tag = e.getTagName();
            if (tag.equals("movie") || tag.equals("channel")) {
                item(e, tag.equals("movie") ? "movie" : "livetv", null);
            } else if (tag.equals("serie")) {
                Item serie = item(e, "serie", null);
                for (Element s : children(e, "season")) {
                    Item season = item(s, "season", serie);
                    for (Element ep : children(s, "episode")) item(ep, "episode", season);
                }
            }
        }
        for (Element s : children(seed, "section")) {
            Section section = new Section();
            section.id = s.getAttribute("id");
            section.key = s.getAttribute("key");
            section.title = s.getAttribute("title");
            section.description = s.getAttribute("description");
            for (Element c : children(s, "category")) {
                Category category = new Category();
                category.id = c.getAttribute("id");
                category.title = c.getAttribute("title");
                category.description = c.getAttribute("description");
                category.logo = c.getAttribute("logo");
                for (Element r : children(c, "ref")) {
                    Item it = items.get(r.getAttribute("id"));
                    if (it == null) throw new IllegalStateException("seed: unknown ref " + r.getAttribute("id"));
                    category.items.add(it);
                }
                section.categories.add(category);
            }
            sections.add(section);
        }
    }

    /** Reads one item; seasons and episodes take the images and texts of their serie where they have none. */
    private Item item(Element e, String kind, Item parent) {
        Item it = new Item();
        it.id = e.getAttribute("id");
        it.kind = kind;
        it.parent = parent;
        it.title = e.getAttribute("title");
        it.number = e.getAttribute("number");
        Item from = parent == null ? null : (parent.parent != null ? parent.parent : parent);
        it.description = attrOr(e, "description", from == null ? "" : from.description);
        it.year = attrOr(e, "year", from == null ? "" : from.year);
        it.genres = attrOr(e, "genres", from == null ? "" : from.genres);
        it.platforms = attrOr(e, "platforms", from == null ? "" : from.platforms);
        it.poster = attrOr(e, "poster", from == null ? "" : from.poster);
        it.backdrop = attrOr(e, "backdrop", from == null ? "" : from.backdrop);
        it.logo = attrOr(e, "logo", from == null ? "" : from.logo);
        if (parent != null) parent.children.add(it);
        items.put(it.id, it);
        return it;
    }

    private static String attrOr(Element e, String name, String fallback) {
        return e.hasAttribute(name) ? e.getAttribute(name) : fallback;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) out.add((Element) n);
        }
        return out;
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/api")) {
                send(ex, 200, "text/xml; charset=utf-8", api(q).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/link")) {
                send(ex, 200, "text/html; charset=utf-8", linkPage(q.get("code")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") || path.equals("/media/clip.wav")) {
                String name = path.startsWith("/img/") ? "tv/img/" + path.substring(5) : "tv/clip.wav";
                byte[] data = resource(name);
                if (data == null) send(ex, 404, "text/plain", new byte[0]);
                else sendRange(ex, path.endsWith(".png") ? "image/png" : "audio/wav", data);
            } else if (path.startsWith("/live/")) {
                live(ex, path.substring(6));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null) return out;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Serves a file, honouring a "Range: bytes=a-b" request (the app probes with bytes=0-0). */
    private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, data);
            return;
        }
        String[] ab = range.substring(6).split("-", -1);
        // A suffix range such as bytes=-500 is read here as bytes 0 to 500, whereas HTTP means the
        // last 500 bytes of the file; a header naming several ranges, such as bytes=0-1,5-6, fails
        // to parse here and ends in a 500 reply from handle, whereas an HTTP server would serve
        // those ranges or fall back to a full 200 reply.
        int from = ab[0].isEmpty() ? 0 : Integer.parseInt(ab[0].trim());
        int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Math.min(Integer.parseInt(ab[1].trim()), data.length - 1) : data.length - 1;
        if (from >= data.length || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, type, part);
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = TvServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- live (HLS)

    private static final int SEGMENT_SECONDS = 1;
    /** A channel's stream is the clip this many times over: it runs on, as a channel does, for as long as a test watches. */
    private static final int LIVE_REPEATS = 300;

    /** clip.wav: channels and rate from its fmt chunk (the first, as in the clip), the samples from its data chunk. */
    private void readClip() throws IOException {
        byte[] wav = resource("tv/clip.wav");
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        channels = b.getShort(22);
        rate = b.getInt(24);
        int at = 12;
        while (!new String(wav, at, 4, StandardCharsets.US_ASCII).equals("data")) at += 8 + b.getInt(at + 4);
        pcm = Arrays.copyOfRange(wav, at + 8, at + 8 + b.getInt(at + 4));
    }

    /** {channel id}.m3u8: the channel's playlist; init.mp4 and {n}.m4s: the segments every channel shares. */
    private void live(HttpExchange ex, String name) throws IOException {
        Item channel = name.endsWith(".m3u8") ? items.get(name.substring(0, name.length() - 5)) : null;
        int bytesPerSegment = rate * SEGMENT_SECONDS * 2 * channels;
        int perClip = (pcm.length + bytesPerSegment - 1) / bytesPerSegment;
        int n = name.matches("\\d{1,6}\\.m4s") ? Integer.parseInt(name.substring(0, name.length() - 4)) : -1;
        if (channel != null && channel.kind.equals("livetv")) {
            sendRange(ex, "application/vnd.apple.mpegurl", playlist(perClip, bytesPerSegment).getBytes(StandardCharsets.UTF_8));
        } else if (name.equals("init.mp4")) {
            sendRange(ex, "audio/mp4", initSegment());
        } else if (n >= 0 && n < perClip * LIVE_REPEATS) {
            sendRange(ex, "audio/mp4", mediaSegment(n, perClip, bytesPerSegment));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** The clip cut into segments of SEGMENT_SECONDS, LIVE_REPEATS times over, then the end. */
    private String playlist(int perClip, int bytesPerSegment) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:6\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-MAP:URI=\"init.mp4\"\n");
        for (int i = 0; i < perClip * LIVE_REPEATS; i++) {
            int bytes = Math.min(bytesPerSegment, pcm.length - i % perClip * bytesPerSegment);
            sb.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n%d.m4s\n", bytes / (2.0 * channels * rate), i));
        }
        // EXT-X-ENDLIST marks the list as complete, so an HLS player treats the channel as a
        // finished on-demand stream of perClip * LIVE_REPEATS segments. A live HLS playlist would
        // omit this tag and be reloaded while new segments are added.
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** ftyp + moov: one audio track of 16-bit little-endian PCM ('sowt'), one PCM frame a sample, fragments to follow. */
    private byte[] initSegment() throws IOException {
        Object[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        int frame = 2 * channels;
        byte[] stbl = box("stbl", box("stsd", 0, 1, box("sowt", 0, 1, 0, 0, channels << 16 | 16, 0, rate << 16)),
                box("stts", 0, 0), box("stsc", 0, 0), box("stsz", 0, frame, 0), box("stco", 0, 0));
        byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, rate, 0, 0x55c40000), box("hdlr", 0, 0, "soun", 0, 0, 0, new byte[1]),
                box("minf", box("smhd", 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl));
        byte[] trak = box("trak", box("tkhd", 3, 0, 0, 1, 0, 0, 0, 0, 0, 0x01000000, matrix, 0, 0), mdia);
        byte[] moov = box("moov", box("mvhd", 0, 0, 0, rate, 0, 0x10000, 0x01000000, 0, 0, matrix, new Object[] {0, 0, 0, 0, 0, 0}, 2),
                trak, box("mvex", box("trex", 0, 1, 1, 1, frame, 0)));
        return box(null, box("ftyp", "iso6", 0, "iso6", "mp41"), moov);
    }

    /** Segment n: moof (its samples start where the clips and segments before it end) + mdat with the PCM of the clip's segment n % perClip. */
    private byte[] mediaSegment(int n, int perClip, int bytesPerSegment) throws IOException {
        int part = n % perClip;
        byte[] data = Arrays.copyOfRange(pcm, part * bytesPerSegment, Math.min(pcm.length, (part + 1) * bytesPerSegment));
        long start = (long) (n / perClip) * (pcm.length / (2 * channels)) + (long) part * rate * SEGMENT_SECONDS;
        byte[] moof = moof(n, start, data.length / (2 * channels), 0);
        // trun's data offset counts from the moof's first byte (tfhd: default-base-is-moof) to the PCM.
        return box(null, moof(n, start, data.length / (2 * channels), moof.length + 8), box("mdat", data));
    }

    private byte[] moof(int n, long start, int samples, int dataOffset) throws IOException {
        return box("moof", box("mfhd", 0, n + 1), box("traf", box("tfhd", 0x020000, 1),
                box("tfdt", 0x01000000, start), box("trun", 1, samples, dataOffset)));
    }

    /** An ISO BMFF box (null type: the parts alone): Integer 32 bits, Long 64, String a four-letter code, byte[] as it is. */
    private static byte[] box(String type, Object... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object p : parts) {
            if (p instanceof Integer) out.writeInt((Integer) p);
            else if (p instanceof Long) out.writeLong((Long) p);
            else if (p instanceof String) out.writeBytes((String) p);
            else if (p instanceof Object[]) out.write(box(null, (Object[]) p));
            else out.write((byte[]) p);
        }
        if (type == null) return bytes.toByteArray();
        ByteArrayOutputStream boxed = new ByteArrayOutputStream();
        new DataOutputStream(boxed).writeInt(8 + bytes.size());
        boxed.write(type.getBytes(StandardCharsets.US_ASCII));
        bytes.writeTo(boxed);
        return boxed.toByteArray();
    }

    // ---------------------------------------------------------------- pairing

    /** The plain page a user opens to link the code the TV shows. */
    private synchronized String linkPage(String code) {
        String msg = "";
        if (code != null && !code.trim().isEmpty()) {
            msg = link(code.trim()) ? "Código " + esc(code.trim()) + " vinculado." : "Código desconocido o caducado.";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Vincular</title></head><body>"
                + "<h1>Vincular un televisor</h1><p>" + msg + "</p>"
                + "<form action=\"/link\" method=\"get\"><input name=\"code\" autofocus>"
                + "<button type=\"submit\">Vincular</button></form></body></html>";
    }

    /** Links the live, unlinked code: the device's next check_pair_status gets a token. */
    public synchronized boolean link(String code) {
        long now = System.currentTimeMillis();
        for (Pairing p : pairings.values()) {
            if (p.code.equalsIgnoreCase(code) && p.token == null && now < p.expiresAt) {
                p.token = "tk-" + UUID.randomUUID();
                favorites.put(p.token, new LinkedHashSet<String>());
                return true;
            }
        }
        return false;
    }

    private Pairing pairingFor(String deviceId) {
        Pairing p = pairings.get(deviceId);
        if (p == null || (p.token == null && System.currentTimeMillis() >= p.expiresAt)) {
            p = new Pairing();
            p.code = Integer.toHexString(nextCode++).toUpperCase(Locale.ROOT);
            p.expiresAt = System.currentTimeMillis() + expiresInSeconds * 1000;
            pairings.put(deviceId, p);
        }
        return p;
    }

    // ---------------------------------------------------------------- api

    private synchronized String api(Map<String, String> q) {
        String cmd = q.containsKey("cmd") ? q.get("cmd") : "";
        if (cmd.equals("get_pair_code")) {
            String device = q.get("device_id");
            if (device == null || device.isEmpty()) return status("0", "missing_device_id");
            Pairing p = pairingFor(device);
            long left = Math.max(0, (p.expiresAt - System.currentTimeMillis()) / 1000);
            return "<response status=\"1\" status_description=\"\"><pairing code=\"" + p.code + "\" expires_in=\"" + left
                    + "\" backdrop=\"" + img("backdrop.png") + "\" logo=\"" + img("logo.png")
                    + "\" description=\"Abre " + esc(root()) + "/link e introduce el código.\"/></response>";
        }
        if (cmd.equals("check_pair_status")) {
            Pairing p = pairings.get(q.get("device_id"));
            if (p == null) return status("0", "unknown_device");
            if (p.token != null) return "<response status=\"1\"><pairing_status linked=\"1\" token=\"" + p.token + "\"/></response>";
            if (System.currentTimeMillis() >= p.expiresAt) return status("0", "user_expired");
            return "<response status=\"1\"><pairing_status linked=\"0\"/></response>";
        }
        String token = q.get("token");
        if (token == null || !favorites.containsKey(token)) return status("0", "invalid_token");
        if (cmd.equals("get_sections")) {
            StringBuilder sb = new StringBuilder("<response status=\"1\">");
            for (Section s : sections) {
                sb.append("<section id=\"").append(esc(s.id)).append("\" key=\"").append(esc(s.key)).append("\" title=\"")
                        .append(esc(s.title)).append("\" description=\"").append(esc(s.description)).append("\"/>");
            }
            return sb.append("</response>").toString();
        }
        if (cmd.equals("get_categories")) return categories(q, favorites.get(token));
        if (cmd.equals("get_timestamp")) return timestamp(q.get("id"));
        if (cmd.equals("get_collection_items")) return collection(q.get("id"));
        if (cmd.equals("search")) return search(q.containsKey("q") ? q.get("q") : "");
        if (cmd.equals("toggle_favorite")) return toggleFavorite(q, favorites.get(token));
        return status("0", "unknown_cmd");
    }

    private static String status(String status, String description) {
        return "<response status=\"" + status + "\" status_description=\"" + esc(description) + "\"/>";
    }

    /**
     * section = a section id: its categories (with their contents unless no_content=1); the
     * favorites section lists the stored favorites by kind. section = a category id: that
     * category's contents, vod_type=movie|serie keeping only that kind.
     */
    private String categories(Map<String, String> q, Set<String> favs) {
        String id = q.get("section");
        boolean withContent = !"1".equals(q.get("no_content"));
        String vodType = q.get("vod_type");
        StringBuilder sb = new StringBuilder("<response status=\"1\">");
        for (Section s : sections) {
            if (!s.id.equals(id)) continue;
            List<Category> cats = s.key.equals("section_favorites") ? favoriteCategories(favs) : s.categories;
            for (Category c : cats) {
                sb.append("<category id=\"").append(esc(c.id)).append("\" title=\"").append(esc(c.title))
                        .append("\" description=\"").append(esc(c.description)).append("\" logo=\"").append(img(c.logo)).append("\">");
                if (withContent) for (Item it : c.items) sb.append(content("content", it));
                sb.append("</category>");
            }
        }
        for (Section s : sections) {
            for (Category c : s.categories) {
                if (!c.id.equals(id)) continue;
                for (Item it : c.items) {
                    if (vodType == null || vodType.equals(it.kind)) sb.append(content("content", it));
                }
            }
        }
        return sb.append("</response>").toString();
    }

    private List<Category> favoriteCategories(Set<String> favs) {
        String[][] kinds = {{"livetv", "fav-livetv", "Canales"}, {"movie", "fav-movie", "Películas"}, {"serie", "fav-serie", "Series"}};
        List<Category> out = new ArrayList<Category>();
        for (String[] k : kinds) {
            Category c = new Category();
            c.id = k[1];
            c.title = k[2];
            c.description = "";
            c.logo = "logo.png";
            for (String id : favs) {
                Item it = items.get(id);
                if (it != null && it.kind.equals(k[0])) c.items.add(it);
            }
            if (!c.items.isEmpty()) out.add(c);
        }
        return out;
    }

    private String content(String tag, Item it) {
        return "<" + tag + " id=\"" + esc(it.id) + "\" content_type=\"" + it.kind + "\" title=\"" + esc(it.title)
                + "\" description=\"" + esc(it.description) + "\" hd_poster_url=\"" + img(it.poster)
                + "\" sd_poster_url=\"" + img(it.poster) + "\" backdrop=\"" + img(it.backdrop) + "\" logo=\"" + img(it.logo) + "\"/>";
    }

    /** Movies and episodes play clip.wav, channels their HLS stream of it; movies add a row of other movies. */
    private String timestamp(String id) {
        Item it = items.get(id);
        if (it == null || !(it.kind.equals("movie") || it.kind.equals("episode") || it.kind.equals("livetv"))) {
            return status("0", "not_found");
        }
        StringBuilder sb = new StringBuilder("<response status=\"1\" status_description=\"\" stream_urls=\"")
                .append(root()).append(it.kind.equals("livetv") ? "/live/" + esc(it.id) + ".m3u8" : "/media/clip.wav")
                .append("\" user_agent=\"").append(esc(userAgent))
                .append("\" title=\"").append(esc(it.title)).append("\" description=\"").append(esc(it.description))
                .append("\" hd_poster_url=\"").append(img(it.poster)).append("\" backdrop=\"").append(img(it.backdrop))
                .append("\" logo=\"").append(img(it.logo)).append("\" year=\"").append(esc(it.year))
                .append("\" genres=\"").append(esc(it.genres)).append("\" platforms=\"").append(esc(it.platforms)).append("\">");
        if (it.kind.equals("movie")) sb.append(recommendations(it));
        return sb.append("</response>").toString();
    }

    /** One row "Recomendados" of the other items of the same kind, same genre first. */
    private String recommendations(Item of) {
        List<Item> same = new ArrayList<Item>(), other = new ArrayList<Item>();
        for (Item it : items.values()) {
            if (it == of || !it.kind.equals(of.kind)) continue;
            (it.genres.equals(of.genres) ? same : other).add(it);
        }
        same.addAll(other);
        StringBuilder sb = new StringBuilder("<recommendations><row title=\"Recomendados\">");
        for (Item it : same) {
            sb.append("<item id=\"").append(esc(it.id)).append("\" title=\"").append(esc(it.title)).append("\" image_hd=\"")
                    .append(img(it.poster)).append("\" image_sd=\"").append(img(it.poster)).append("\" backdrop=\"")
                    .append(img(it.backdrop)).append("\"/>");
        }
        return sb.append("</row></recommendations>").toString();
    }

    /** A serie lists its seasons, a season its episodes. */
    private String collection(String id) {
        Item it = items.get(id);
        if (it == null || !(it.kind.equals("serie") || it.kind.equals("season"))) return status("0", "not_found");
        Item serie = it.kind.equals("serie") ? it : it.parent;
        StringBuilder sb = new StringBuilder("<response status=\"1\" status_description=\"\"><items>");
        for (Item c : it.children) {
            sb.append("<item id=\"").append(esc(c.id)).append("\" content_type=\"").append(c.kind).append("\" title=\"")
                    .append(esc(c.title)).append("\" episode_number=\"").append(esc(c.number)).append("\" hd_poster_url=\"")
                    .append(img(c.poster)).append("\" backdrop=\"").append(img(c.backdrop)).append("\" logo=\"").append(img(c.logo))
                    .append("\" description=\"").append(esc(c.description)).append("\" serie_title=\"").append(esc(serie.title))
                    .append("\" serie_description=\"").append(esc(serie.description)).append("\" year=\"").append(esc(serie.year))
                    .append("\" release_date=\"\" genres=\"").append(esc(serie.genres)).append("\" platforms=\"")
                    .append(esc(serie.platforms)).append("\"/>");
        }
        sb.append("</items>");
        if (it.kind.equals("serie")) sb.append(recommendations(it));
        return sb.append("</response>").toString();
    }

    /** Titles holding the query (case and accents ignored), grouped livetv, movie, serie. */
    private String search(String query) {
        String needle = fold(query.trim());
        String[][] groups = {{"livetv", "TV en vivo"}, {"movie", "Películas"}, {"serie", "Series"}};
        StringBuilder sb = new StringBuilder("<response status=\"1\">");
        if (needle.isEmpty()) return sb.append("</response>").toString();
        for (String[] g : groups) {
            StringBuilder inner = new StringBuilder();
            for (Item it : items.values()) {
                if (it.kind.equals(g[0]) && fold(it.title).contains(needle)) inner.append(content("item", it));
            }
            if (inner.length() > 0) {
                sb.append("<group type=\"").append(g[0]).append("\" title=\"").append(g[1]).append("\">").append(inner).append("</group>");
            }
        }
        return sb.append("</response>").toString();
    }

    private static String fold(String s) {
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private String toggleFavorite(Map<String, String> q, Set<String> favs) {
        Item it = items.get(q.get("item_id"));
        if (it == null || !it.kind.equals(q.get("item_type"))) return status("0", "not_found");
        String action = q.get("action");
        if ("add".equals(action)) favs.add(it.id);
        else if ("remove".equals(action)) favs.remove(it.id);
        else return status("0", "bad_action");
        return status("1", "");
    }

    /** The stored favorites of a token, in the order they were added. */
    public synchronized List<String> favoritesOf(String token) {
        Set<String> favs = favorites.get(token);
        return favs == null ? Collections.<String>emptyList() : new ArrayList<String>(favs);
    }

    private String img(String name) {
        return name == null || name.isEmpty() ? "" : root() + "/img/" + name;
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Runs the stand-in alone: args [port [code lifetime in s]]; prints the base URL to use. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        long expires = args.length > 1 ? Long.parseLong(args[1]) : -1;
        TvServer server = start(port, expires);
        System.out.println("TV stand-in: -Dtvstarlifev2.api_base=" + server.baseUrl());
        System.out.println("Link a pair code at " + server.root() + "/link");
    }
}
