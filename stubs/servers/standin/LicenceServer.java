package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the SDK licence server (the OSMS server that omcportal/OMCAuthClient asks).
 * It listens on 127.0.0.1 only and always refuses a licence:
 * GET /v1/servertimestamp answers {"servertimestamp": now, in seconds, from the real clock};
 * GET /v1/omcaccesskey answers 403 and names the app id read from the request's
 * "Authorization: OSMS appId:signature" header (401 when the header is missing).
 * Point the SDK at it with OMCServiceConfig.getInstance().setAuthBaseUrl(server.baseUrl()).
 * Start alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.LicenceServer
 * -Dexec.classpathScope=test [-Dexec.arguments=PORT]
 */
public class LicenceServer {
    private final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/servertimestamp", exchange ->
                Json.send(exchange, 200, "{\"servertimestamp\":" + System.currentTimeMillis() / 1000 + "}"));
        server.createContext("/v1/omcaccesskey", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("OSMS ") || auth.indexOf(':') < 0) {
                Json.send(exchange, 401, "{\"status\":401,\"errorMessage\":\"no OSMS authorization\"}");
            } else {
                String appId = auth.substring(5, auth.indexOf(':')).replace("\"", "");
                Json.send(exchange, 403, "{\"status\":403,\"errorMessage\":\"no licence for app " + appId + "\"}");
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LicenceServer s = new LicenceServer(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
        System.out.println("licence server stand-in (always refuses) at " + s.baseUrl());
    }
}
