package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the interaction server (a plain stand-in: the real one relays between phones and
 * set-top boxes). Listens on 127.0.0.1 only. The token and max_device_count come from
 * interaction.json beside this file; every request must carry nonce, timestamp and
 * signature = SHA-1(token + timestamp + nonce).
 * <ul>
 * <li>/inter/stb/login, /inter/stb/config, /inter/stb/device (get, add, delete): a set-top box
 * registers its HTTP server (the host it connects from, the port of its address) and its matched
 * devices under its card number.</li>
 * <li>/inter/mobile/match, unmatch, msg: the phone's request body is relayed to the set-top box
 * registered under the query's cardno, and its answer is handed back.</li>
 * <li>/file/media/find, /file/media/upload, /file/files/HASH: a file server that keeps uploads
 * by their SHA-1.</li>
 * </ul>
 * Start alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.InteractionServer
 * -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class InteractionServer extends NanoHTTPD {
    public static final File DATA = new File("stubs/servers/standin/interaction.json");

    private final String token;
    private final String maxDeviceCount;
    private final Map<String, String> boxes = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> devices = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public InteractionServer(int port) throws Exception {
        super("127.0.0.1", port);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        token = data.get("token").getAsString();
        maxDeviceCount = data.get("max_device_count").getAsString();
    }

    public String getToken() {
        return token;
    }

    public boolean hasBox(String cardNo) {
        return boxes.containsKey(cardNo);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.startsWith("/file/files/")) {
                byte[] bytes = files.get(uri.substring("/file/files/".length()));
                return bytes == null ? new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "")
                        : new Response(Response.Status.OK, "application/octet-stream", new java.io.ByteArrayInputStream(bytes));
            }
            Map<String, String> query = new HashMap<>(session.getParms());
            Map<String, String> parts = new HashMap<>();
            session.parseBody(parts);
            if (!sha1((token + query.get("timestamp") + query.get("nonce")).getBytes()).equals(query.get("signature"))) {
                return failed("40001");
            }
            if (uri.equals("/file/media/upload")) {
                return upload(query, parts);
            }
            String body = parts.containsKey("postData") ? parts.get("postData") : session.getQueryParameterString();
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            String cardNo = query.get("cardno");
            JsonObject res = success();
            switch (uri) {
                case "/inter/stb/login":
                    String address = json.get("address").getAsString();
                    boxes.put(cardNo, session.getHeaders().get("remote-addr") + address.substring(address.lastIndexOf(':')));
                    return json(res);
                case "/inter/stb/config":
                    JsonObject configs = new JsonObject();
                    configs.addProperty("max_device_count", maxDeviceCount);
                    res.add("configs", configs);
                    return json(res);
                case "/inter/stb/device":
                    if ("get".equals(json.get("action").getAsString())) {
                        res.add("devices", devices.containsKey(cardNo) ? devices.get(cardNo) : new JsonArray());
                    } else {
                        devices.put(cardNo, json.getAsJsonArray("devices"));
                    }
                    return json(res);
                case "/inter/mobile/match":
                case "/inter/mobile/unmatch":
                case "/inter/mobile/msg":
                    String box = boxes.get(cardNo);
                    return box == null ? failed("40004") : relay(box, body);
                case "/file/media/find":
                    JsonArray found = new JsonArray();
                    for (JsonElement item : json.getAsJsonArray("media")) {
                        JsonObject media = item.getAsJsonObject();
                        media.addProperty("exist", files.containsKey(media.get("hash").getAsString()));
                        found.add(media);
                    }
                    res.add("media", found);
                    return json(res);
                default:
                    return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
        } catch (Exception e) {
            return failed("42000");
        }
    }

    /** Keeps each uploaded part under its SHA-1, which must be the hash (media) or thumb the query names. */
    private Response upload(Map<String, String> query, Map<String, String> parts) throws Exception {
        JsonObject media = new JsonObject();
        for (Map.Entry<String, String> part : parts.entrySet()) {
            byte[] bytes = Files.readAllBytes(new File(part.getValue()).toPath());
            String hash = sha1(bytes);
            if (!hash.equals(query.get("media".equals(part.getKey()) ? "hash" : "thumb"))) {
                return failed("42000");
            }
            files.put(hash, bytes);
            media.addProperty(part.getKey(), getBaseUrl() + "/file/files/" + hash);
        }
        JsonObject res = success();
        res.add("media", media);
        return json(res);
    }

    /** Posts the phone's body to the set-top box's HTTP server as its raw form body and hands back the answer. */
    private Response relay(String box, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + box + "/").openConnection();
        conn.setDoOutput(true);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                answer.write(buf, 0, n);
            }
        }
        return new Response(Response.Status.OK, "application/json", answer.toString("UTF-8"));
    }

    private static JsonObject success() {
        JsonObject res = new JsonObject();
        res.addProperty("result", "success");
        return res;
    }

    private static Response failed(String errcode) {
        JsonObject res = new JsonObject();
        res.addProperty("result", "failed");
        res.addProperty("errcode", errcode);
        return json(res);
    }

    private static Response json(JsonObject res) {
        return new Response(Response.Status.OK, "application/json", res.toString());
    }

    private static String sha1(byte[] bytes) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
    }

    public static void main(String[] args) throws Exception {
        InteractionServer server = new InteractionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8690);
        server.start();
        System.out.println("interaction server on " + server.getBaseUrl() + " (inter: /inter, files: /file)");
        Thread.currentThread().join();
    }
}
