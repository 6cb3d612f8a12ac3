/*
 * Drives OMCHttpClient and OMCHttpUploader directly with an explicit scheme, host, port and path.
 * The tests check query, JSON and form bodies, multipart uploads, the default HTTPS port and port
 * formatting under another locale. They also check how HTTP status, refused connections, bad input
 * and cancellation map onto OMCError codes. Every call reports into an Answer that the test
 * awaits, and the server's payload is read from the "data" ArrayMap inside Answer.data. JUnit
 * makes a new instance for each test, so the client, headers and query fields start empty every
 * time.
 */
package com.brirevio.www.omcsdk.omcprotocol.omchttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.Answer;
import com.brirevio.www.omcsdk.TestLooper;
import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ConnectionPool;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCHttpClientTest {
    private static PortalServer portal;
    private final OMCHttpClient client = new OMCHttpClient();
    private final ArrayMap<String, String> headers = new ArrayMap<>();
    private final ArrayMap<String, String> query = new ArrayMap<>();
    /**
     * This is the expected serverTime whenever a request sends dateFormat "yyyy".
     */
    private final String year = new SimpleDateFormat("yyyy").format(new Date());

    /**
     * Writes 5000 zero bytes to a temp file, so streaming the upload takes three 2048-byte steps
     * (2048 + 2048 + 904).
     */
    private static List<MultipartData> clip() throws Exception {
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[5000]);   // more than one 2048-byte step
        return Collections.singletonList(new MultipartData("media", "clip.mp4", "video/mp4", clip));
    }

    private static Object data(Answer answer, String key) {
        // The server's reply wraps its payload in a "data" map.
        return ((ArrayMap) answer.data.get("data")).get(key);
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalServer.start(0);
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    @Test
    public void getAndPostCarryQueryAndBody() throws Exception {
        Answer get = new Answer();
        query.put("dateFormat", "yyyy");
        // GET appends the query map to the URL.
        client.GET(headers, "http", "127.0.0.1", portal.port(), "/ptl_ipvp_cmn_cmn007", query, get);
        assertEquals(year, data(get.await(), "serverTime"));

        Answer json = new Answer();
        // The String overload of POST sends the text as a JSON body, with an empty query.
        client.POST(headers, "http", "127.0.0.1", portal.port(), "/ptl_ipvp_cmn_cmn007",
                new ArrayMap<String, String>(), "{\"dateFormat\":\"yyyy\"}", json);
        assertEquals(year, data(json.await(), "serverTime"));

        Answer form = new Answer();
        // The map overload, called with a 30L argument, sends the fields as a form body.
        client.POST(headers, "http", "127.0.0.1", portal.port(), "/ptl_ipvp_cmn_cmn007",
                new ArrayMap<String, String>(), Collections.singletonMap("dateFormat", "yyyy"), 30L, form);
        assertEquals(year, data(form.await(), "serverTime"));
    }

    @Test
    public void anHttpsUrlWithoutAPortGoesTo443() throws Exception {
        // Port -1 means no port is given, so the built URL must fall back to 443 for https. Each
        // call is cancelled at once because only the request URL is inspected.
        OMCHttpCall get = client.GET(headers, "https", "127.0.0.1", -1, "/x", query, new Answer());
        OMCHttpCall post = client.POST(headers, "https", "127.0.0.1", -1, "/x", query, "{}", new Answer());
        OMCHttpCall upload = new OMCHttpUploader().upload(clip(), "https", "127.0.0.1", -1, "/x", query, 30L,
                null, new Answer());
        for (OMCHttpCall call : new OMCHttpCall[]{get, post, upload}) {
            call.cancel();
            // The OkHttp Call is exposed in the call field, and its request URL holds the port
            // that was resolved.
            assertEquals(443, call.call.request().url().port());
        }
    }

    @Test
    public void anUploadWithoutAProgressListenerGoesThrough() throws Exception {
        Answer upload = new Answer();
        query.put("dateFormat", "yyyy");
        // A null progress listener must not stop the multipart upload.
        new OMCHttpUploader().upload(clip(), "http", "127.0.0.1", portal.port(), "/ptl_ipvp_cmn_cmn007", query,
                30L, null, upload);
        assertEquals(year, data(upload.await(), "serverTime"));
    }

    @Test
    public void nullHeadersSendNoneAndOtherDigitsLeaveThePortPlain() throws Exception {
        Answer get = new Answer();
        query.put("dateFormat", "yyyy");
        Locale locale = Locale.getDefault();
        // The Persian locale formats numbers with non-ASCII digits. Reaching the server under it
        // shows that the port is written into the URL with plain digits. The finally block
        // restores the default locale for the other tests.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            // Null headers are accepted and no extra headers are sent.
            client.GET(null, "http", "127.0.0.1", portal.port(), "/ptl_ipvp_cmn_cmn007", query, get);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(year, data(get.await(), "serverTime"));

        Answer json = new Answer();
        client.POST(null, "http", "127.0.0.1", portal.port(), "/ptl_ipvp_cmn_cmn007",
                new ArrayMap<String, String>(), "{\"dateFormat\":\"yyyy\"}", json);
        assertEquals(year, data(json.await(), "serverTime"));
    }

    @Test
    public void anUploadClosesItsFileAndAnErrorStatusItsResponse() throws Exception {
        List<MultipartData> files = clip();
        Answer notFound = new Answer();
        // An unknown path makes the server answer 404, which ends the upload as an error.
        new OMCHttpUploader().upload(files, "http", "127.0.0.1", portal.port(), "/no_such_api", query, 30L,
                null, notFound);
        assertTrue(notFound.await().error.getErrorMsg().contains("404"));
        // The test waits until every pooled connection is idle, which shows the error response was
        // closed. It then scans /proc/self/fd (Linux only) to check that no open descriptor still
        // points at the temp file.
        ConnectionPool pool = OMCClientManager.getInstance().getClient().connectionPool();
        TestLooper.await(() -> pool.connectionCount() == pool.idleConnectionCount());
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(files.get(0).getFile().getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void httpStatusRefusedConnectionAndBadInputBecomeErrors() throws Exception {
        Answer notFound = new Answer();
        client.GET(headers, "http", "127.0.0.1", portal.port(), "/no_such_api", query, notFound);
        assertTrue(notFound.await().error.getErrorMsg().contains("404"));
        // The error code comes from the HTTP status, matching getHttpError(404, ...).
        assertEquals(OMCError.getHttpError(404, "").getErrorCode(), notFound.error.getErrorCode());

        int closedPort;
        // Binding and then closing a loopback socket gives a port that nothing listens on, so
        // connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        Answer refused = new Answer();
        client.GET(headers, "http", "127.0.0.1", closedPort, "/x", query, refused);
        assertEquals(OMCError.getHttpError("").getErrorCode(), refused.await().error.getErrorCode());

        Answer noBody = new Answer();
        // A null String body makes POST return no call and report a parameter error before
        // returning, which is why no await is needed.
        assertNull(client.POST(headers, "http", "127.0.0.1", portal.port(), "/x", query, (String) null, noBody));
        assertEquals(OMCError.getParameterError().getErrorCode(), noBody.error.getErrorCode());

        Answer badPort = new Answer();
        // 70000 is above the 65535 port limit, so GET returns null and reports an HTTP error
        // synchronously.
        assertNull(client.GET(headers, "http", "127.0.0.1", 70000, "/x", query, badPort));
        assertEquals(OMCError.getHttpError("").getErrorCode(), badPort.error.getErrorCode());
    }

    @Test
    public void aCancelledCallEndsInACancelError() throws Exception {
        // This socket is never accepted from and never replies, so the GET stays pending until
        // cancel turns it into the cancel error.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Answer cancelled = new Answer();
            client.GET(headers, "http", "127.0.0.1", silent.getLocalPort(), "/x", query, cancelled).cancel();
            assertEquals(OMCError.getHttpCancelError().getErrorCode(), cancelled.await().error.getErrorCode());
        }
    }
}
