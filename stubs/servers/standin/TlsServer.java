package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in HTTPS server for the SDK's TLS set-up (omcutils/SSLContextUtil). It listens on
 * 127.0.0.1 only with a certificate and PKCS#8 key from stubs/tls: server.pem (signed by the
 * SDK's root CA res/raw/omc_root_ca.pem) or other.pem (self-signed, which the SDK must refuse).
 * Every path answers {"status":0,"data":{"path":...,"query":...}} from the request it was sent.
 * Start alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.TlsServer
 * -Dexec.classpathScope=test [-Dexec.arguments=PORT,stubs/tls/server.pem,stubs/tls/server.key]
 */
public class TlsServer {
    private final HttpsServer server;

    public TlsServer(int port, File certPem, File keyPem) throws Exception {
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(certPem.toPath())));
        String key = new String(Files.readAllBytes(keyPem.toPath()), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", privateKey, new char[0], new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, new char[0]);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            Json.send(exchange, 200, "{\"status\":0,\"data\":{\"path\":\"" + exchange.getRequestURI().getPath()
                    + "\",\"query\":\"" + (query == null ? "" : query) + "\"}}");
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18443;
        File cert = new File(args.length > 1 ? args[1] : "stubs/tls/server.pem");
        File key = new File(args.length > 2 ? args[2] : "stubs/tls/server.key");
        TlsServer s = new TlsServer(port, cert, key);
        System.out.println("TLS stand-in at https://127.0.0.1:" + s.port() + "/ with " + cert);
    }
}
