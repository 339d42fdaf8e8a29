package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the KvW app's backend and the services around it, because none of them can be had
 * here. It binds the loopback address only, loads its store from a JSON data file at start (see
 * stubs/server/sample-data.json), keeps every change in memory and logs one line per request.
 * Images named in the data file are PNG files under images/ beside it.
 * <p/>
 * Start: {@code main(dataFile, port)}; the app finds it through the system property kvw.server
 * (e.g. http://127.0.0.1:8080).
 * <p/>
 * The caller is known by the headers the app's client sends: X-User-Id (the user id, once there
 * is a profile) or else X-Device-Token (the device's ANDROID_ID, linked to the user who made or
 * changed a profile from it). Dates are UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'"; enums lower case.
 * <p/>
 * Backend (Retrofit interfaces of the app; see {@link Backend} for the rules):
 * <pre>
 * GET  /ping/  /settings/  /information/  /disclaimer/  /spamwords/  /backgrounds/  /news/  /categories/
 * GET  /questions/?since=  /fragments/?since=    {questions|fragments, server_time}; since = an earlier server_time
 * POST /device/ (device_token)   POST /pushes/ (push_identifier)   POST /upload_image/user (multipart image)
 * GET  /user/check_nickname/?nickname=&amp;device_token=   POST /user/   PUT /user/{id}/   GET /users/search/?email_nickname=
 * GET  /friends/{user_id}/   POST /friends/ {friends:[facebook ids | nicknames]}   DELETE /friends/{user_id}/
 * GET  /wallphoto/?limit=&amp;offset=&amp;featured=   POST /upload_image/ (multipart image, description, device_token, user_id)
 * GET|POST /wallphoto/{id}/comments/   PUT|DELETE /wallphoto/like/ (photo)
 * GET  /challenges/?status=   POST /challenges/   POST /challenges/{id}/rematch/   POST /questionanswers/   PUT /invites/{id}/ (approval)
 * </pre>
 * Video-URL lookup (VideoManager): GET /odi/fragments/{fragment id}/ and GET /odi/videos/{video id}/
 * give {"url": ...}: the fragment's video (data "videos"[its "odi_video"], else its video_url) or
 * the video of "videos".
 * <p/>
 * Image service (ImageUtil): GET /v1.0/images/{w}/{h}/fill/{center|crop}/{image path} gives the
 * image scaled to fill w x h (cut to the middle, or from the top left for crop) as PNG; uploaded
 * photos and profile pictures are served the same way.
 * <p/>
 * Facebook Graph (for the Facebook stand-in SDK):
 * GET /facebook/me gives data "facebook"."me" ({"id","name","email","first_name","last_name"});
 * GET /facebook/me/friends?offset=N gives {"data":[{"id","name","picture":{"data":{"is_silhouette","url"}}}],
 * "paging":{"next": URL of the next page, absent on the last}} from "facebook"."friends", 25 a page.
 * <p/>
 * Push service (nl.obrorex RestClient, server URL {@code <kvw.server>/push}):
 * POST /push/notifications/registration (form id, type, state, alias, tags; Basic authorization).
 * <p/>
 * URLs in the data file that start with "/" (video_url, "videos", Facebook pictures) are served
 * with this server's address in front. No video files ship: the sample's /media/ addresses are
 * placeholders that this server does not serve.
 */
public class KvwServer {

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Backend backend;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private KvwServer(Path dataFile, int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        Path dir = dataFile.toAbsolutePath().getParent();
        backend = new Backend(data, dir.resolve("images"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free one.
     */
    public static KvwServer start(Path dataFile, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        KvwServer server = new KvwServer(dataFile, port);
        server.http.start();
        return server;
    }

    public String getUrl() {
        InetAddress address = http.getAddress().getAddress();
        String host = address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    /**
     * "METHOD path" of every request so far, oldest first.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * A copy of the store as it is now.
     */
    public JsonObject store() {
        synchronized (backend) {
            return backend.store();
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Paths.get(args.length > 0 ? args[0] : "stubs/server/sample-data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        KvwServer server = start(dataFile, port);
        System.out.println("kvw-server: serving " + dataFile + " at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, getUrl());
        int status;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Object result;
            // One request at a time works on the store.
            synchronized (backend) {
                result = backend.handle(request);
            }
            status = 200;
            if (result instanceof byte[]) {
                body = (byte[]) result;
                type = "image/png";
            } else {
                body = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = GSON.toJson(error(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException e) {
            // A body or parameter of the wrong shape.
            status = 400;
            body = GSON.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        requests.add(request.method + " " + request.path);
        System.out.println("kvw-server: " + request.method + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    /**
     * A failure answered with its HTTP status.
     */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One request: path, query, form or multipart fields, JSON body and headers.
     */
    static class Request {
        final String method;
        final String path;
        final String baseUrl;
        final Map<String, String> query;
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final byte[] body;
        private final HttpExchange exchange;
        private String[] groups = new String[0];

        Request(HttpExchange exchange, String serverUrl) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            baseUrl = host != null ? "http://" + host : serverUrl;
            query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = readAll(in);
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9));
            }
        }

        /**
         * Whether method and path match; the pattern's groups become {@link #group(int)}.
         */
        boolean is(String method, String pattern) {
            Matcher matcher = Pattern.compile(pattern).matcher(path);
            if (!this.method.equals(method) || !matcher.matches()) {
                return false;
            }
            groups = new String[matcher.groupCount()];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = matcher.group(i + 1);
            }
            return true;
        }

        String group(int index) {
            return groups[index - 1];
        }

        long id(int index) {
            return Long.parseLong(group(index));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonElement json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        }

        /**
         * A form field (or multipart text part); fails with 400 when required and absent.
         */
        String field(String name, boolean required) {
            String value = form.get(name);
            if (value == null && required) {
                throw new HttpError(400, "missing field " + name);
            }
            return value;
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (next < 0 || headersEnd < 0 || headersEnd > next) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                start = next;
            }
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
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
     * Reads an image; fails with 400 when the bytes are not one.
     */
    static BufferedImage readImage(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                throw new HttpError(400, "not an image");
            }
            return image;
        } catch (IOException e) {
            throw new HttpError(400, "not an image");
        }
    }

    /**
     * The image scaled to cover width x height and cut to it: around the middle, or from the top
     * left when not centred. Returned as PNG.
     */
    static byte[] fill(BufferedImage source, int width, int height, boolean center) {
        double scale = Math.max(width / (double) source.getWidth(), height / (double) source.getHeight());
        int scaledWidth = (int) Math.ceil(source.getWidth() * scale);
        int scaledHeight = (int) Math.ceil(source.getHeight() * scale);
        int x = center ? (width - scaledWidth) / 2 : 0;
        int y = center ? (height - scaledHeight) / 2 : 0;
        BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = target.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, x, y, scaledWidth, scaledHeight, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(target, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The average colour of an image as "#RRGGBB", used as an uploaded photo's prefill colour.
     */
    static String averageColor(BufferedImage image) {
        long red = 0, green = 0, blue = 0;
        List<Integer> pixels = new ArrayList<>();
        int stepX = Math.max(1, image.getWidth() / 16), stepY = Math.max(1, image.getHeight() / 16);
        for (int y = 0; y < image.getHeight(); y += stepY) {
            for (int x = 0; x < image.getWidth(); x += stepX) {
                pixels.add(image.getRGB(x, y));
            }
        }
        for (int rgb : pixels) {
            red += (rgb >> 16) & 0xff;
            green += (rgb >> 8) & 0xff;
            blue += rgb & 0xff;
        }
        int n = pixels.size();
        return String.format("#%02X%02X%02X", red / n, green / n, blue / n);
    }
}
