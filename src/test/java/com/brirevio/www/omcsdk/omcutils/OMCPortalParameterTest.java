/*
 * Parses the query echoed back by a TLS server on loopback to see what portal and AAA requests
 * carried. The server and both base URLs are set up once, inside the first setUp, and shared
 * through statics. Each setUp re-initialises SSLContextUtil and OMCPortalParameter, then sets the
 * app id and both keys. keep fills the sent map from the echoed query, and hmac recomputes the
 * expected signature from the timestamp, nonce and puser found there.
 */
package com.brirevio.www.omcsdk.omcutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.brirevio.www.omcsdk.Answer;
import com.brirevio.www.omcsdk.omcaaa.OMCAAAClient;
import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import standin.TlsServer;

/** The public parameters and signature that portal and AAA requests carry, read back from an echoing server. */
@RunWith(RobolectricTestRunner.class)
public class OMCPortalParameterTest {
    /**
     * It is static so it outlives each test instance, and it is stopped once in stopEcho.
     */
    private static TlsServer echo;
    private final Map<String, String> sent = new HashMap<>();

    @AfterClass
    public static void stopEcho() {
        echo.stop();
    }

    @Before
    public void setUp() throws Exception {
        if (echo == null) {
            // started inside the test's sandbox, as the SDK's TLS set-up runs there
            HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
            echo = new TlsServer(0, new File("stubs/tls/server.pem"), new File("stubs/tls/server.key"));
            // Portal and AAA traffic both reach the same echo server and differ only by the
            // /portal/ and /aaa/ path prefix.
            OMCServiceConfig.getInstance().setPortalBaseUrl("https://127.0.0.1:" + echo.port() + "/portal/");
            OMCServiceConfig.getInstance().setAAABaseUrl("https://127.0.0.1:" + echo.port() + "/aaa/");
        }
        Application app = RuntimeEnvironment.getApplication();
        SSLContextUtil.getInstance().init(app);
        OMCPortalParameter.getInstance().init(app);
        OMCPortalParameter.getInstance().setAppId("app-demo");
        // what a passed licence check leaves
        OMCPortalParameter.getInstance().setKey0("key0-for-tests");
        OMCPortalParameter.getInstance().setPortalKey("portal-key-for-tests");
    }

    /** Keeps the query that the echo server saw. */
    private void keep(Answer answer) throws Exception {
        sent.clear();
        // Splitting with a limit of 2 keeps any '=' inside a value. Both names and values are
        // URL-decoded before they are stored.
        for (String pair : String.valueOf(answer.await().data.get("query")).split("&")) {
            String[] kv = pair.split("=", 2);
            sent.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
    }

    private void portal(String apiName, Map<String, String> params) throws Exception {
        Answer answer = new Answer();
        OMCPortalClient.getInstance().OMCPortalRequest(apiName, params, answer);
        keep(answer);
    }

    /** The signature rule: the first 10 hex digits of SHA-1 over salt, key, timestamp, nonce and user. */
    private String hmac(String key) throws Exception {
        // The digest input joins the salt, the key, the sent timestamp and nonce, and puser
        // ("freeuser" here). Taking the first 10 hex characters keeps the first 5 digest bytes.
        byte[] d = MessageDigest.getInstance("SHA-1").digest(("PORTAL_SALT_PLACEHOLDER" + key
                + sent.get("timestamp") + sent.get("nonce") + sent.get("puser")).getBytes());
        return Hex.byte2HexStr(d).substring(0, 10);
    }

    @Test
    public void portalRequestsCarryThePublicParametersSignedWithThePortalKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("categoryID", "c1");
        portal("ptl_ipvp_live_live005", params);
        assertEquals("c1", sent.get("categoryID"));
        assertEquals("app-demo", sent.get("appId"));
        assertEquals("1", sent.get("ptype"));
        assertEquals("freeuser", sent.get("puser"));
        assertEquals("127.0.0.1", sent.get("pserverAddress"));
        // ptoken is expected to carry the same value as pserialNumber.
        assertEquals(sent.get("pserialNumber"), sent.get("ptoken"));
        assertFalse(sent.get("ptn").isEmpty());
        assertEquals(10, sent.get("nonce").length());
        assertEquals(hmac("portal-key-for-tests"), sent.get("hmac"));

        // the portal key request itself is signed with key0
        portal("ptl_ipvp_cmn_cmn015", null);
        assertEquals(hmac("key0-for-tests"), sent.get("hmac"));
    }

    @Test
    public void eachRequestKeepsItsOwnNonceAndSignature() {
        // The test keeps a copy of the first map, then builds a new one. The first map must be
        // unchanged afterwards, so each call returns its own map instead of reusing a shared one.
        Map<String, String> first = OMCPortalParameter.getInstance().getParameters();
        Map<String, String> kept = new HashMap<>(first);
        OMCPortalParameter.getInstance().getParameters(true);
        assertEquals(kept, first);
    }

    @Test
    public void aaaRequestsCarryThemTooAndTheirOwnParametersWin() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("ptype", "2");
        Answer answer = new Answer();
        // The caller's ptype "2" must replace the default "1" that portal requests carry.
        OMCAAAClient.getInstance().get("aaa_usr_usr001", params, answer);
        keep(answer);
        assertEquals("2", sent.get("ptype"));
        assertEquals("app-demo", sent.get("appId"));
        assertEquals(hmac("portal-key-for-tests"), sent.get("hmac"));
    }
}
