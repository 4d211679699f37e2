// Stand-in replacement for the Vokol app's HTTP API server, for tests and local runs. It is not the
// real server: it answers the calls the app makes from the state in
// stubs/server/data.json, which it loads at every start and keeps in memory.
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's API on 127.0.0.1, under {@code /index.php/api/} (the Host header is ignored, so the three
 * host names of the app all work), plus the images under {@code /images/NAME}. Every JSON answer is
 * the envelope {@code {"success": true|false, "result": ..., "message": "..."}} with
 * {@code Content-Type: application/json; charset=utf-8}. Bad input to a known call gets status 200
 * with {@code success: false} and the reason in {@code message} (the app only reads 200 bodies);
 * unknown paths and conferences get 404, a wrong method 405.
 */
public final class ApiServer {

    static final String API = "/index.php/api/";
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    static final String[] USER_TEXT_KEYS = {"first_name", "last_name", "title", "company", "description", "contact"};
    static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer server;
    private static volatile ApiServer current; // the running server's state
    private static ExecutorService executor;
    private static boolean verbose;

    // State, loaded from the data file; every access goes through synchronized handle().
    private final ObjectNode data;
    private final Path imageDir;
    private final String imageBase;
    private final String conferenceId;
    private final ArrayNode users;
    private final ArrayNode messages;
    private final Map<Integer, Map<String, Integer>> votes = new HashMap<>(); // poll id -> device -> answer id
    private final Map<String, String> deviceTokens = new LinkedHashMap<>();
    private final Map<String, Image> uploads = new HashMap<>(); // image name -> uploaded photo

    record Image(byte[] bytes, String type) {}

    record Reply(int status, String type, byte[] body) {}

    /** Bad input: answered with status 200 and {@code success: false}. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        Fail(String message) { super(message); }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        verbose = true;
        HttpServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(ApiServer::stop));
        System.err.println("API stand-in on http://127.0.0.1:" + s.getAddress().getPort() + API
                + " (data: " + dataPath() + ")");
    }

    /**
     * Starts a server on 127.0.0.1:{@code port} (0 picks a free port) with fresh state from the data
     * file, stopping any server this class started before.
     */
    public static synchronized HttpServer start(int port) throws IOException {
        stop();
        ApiServer api = new ApiServer(dataPath());
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", api::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        current = api;
        return s;
    }

    /** Stops the server started by {@link #start}, if any. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            current = null;
            executor = null;
        }
    }

    /** The data file: system property {@code apiserver.data}, else stubs/server/data.json in the working dir. */
    static Path dataPath() {
        return Paths.get(System.getProperty("apiserver.data", "stubs/server/data.json")).toAbsolutePath();
    }

    ApiServer(Path dataFile) throws IOException {
        data = (ObjectNode) JSON.readTree(dataFile.toFile());
        imageDir = dataFile.getParent().resolve("images");
        imageBase = data.path("image_base").asText("http://api.conference-host.example/images/");
        conferenceId = data.path("conference").path("id").asText("12");
        users = array("users");
        for (JsonNode u : users) normalizeUser((ObjectNode) u);
        messages = array("messages");
        for (JsonNode v : array("votes")) {
            votes.computeIfAbsent(v.path("poll_id").asInt(), k -> new LinkedHashMap<>())
                    .put(v.path("device_id").asText(), v.path("poll_answer_id").asInt());
        }
        data.path("device_tokens").fields().forEachRemaining(e -> deviceTokens.put(e.getKey(), e.getValue().asText()));
    }

    private ArrayNode array(String key) {
        return data.get(key) instanceof ArrayNode a ? a : data.putArray(key);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (Fail f) {
            reply = fail(f.getMessage());
        } catch (Exception e) {
            reply = json(500, envelope(false, null, "server error: " + e));
        }
        if (verbose) {
            System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status());
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length);
            out.write(reply.body());
        }
    }

    private Reply route(HttpExchange ex) throws IOException, Fail {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/images/")) {
            return method.equals("GET") ? image(path.substring("/images/".length())) : notAllowed("GET");
        }
        if (!path.startsWith(API)) return notFound("no such path: " + path);
        String[] s = Arrays.stream(path.substring(API.length()).split("/")).filter(p -> !p.isEmpty()).toArray(String[]::new);
        if (is(s, "info")) return get(method, () -> ok(data.get("info")));
        if (is(s, "view", "conference", null)) {
            return s[2].equals(conferenceId) ? get(method, () -> ok(data.get("conference"))) : notFound("no conference " + s[2]);
        }
        if (is(s, "profile", null)) return conf(s[1], method, "GET", () -> ok(publicUser(ownUser(ex, 0))));
        if (is(s, "list", null, null)) return conf(s[1], method, "GET", () -> feed(ex, s[2]));
        if (is(s, "update", "user", null)) return put(method, () -> updateUser(ex, id(s[2])));
        if (is(s, "upload", "user", null)) return method.equals("POST") ? upload(ex, id(s[2])) : notAllowed("POST");
        if (is(s, "update", "vote", null)) return put(method, () -> vote(ex, id(s[2])));
        if (is(s, "create", null, "usermessage")) return conf(s[1], method, "PUT", () -> sendMessage(ex));
        if (is(s, "create", null, "devicetoken")) return conf(s[1], method, "PUT", () -> registerToken(ex));
        return notFound("no such path: " + path);
    }

    /** Whether the path segments match the pattern; a null pattern element matches any segment. */
    private static boolean is(String[] segments, String... pattern) {
        if (segments.length != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) if (pattern[i] != null && !pattern[i].equals(segments[i])) return false;
        return true;
    }

    interface Action {
        Reply run() throws IOException, Fail;
    }

    private Reply conf(String conf, String method, String wanted, Action a) throws IOException, Fail {
        if (!conf.equals(conferenceId)) return notFound("no conference " + conf);
        return method.equals(wanted) ? a.run() : notAllowed(wanted);
    }

    private Reply get(String method, Action a) throws IOException, Fail {
        return method.equals("GET") ? a.run() : notAllowed("GET");
    }

    private Reply put(String method, Action a) throws IOException, Fail {
        return method.equals("PUT") ? a.run() : notAllowed("PUT");
    }

    // ---------------------------------------------------------------- feeds

    private Reply feed(HttpExchange ex, String feed) throws Fail {
        switch (feed) {
            case "scheduleday": return ok(array("days"));
            case "scheduleevent": return ok(array("events"));
            case "speaker": return ok(array("speakers"));
            case "exhibitor": return ok(array("exhibitors"));
            case "interest": return ok(array("interests"));
            case "business": return ok(array("businesses"));
            case "analytics": return ok(array("analytics"));
            case "sponsorcategory": return ok(array("sponsor_categories"));
            case "workshop": {
                ObjectNode env = envelope(true, array("workshops"), "");
                env.put("result_count", array("workshops").size());
                return json(200, env);
            }
            case "alluser": {
                ArrayNode out = JSON.createArrayNode();
                for (JsonNode u : users) if (u.path("share").asText().equals("1")) out.add(publicUser((ObjectNode) u));
                return ok(out);
            }
            case "allusermessage": {
                ObjectNode me = deviceUser(deviceId(ex)); // an unknown device has no messages yet
                List<JsonNode> mine = new ArrayList<>();
                for (JsonNode m : messages) if (me != null && m.path("recipient_id").asInt() == me.path("id").asInt()) mine.add(m);
                mine.sort(Comparator.comparing((JsonNode m) -> m.path("sent_at").asText())
                        .thenComparingInt(m -> m.path("id").asInt()).reversed()); // newest first
                ArrayNode out = JSON.createArrayNode();
                for (JsonNode m : mine) {
                    ObjectNode view = messageView(m);
                    if (view != null) out.add(view);
                }
                return ok(out);
            }
            case "poll": {
                ArrayNode out = JSON.createArrayNode();
                for (JsonNode p : array("polls")) out.add(pollView(p));
                return ok(out);
            }
            default: return notFound("no such feed: " + feed);
        }
    }

    // ---------------------------------------------------------------- users

    /** The device's user, made on first sight of a device-id. {@code pathId} (0 = any) must be that user. */
    private ObjectNode ownUser(HttpExchange ex, int pathId) throws Fail {
        String device = deviceId(ex);
        ObjectNode me = deviceUser(device);
        if (me == null) {
            me = JSON.createObjectNode();
            me.put("id", nextId(users));
            me.put("device_id", device);
            normalizeUser(me);
            users.add(me);
        }
        if (pathId != 0 && pathId != me.path("id").asInt()) {
            throw new Fail("user " + pathId + " is not the user of this device (" + me.path("id").asInt() + ")");
        }
        return me;
    }

    private ObjectNode deviceUser(String device) {
        for (JsonNode u : users) if (device.equals(u.path("device_id").asText())) return (ObjectNode) u;
        return null;
    }

    /** Fills in every key of the app's user object with its canonical type. */
    private static void normalizeUser(ObjectNode u) {
        for (String key : USER_TEXT_KEYS) u.put(key, text(u.get(key)));
        u.put("image_url", text(u.get("image_url")));
        u.put("share", shareOf(u.get("share")) == null ? "0" : shareOf(u.get("share")));
        if (!(u.get("interest_list") instanceof ArrayNode)) u.putArray("interest_list");
    }

    private static ObjectNode publicUser(ObjectNode u) {
        ObjectNode copy = u.deepCopy();
        copy.remove("device_id");
        return copy;
    }

    private ObjectNode findUser(int id) {
        for (JsonNode u : users) if (u.path("id").asInt() == id) return (ObjectNode) u;
        return null;
    }

    private Reply updateUser(HttpExchange ex, int pathId) throws IOException, Fail {
        ObjectNode body = jsonBody(ex);
        ObjectNode me = ownUser(ex, pathId);
        JsonNode bodyId = body.get("id");
        if (bodyId != null && id(bodyId.asText()) != 0 && id(bodyId.asText()) != me.path("id").asInt()) {
            throw new Fail("body id " + bodyId.asText() + " is not the user of this device");
        }
        String share = null;
        if (body.hasNonNull("share") && (share = shareOf(body.get("share"))) == null) {
            throw new Fail("share must be \"0\" or \"1\"");
        }
        for (String key : USER_TEXT_KEYS) if (body.hasNonNull(key)) me.put(key, body.get(key).asText());
        if (share != null) me.put("share", share);
        JsonNode interests = body.get("interest_list");
        if (interests != null && !interests.isNull()) {
            ArrayNode list = me.putArray("interest_list");
            interests.forEach(i -> {
                if (!i.asText().isBlank()) list.add(i.asText()); // the app sends [""] for none
            });
        }
        return ok(publicUser(me));
    }

    private Reply upload(HttpExchange ex, int pathId) throws IOException, Fail {
        byte[] body = ex.getRequestBody().readAllBytes();
        ObjectNode me = ownUser(ex, pathId);
        byte[] photo = multipartImage(ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (photo == null || photo.length == 0) throw new Fail("no image part in the multipart body");
        String type = sniffImage(photo);
        if (type == null) throw new Fail("the image part is not a JPEG or PNG");
        String name = "upload-user-" + me.path("id").asInt() + "." + type.substring("image/".length()).replace("jpeg", "jpg");
        uploads.keySet().removeIf(k -> k.startsWith("upload-user-" + me.path("id").asInt() + "."));
        uploads.put(name, new Image(photo, type));
        me.put("image_url", imageBase + name);
        return ok(publicUser(me));
    }

    // ---------------------------------------------------------------- messages, votes, tokens

    private ObjectNode messageView(JsonNode m) {
        ObjectNode sender = findUser(m.path("sender_id").asInt());
        if (sender == null) return null;
        ObjectNode view = JSON.createObjectNode();
        view.put("id", m.path("id").asInt());
        view.put("recipient_id", m.path("recipient_id").asInt());
        view.put("sent_at", m.path("sent_at").asText());
        view.put("message", m.path("message").asText());
        view.set("sender", publicUser(sender));
        return view;
    }

    private Reply sendMessage(HttpExchange ex) throws IOException, Fail {
        ObjectNode body = jsonBody(ex);
        ObjectNode me = ownUser(ex, 0);
        int recipient = id(body.path("recipient_id").asText());
        if (findUser(recipient) == null) throw new Fail("unknown recipient: " + body.path("recipient_id").asText());
        String text = body.path("message").asText("");
        if (text.isBlank()) throw new Fail("the message is empty");
        ObjectNode m = messages.addObject();
        m.put("id", nextId(messages));
        m.put("sender_id", me.path("id").asInt());
        m.put("recipient_id", recipient);
        m.put("sent_at", LocalDateTime.now().format(TIME));
        m.put("message", text);
        return ok(messageView(m));
    }

    /** A poll with counts (as integer text) computed from the votes; only votes for its own answers count. */
    private ObjectNode pollView(JsonNode poll) {
        ObjectNode view = poll.deepCopy();
        Map<String, Integer> pollVotes = votes.getOrDefault(poll.path("id").asInt(), Map.of());
        int total = 0;
        ArrayNode answers = view.putArray("poll_answers");
        for (JsonNode a : poll.path("poll_answers")) {
            int n = (int) pollVotes.values().stream().filter(v -> v == a.path("id").asInt()).count();
            total += n;
            answers.add(((ObjectNode) a.deepCopy()).put("count", String.valueOf(n)));
        }
        view.put("count", String.valueOf(total));
        return view;
    }

    private Reply vote(HttpExchange ex, int pollId) throws IOException, Fail {
        ObjectNode body = jsonBody(ex);
        String device = deviceId(ex);
        JsonNode poll = null;
        for (JsonNode p : array("polls")) if (p.path("id").asInt() == pollId) poll = p;
        if (poll == null) throw new Fail("unknown poll: " + pollId);
        if (body.hasNonNull("poll_id") && id(body.get("poll_id").asText()) != pollId) {
            throw new Fail("poll_id " + body.get("poll_id").asText() + " does not match the path");
        }
        int answer = id(body.path("poll_answer_id").asText());
        boolean known = false;
        for (JsonNode a : poll.path("poll_answers")) known |= a.path("id").asInt() == answer;
        if (!known) throw new Fail("poll " + pollId + " has no answer " + body.path("poll_answer_id").asText());
        votes.computeIfAbsent(pollId, k -> new LinkedHashMap<>()).put(device, answer);
        return ok(pollView(poll));
    }

    private Reply registerToken(HttpExchange ex) throws IOException, Fail {
        ObjectNode body = jsonBody(ex);
        String device = deviceId(ex);
        String token = body.path("token").asText("");
        if (!body.path("token").isTextual() || token.isBlank()) throw new Fail("token missing");
        deviceTokens.put(device, token);
        return ok(JSON.createObjectNode().put("device_id", device).put("token", token));
    }

    // ---------------------------------------------------------------- images

    private Reply image(String name) throws IOException {
        Image up = uploads.get(name);
        if (up != null) return new Reply(200, up.type(), up.bytes());
        Path file = imageDir.resolve(name);
        if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(file)) return notFound("no image " + name);
        byte[] bytes = Files.readAllBytes(file);
        String type = sniffImage(bytes);
        return new Reply(200, type == null ? "application/octet-stream" : type, bytes);
    }

    static String sniffImage(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return null;
    }

    /** The part named "image" of a multipart/form-data body. */
    static byte[] multipartImage(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) return null;
        Matcher m = Pattern.compile("(?i)boundary=([^;\\s]+)").matcher(contentType);
        if (!m.find()) return null;
        String boundary = m.group(1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // Each part starts after a delimiter line; the first delimiter may lack the leading CRLF.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (pos >= 0) {
            int start = pos + delimiter.length - 2;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
            Matcher name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"").matcher(headers);
            if (name.find() && name.group(1).equalsIgnoreCase("image")) return content;
            pos = next + 2;
        }
        return null;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    private static String deviceId(HttpExchange ex) throws Fail {
        String device = ex.getRequestHeaders().getFirst("device-id");
        if (device == null || device.isBlank()) throw new Fail("device-id header required");
        return device.trim();
    }

    /** The request body as a JSON object, decoded as UTF-8. */
    private static ObjectNode jsonBody(HttpExchange ex) throws IOException, Fail {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (JSON.readTree(text) instanceof ObjectNode o) return o;
        } catch (IOException e) {
            // reported below
        }
        throw new Fail("the body must be a JSON object");
    }

    private static String text(JsonNode n) {
        return n == null || n.isNull() ? "" : n.asText();
    }

    /** "1"/"0" for the share flag the app sends; null otherwise. */
    private static String shareOf(JsonNode n) {
        String s = text(n);
        return s.equals("1") || s.equals("0") ? s : null;
    }

    /** A numeric id from a path segment or JSON string; -1 if it is not one. */
    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static int nextId(ArrayNode list) {
        int max = 0;
        for (JsonNode n : list) max = Math.max(max, n.path("id").asInt());
        return max + 1;
    }

    static ObjectNode envelope(boolean success, JsonNode result, String message) {
        ObjectNode env = JSON.createObjectNode();
        env.put("success", success);
        if (result != null) env.set("result", result);
        env.put("message", message);
        return env;
    }

    private static Reply ok(JsonNode result) {
        return json(200, envelope(true, result, ""));
    }

    private static Reply fail(String message) {
        return json(200, envelope(false, null, message));
    }

    private static Reply notFound(String message) {
        return json(404, envelope(false, null, message));
    }

    private static Reply notAllowed(String allowed) {
        return json(405, envelope(false, null, "method not allowed, use " + allowed));
    }

    private static Reply json(int status, JsonNode body) {
        try {
            return new Reply(status, JSON_TYPE, JSON.writeValueAsBytes(body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
