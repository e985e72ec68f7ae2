package org.pritetix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands for the broadcaster's content server (content API, live feed, uploads, media and image
 * files), which cannot be reached here. It listens on 127.0.0.1 and answers from the data file
 * stubs/content.json: lists are filtered by zone, date and id, searched by text, and uploads are
 * kept in memory.
 * <p>
 * In the data file a string starting with "/" is a path on this server and is served with the
 * server's address in front; a pubDate such as "-2h" or "+1d" is that long before or after the
 * moment the data was loaded (served as UTC "yyyy-MM-dd'T'HH:mm:ss'Z'").
 * <p>
 * Use: {@code server = new ContentServer(); server.start(); System.setProperty("api.base.url", server.url());}
 */
public class ContentServer {

    private static final Pattern RELATIVE_DATE = Pattern.compile("([+-]\\d+)([hd])");

    private final File dataFile;
    private final int requestedPort;
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> files = new HashSet<>();
    private HttpServer server;
    private ExecutorService executor;
    private JsonObject data;

    /**
     * When not 0, every API request is answered with this HTTP status (e.g. 500).
     */
    public volatile int apiStatus;

    /**
     * When true, requests that do not come through a local proxy (which marks them with a Via
     * header) get no answer: the connection is closed, as on a network that blocks the server.
     */
    public volatile boolean directBlocked;

    /**
     * One received upload.
     */
    public static class Upload {
        public final Map<String, String> fields = new HashMap<>();
        public String fileName;
        public byte[] file;
    }

    /**
     * Serves stubs/content.json (relative to the working directory) on a free port.
     */
    public ContentServer() {
        this(new File("stubs", "content.json"), 0);
    }

    public ContentServer(File dataFile, int port) {
        this.dataFile = dataFile;
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        files.clear();
        resolve(data, System.currentTimeMillis());
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The base url, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The uploads received so far, oldest first.
     */
    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /**
     * Makes server paths absolute, turns relative dates into dates and notes the files to serve.
     */
    private void resolve(JsonElement element, long now) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = array.get(i);
                if (isPath(item)) {
                    array.set(i, new JsonPrimitive(absolute(item.getAsString())));
                } else {
                    resolve(item, now);
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (isPath(value)) {
                    entry.setValue(new JsonPrimitive(absolute(value.getAsString())));
                } else if (entry.getKey().equals("pubDate")) {
                    entry.setValue(new JsonPrimitive(formatDate(new Date(parseDate(value.getAsString(), now)))));
                } else {
                    resolve(value, now);
                }
            }
        }
    }

    private static boolean isPath(JsonElement element) {
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("/");
    }

    private String absolute(String path) {
        files.add(path);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static long parseDate(String value, long now) {
        Matcher relative = RELATIVE_DATE.matcher(value);
        if (relative.matches()) {
            long unit = relative.group(2).equals("h") ? 3600_000L : 24 * 3600_000L;
            return now + Long.parseLong(relative.group(1)) * unit;
        }
        try {
            return utcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(value).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("Bad pubDate in the data file: " + value, e);
        }
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String formatDate(Date date) {
        return utcFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date);
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (directBlocked && !exchange.getRequestHeaders().containsKey("Via")) {
                return; // closed below, unanswered
            }
            if (exchange.getRequestMethod().equals("POST") && path.equals("/upload")) {
                sendJson(exchange, 200, upload(exchange));
            } else if (path.startsWith("/images/") || path.startsWith("/media/")) {
                sendFile(exchange, path);
            } else if (path.startsWith("/web/")) {
                sendPage(exchange, path);
            } else if (apiStatus != 0) {
                sendJson(exchange, apiStatus, error("Failing as asked"));
            } else {
                JsonElement answer = answer(path, query);
                if (answer == null) {
                    sendJson(exchange, 404, error("Not found: " + path));
                } else {
                    sendJson(exchange, 200, answer);
                }
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    /**
     * The JSON answer of an API path, or null for an unknown path or id.
     */
    private JsonElement answer(String path, Map<String, String> query) {
        boolean full = !"false".equals(query.get("full"));
        String[] parts = path.substring(1).split("/");
        switch (parts[0]) {
            case "config":
                return data.get("config");
            case "livefeed":
                return data.get("livefeed");
            case "zones":
                return parts.length == 2 ? data.getAsJsonObject("zones").get(parts[1]) : null;
            case "home":
                return home(query);
            case "search":
                return limit(newestFirst(search(articles(), query.get("q"))), query.get("count"), full);
            case "articles":
                return articlesAnswer(parts, query, full);
            case "videos":
            case "audios":
                return mediaAnswer(parts, query);
            case "schedule":
                return parts.length == 2 ? newestFirst(onDate(list(parts[1]), query.get("date"))) : null;
            default:
                return null;
        }
    }

    private JsonElement articlesAnswer(String[] parts, Map<String, String> query, boolean full) {
        if (parts.length == 1) {
            return limit(newestFirst(inZone(articles(), "categoryId", query.get("zone"))), null, full);
        }
        switch (parts[1]) {
            case "breaking":
                return limit(byIds(data.getAsJsonArray("breakingNews")), null, full);
            case "top":
                return limit(byIds(data.getAsJsonArray("topStories")), null, full);
            case "popular":
                return limit(ofType(byIds(data.getAsJsonArray("mostPopular")), query.get("type")), null, full);
            case "editors-choice":
                JsonArray ids = data.getAsJsonObject("widgets").getAsJsonArray(String.valueOf(query.get("widget")));
                return ids == null ? null : limit(byIds(ids), null, full);
            default:
                JsonObject article = find(articles(), Integer.parseInt(parts[1]));
                if (article == null) {
                    return null;
                }
                if (parts.length == 3 && parts[2].equals("native")) {
                    return article.has("nativeArticle") && article.get("nativeArticle").getAsBoolean() ? nativeDetail(article) : null;
                }
                return withVideo(article, true);
        }
    }

    private JsonElement mediaAnswer(String[] parts, Map<String, String> query) {
        JsonArray media = list(parts[0]);
        if (parts.length == 2) {
            JsonArray one = new JsonArray();
            JsonObject item = find(media, Integer.parseInt(parts[1]));
            if (item != null) {
                one.add(item);
            }
            return one;
        }
        return newestFirst(onDate(inZone(media, "showId", query.get("zone")), query.get("date")));
    }

    /**
     * One block per requested zone (in the order given) with its newest articles; breaking news
     * and top stories only with stories=true, and blocks of other types than "articles" only with
     * live=true.
     */
    private JsonObject home(Map<String, String> query) {
        JsonObject home = new JsonObject();
        if ("true".equals(query.get("stories"))) {
            home.add("breakingNews", limit(byIds(data.getAsJsonArray("breakingNews")), null, true));
            home.add("topStories", limit(byIds(data.getAsJsonArray("topStories")), null, true));
        }
        JsonArray categories = new JsonArray();
        String zones = query.get("zones");
        for (String zoneId : zones == null || zones.isEmpty() ? new String[0] : zones.split("\\|")) {
            JsonObject zone = find(data.getAsJsonObject("zones").getAsJsonArray("articles"), Integer.parseInt(zoneId));
            if (zone == null) {
                continue;
            }
            String type = zone.has("type") ? zone.get("type").getAsString() : "articles";
            if (!type.equals("articles") && !"true".equals(query.get("live"))) {
                continue;
            }
            JsonObject block = new JsonObject();
            block.addProperty("categoryId", zone.get("id").getAsInt());
            block.addProperty("categoryTitle", zone.get("name").getAsString());
            block.addProperty("type", type);
            block.add("articles", limit(newestFirst(inZone(articles(), "categoryId", zoneId)), query.get("limit"), true));
            categories.add(block);
        }
        home.add("categories", categories);
        return home;
    }

    private JsonArray articles() {
        return data.getAsJsonArray("articles");
    }

    private JsonArray list(String name) {
        JsonArray list = data.getAsJsonArray(name);
        if (list == null) {
            throw new IllegalArgumentException("No list " + name);
        }
        return list;
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray byIds(JsonArray ids) {
        JsonArray found = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject article = find(articles(), id.getAsInt());
            if (article != null) {
                found.add(article);
            }
        }
        return found;
    }

    private static JsonArray inZone(JsonArray items, String key, String zone) {
        if (zone == null) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            JsonElement value = item.getAsJsonObject().get(key);
            if (value != null && value.getAsString().equals(zone)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Items published on the UTC day "yyyy-MM-dd"; all items without a date.
     */
    private static JsonArray onDate(JsonArray items, String date) {
        if (date == null) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("pubDate").getAsString().startsWith(date + "T")) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonArray ofType(JsonArray items, String type) {
        if (type == null) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("type").getAsString().startsWith(type)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * Articles whose title or introduction contains the text, ignoring case.
     */
    private static JsonArray search(JsonArray items, String text) {
        JsonArray found = new JsonArray();
        if (text == null || text.trim().isEmpty()) {
            return found;
        }
        String needle = text.trim().toLowerCase(Locale.ROOT);
        for (JsonElement item : items) {
            JsonObject article = item.getAsJsonObject();
            if (contains(article, "title", needle) || contains(article, "introduction", needle)) {
                found.add(article);
            }
        }
        return found;
    }

    private static boolean contains(JsonObject item, String key, String needle) {
        return item.has(key) && item.get(key).getAsString().toLowerCase(Locale.ROOT).contains(needle);
    }

    private static JsonArray newestFirst(JsonArray items) {
        List<JsonElement> sorted = new ArrayList<>();
        items.forEach(sorted::add);
        // The dates share one UTC format, so their text sorts in time order.
        sorted.sort(Comparator.comparing((JsonElement item) -> item.getAsJsonObject().get("pubDate").getAsString()).reversed());
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    /**
     * At most count items (all for no count), each with its video and, unless full, without its
     * content.
     */
    private JsonArray limit(JsonArray items, String count, boolean full) {
        int max = count == null ? Integer.MAX_VALUE : Integer.parseInt(count);
        JsonArray result = new JsonArray();
        for (int i = 0; i < items.size() && i < max; i++) {
            result.add(withVideo(items.get(i).getAsJsonObject(), full));
        }
        return result;
    }

    /**
     * A copy of the article with the video its videoId names.
     */
    private JsonObject withVideo(JsonObject article, boolean full) {
        JsonObject copy = article.deepCopy();
        if (!full) {
            copy.remove("content");
        }
        if (copy.has("videoId")) {
            JsonObject video = find(list("videos"), copy.remove("videoId").getAsInt());
            if (video != null) {
                copy.add("video", video);
            }
        }
        return copy;
    }

    private static JsonObject nativeDetail(JsonObject article) {
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"id", "serviceId", "title", "introduction", "content", "url", "image",
                "pubDate", "categoryId", "categoryTitle", "galleries"}) {
            if (article.has(key)) {
                detail.add(key, article.get(key));
            }
        }
        return detail;
    }

    private static JsonObject error(String description) {
        JsonObject error = new JsonObject();
        error.addProperty("status", "ERROR");
        error.addProperty("description", description);
        return error;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    // ---------------------------------------------------------------- uploads, files and pages

    /**
     * Keeps a multipart upload; name, message and a non-empty file are required.
     */
    private JsonObject upload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return error("Not a multipart upload");
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Upload upload = new Upload();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerParameter(headers, "name");
            String fileName = headerParameter(headers, "filename");
            if (fileName != null) {
                upload.fileName = fileName;
                upload.file = content;
            } else if (name != null) {
                upload.fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        if (!upload.fields.containsKey("name") || !upload.fields.containsKey("message")) {
            return error("Name and message are required");
        }
        if (upload.file == null || upload.file.length == 0) {
            return error("The file is missing");
        }
        uploads.add(upload);
        JsonObject ok = new JsonObject();
        ok.addProperty("status", "OK");
        return ok;
    }

    private static String headerParameter(String headers, String parameter) {
        Matcher matcher = Pattern.compile("[; ]" + parameter + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Files named in the data: images are small PNGs of one colour, on-demand media short WAV tones and live
     * playlists bytes made from their name, the same on every request.
     */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        if (!files.contains(path)) {
            sendJson(exchange, 404, error("Not found: " + path));
            return;
        }
        byte[] bytes;
        String type;
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(path.hashCode() & 0xFFFFFF));
            graphics.fillRect(0, 0, 64, 36);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            bytes = out.toByteArray();
            type = "image/png";
        } else if (path.endsWith(".m3u8")) {
            Random random = new Random(path.hashCode());
            bytes = new byte[16 * 1024 + random.nextInt(16 * 1024)];
            random.nextBytes(bytes);
            type = "application/octet-stream";
        } else {
            bytes = wav(path);
            type = "audio/wav";
        }
        send(exchange, 200, type, bytes);
    }

    /**
     * On-demand media: three seconds of 8 kHz 16-bit mono PCM WAV, a tone whose pitch comes from the name, so that a
     * player really plays it to its end.
     */
    private static byte[] wav(String path) {
        int rate = 8000;
        int samples = rate * 3;
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        double pitch = 220 + Math.floorMod(path.hashCode(), 440);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / rate)));
        }
        return buffer.array();
    }

    /**
     * The web page of an article, video or audio: its title, introduction and content.
     */
    private void sendPage(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        JsonObject item = parts.length == 3 && data.has(parts[1]) ? find(data.getAsJsonArray(parts[1]), Integer.parseInt(parts[2])) : null;
        if (item == null) {
            sendJson(exchange, 404, error("Not found: " + path));
            return;
        }
        String page = "<html><head><title>" + item.get("title").getAsString() + "</title></head><body><h1>"
                + item.get("title").getAsString() + "</h1><p>" + item.get("introduction").getAsString() + "</p>"
                + (item.has("content") ? item.get("content").getAsString() : "") + "</body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
