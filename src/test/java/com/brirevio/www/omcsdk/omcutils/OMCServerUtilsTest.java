/*
 * Tests how OMCServerUtils picks a base URL: an unreachable portal, malformed or empty server
 * lists, and several validations on one instance. Results arrive through callbacks on other
 * threads, so each test polls with TestLooper.await until a value appears. The last test injects a
 * RequestServerAddress that answers every probe with success, so it can count probes and see which
 * base URLs are reported.
 */
package com.brirevio.www.omcsdk.omcutils;

import static com.brirevio.www.omcsdk.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.bean.ServerTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OMCServerUtilsTest {

    @Test
    public void aPortalThatFailsValidationIsNotUsedAndQueuedRequestsGetAnError() throws Exception {
        int closedPort;
        // Binding and closing the socket leaves a port with no listener, so the portal cannot be
        // reached.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        OMCServiceConfig.getInstance().setPortalBaseUrl("http://127.0.0.1:" + closedPort + "/");
        final OMCError[] error = new OMCError[1];
        // Since no portal can be validated, the server-time request must end in onError with the
        // portal address error and never reach onResponse.
        OMCApiCommon.omcGetServerTime("yyyyMMddHHmmss", new OMCApiCallback<ServerTime>() {
            @Override
            public void onResponse(ServerTime apiData) {
                throw new AssertionError("no portal there: " + apiData);
            }

            @Override
            public void onError(OMCError omcError) {
                error[0] = omcError;
            }
        });
        await(() -> error[0] != null);
        assertEquals(OMCError.getPortalAddressError().getErrorCode(), error[0].getErrorCode());
    }

    @Test
    public void aMalformedServerListFailsThroughTheCallback() throws Exception {
        final OMCError[] error = new OMCError[1];
        // "{oops" is not valid JSON, so parsing fails with the data type error before any address
        // is probed. That is why a null requester is enough.
        new OMCServerUtils().setServerInfoWithJson("{oops", (baseUrl, err) -> error[0] = err, null);
        await(() -> error[0] != null);
        assertEquals(OMCError.getDataTypeError().getErrorCode(), error[0].getErrorCode());
    }

    @Test
    public void anEmptyServerListFailsThroughTheCallback() throws Exception {
        final OMCError[] error = new OMCError[1];
        OMCServerUtils utils = new OMCServerUtils();
        // A list with no servers yields the portal address error and must leave
        // isValidatingServerInfo false.
        utils.setServerInfoWithJson("{\"servers\":[]}", (baseUrl, err) -> error[0] = err, null);
        await(() -> error[0] != null);
        assertEquals(OMCError.getPortalAddressError().getErrorCode(), error[0].getErrorCode());
        assertFalse(utils.isValidatingServerInfo);
    }

    @Test
    public void eachValidationReportsOnlyTheFirstAddressThatAnswers() throws Exception {
        List<String> inUse = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger answered = new AtomicInteger();
        OMCServerUtils.RequestServerAddress answers = (url, result) -> {
            // The probe answers synchronously and only then increments the counter, so a count of
            // 2 means both answers have been delivered.
            result.onCompletion("ok", null);
            answered.incrementAndGet();
        };
        OMCServerUtils utils = new OMCServerUtils();
        utils.setServerInfoWithJson("{\"servers\":[{\"baseUrls\":[\"http://a/\",\"http://b/\"]}]}",
                (baseUrl, err) -> inUse.add(baseUrl), answers);
        // Both a and b are probed, yet only the first one that answers reaches the callback, so
        // inUse holds one entry here.
        await(() -> answered.get() == 2);
        // the same instance validates a second address
        utils.setBaseUrl("http://c/", true, (baseUrl, err) -> inUse.add(baseUrl), answers);
        await(() -> answered.get() == 3 && !utils.isValidatingServerInfo);
        // There are two reports in total: one from the list and then c, which becomes the base URL
        // in use.
        assertEquals(2, inUse.size());
        assertEquals("http://c/", inUse.get(1));
        assertEquals("http://c/", utils.getBaseUrlInUse());
    }
}
