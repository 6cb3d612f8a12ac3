/*
 * Checks that after SSLContextUtil.init, HTTPS GETs through OMCHttpClient succeed against a TLS
 * server using server.pem and fail against one using other.pem. Both servers run on free loopback
 * ports. They are started before each test and stopped after it.
 */
package com.brirevio.www.omcsdk.omcutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.Answer;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import standin.TlsServer;

@RunWith(RobolectricTestRunner.class)
public class SSLContextUtilTest {
    private TlsServer signed;
    private TlsServer selfSigned;

    @Before
    public void setUp() throws Exception {
        // Android's default hostname verifier (the JVM's default under Robolectric refuses every name)
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        signed = new TlsServer(0, new File("stubs/tls/server.pem"), new File("stubs/tls/server.key"));
        selfSigned = new TlsServer(0, new File("stubs/tls/other.pem"), new File("stubs/tls/other.key"));
    }

    @After
    public void tearDown() {
        signed.stop();
        selfSigned.stop();
    }

    /**
     * Sends GET /ping with empty headers and query and waits for the result.
     */
    private static Answer get(int port) throws Exception {
        Answer answer = new Answer();
        new OMCHttpClient().GET(new ArrayMap<String, String>(), "https", "127.0.0.1", port, "/ping",
                new ArrayMap<String, String>(), answer);
        return answer.await();
    }

    @Test
    public void trustsOnlyServersThatTheRootCaSigned() throws Exception {
        SSLContextUtil.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(SSLContextUtil.getInstance().hasInit());

        Answer ok = get(signed.port());
        assertNull(ok.error);
        // The server echoes the requested path under data.
        assertEquals("/ping", ((ArrayMap) ok.data.get("data")).get("path"));

        Answer refused = get(selfSigned.port());
        assertNull(refused.data);
        assertEquals(OMCError.getHttpError("").getErrorCode(), refused.error.getErrorCode());
        // The refused handshake surfaces as the generic HTTP error code carrying the certificate
        // path message, and that message is used as the assertion text if the check fails.
        assertTrue(refused.error.getErrorMsg(), refused.error.getErrorMsg().contains("certification path"));
    }
}
