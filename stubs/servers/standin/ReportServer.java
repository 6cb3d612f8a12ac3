package standin;

import com.brirevio.www.report.util.MessageUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the report server and the public-IP service of the report module (report/**).
 * It listens on 127.0.0.1 only.
 * POST /report/v2/{startup,update,crash,feedback}: checks the timestamp/nonce/hmac query that
 * ReportParameter.addPubQuery adds (401 when wrong) and that the body carries the public fields
 * with a privateParam (400 when not), keeps the body and answers {"code":0,"api":name}.
 * GET /report/v2/received lists what it kept, oldest first.
 * GET /ip answers the caller's address with the country, region, city and ISP that the data file
 * report-server.json (beside this file) holds for it.
 * Point the SDK at it with ReportParameter.getInstance().setBaseUrl(server.baseUrl()) and
 * IpInfoUtil.setUrl(server.ipUrl()).
 * Start alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.ReportServer
 * -Dexec.classpathScope=test -Dexec.arguments=18085
 */
public class ReportServer {
    private static final String DATA = "stubs/servers/standin/report-server.json";
    private static final String[] APIS = {"startup", "update", "crash", "feedback"};

    private final HttpServer server;
    private final JsonObject data;
    private final List<JsonObject> received = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public ReportServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (final String api : APIS) {
            server.createContext("/report/v2/" + api, exchange -> report(exchange, api));
        }
        server.createContext("/report/v2/received", exchange -> Json.send(exchange, 200, received().toString()));
        server.createContext("/ip", this::ip);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report/v2/";
    }

    public String ipUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ip";
    }

    /** The bodies received so far, each with its API name added under "api". */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    /** How many requests of a path ("crash", "ip", ...) arrived, accepted or not. */
    public synchronized int count(String name) {
        return counts.getOrDefault(name, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void count(String name, int add) {
        counts.put(name, count(name) + add);
    }

    private void report(HttpExchange exchange, String api) throws IOException {
        count(api, 1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String hmac = query.get("hmac");
        if (!"POST".equals(exchange.getRequestMethod()) || hmac == null
                || !hmac.equals(MessageUtil.getHmac(query.get("timestamp"), query.get("nonce")))) {
            Json.send(exchange, 401, "{\"code\":401,\"message\":\"bad hmac\"}");
            return;
        }
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            Json.send(exchange, 400, "{\"code\":400,\"message\":\"body is not a JSON object\"}");
            return;
        }
        if (!body.has("privateParam") || !body.has("appId") || !body.has("ipInfo")) {
            Json.send(exchange, 400, "{\"code\":400,\"message\":\"public parameters missing\"}");
            return;
        }
        body.addProperty("api", api);
        synchronized (this) {
            received.add(body);
        }
        System.out.println("report server received " + api + ": " + body);
        Json.send(exchange, 200, "{\"code\":0,\"message\":\"ok\",\"api\":\"" + api + "\"}");
    }

    private void ip(HttpExchange exchange) throws IOException {
        count("ip", 1);
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject info = data.has(ip) ? data.getAsJsonObject(ip).deepCopy() : new JsonObject();
        info.addProperty("ip", ip);
        Json.send(exchange, 200, info.toString());
    }

    public static void main(String[] args) throws IOException {
        ReportServer s = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 18085);
        System.out.println("report server stand-in at " + s.baseUrl() + ", public-IP service at " + s.ipUrl());
    }
}
