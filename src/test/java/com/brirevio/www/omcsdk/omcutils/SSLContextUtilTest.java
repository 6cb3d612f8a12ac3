package com.brirevio.www.omcsdk.omcutils;

import static com.brirevio.www.omcsdk.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCallback;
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

    /** Keeps what reached an OMCHttpCallback. */
    static class Outcome implements OMCHttpCallback {
        volatile ArrayMap body;
        volatile OMCError error;

        @Override
        public void onResponse(OMCHttpCall omcHttpCall, ArrayMap resBodyMap) {
            body = resBodyMap;
        }

        @Override
        public void onError(OMCHttpCall omcHttpCall, OMCError omcError) {
            error = omcError;
        }
    }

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

    private static Outcome get(int port) throws Exception {
        Outcome outcome = new Outcome();
        new OMCHttpClient().GET(new ArrayMap<String, String>(), "https", "127.0.0.1", port, "/ping",
                new ArrayMap<String, String>(), outcome);
        await(() -> outcome.body != null || outcome.error != null);
        return outcome;
    }

    @Test
    public void trustsOnlyServersThatTheRootCaSigned() throws Exception {
        SSLContextUtil.getInstance().init(RuntimeEnvironment.getApplication());
        assertTrue(SSLContextUtil.getInstance().hasInit());

        Outcome ok = get(signed.port());
        assertNull(ok.error);
        assertEquals("/ping", ((ArrayMap) ok.body.get("data")).get("path"));

        Outcome refused = get(selfSigned.port());
        assertNull(refused.body);
        assertEquals(OMCError.getHttpError("").getErrorCode(), refused.error.getErrorCode());
        assertTrue(refused.error.getErrorMsg(), refused.error.getErrorMsg().contains("certification path"));
    }
}
