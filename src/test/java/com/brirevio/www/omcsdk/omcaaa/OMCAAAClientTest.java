/*
 * Drives OMCAAAClient against a local HTTP server that is started once for the class and stopped
 * after all of its tests. One test sends a GET with form parameters while only the portal base URL
 * is set by the test, then a POST with a JSON body to the AAA base URL. The other checks a login
 * the server refuses and an AAA base URL that cannot be used as an address. Answer collects a
 * callback's data or error, and await blocks until it arrives.
 */
package com.brirevio.www.omcsdk.omcaaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.Answer;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCAAAClientTest {
    /**
     * The password value sent for user viewer in the accepted calls; the refusal test swaps it for
     * a different value.
     */
    private static final String DIGEST = "765360d5860b086ed8010a86dddf713b";
    private static PortalServer aaa;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl() then gives the address the client
        // is pointed at.
        aaa = PortalServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        aaa.stop();
    }

    /**
     * Builds the GET parameters as a support-library ArrayMap.
     */
    private static Map<String, String> login(String digest) {
        Map<String, String> p = new ArrayMap<>();
        p.put("user", "viewer");
        p.put("password", digest);
        return p;
    }

    @Test
    public void getAndPostReachTheAaaServerOrThePortalWhenNoneIsSet() throws Exception {
        OMCServiceConfig.getInstance().setPortalBaseUrl(aaa.baseUrl());
        Answer get = new Answer();
        OMCAAAClient.getInstance().get("aaa_usr_usr001", login(DIGEST), get);
        assertEquals("U-1001", get.await().data.get("userCode"));

        // The AAA base URL is set from here on, so the POST below is addressed to it.
        OMCServiceConfig.getInstance().setAAABaseUrl(aaa.baseUrl());
        Answer post = new Answer();
        // No form parameters are passed; the credentials travel in the JSON body instead.
        OMCAAAClient.getInstance().post("aaa_usr_usr001", Collections.<String, String>emptyMap(),
                "{\"user\":\"viewer\",\"password\":\"" + DIGEST + "\"}", post);
        assertEquals("viewer", post.await().data.get("userName"));
    }

    @Test
    public void refusalsAndABadAddressAreErrors() throws Exception {
        OMCServiceConfig.getInstance().setAAABaseUrl(aaa.baseUrl());
        Answer wrong = new Answer();
        OMCAAAClient.getInstance().get("aaa_usr_usr001", login("0000"), wrong);
        // A refused login delivers no data, only an error with the same code that getAAAError(1,
        // ...) produces.
        assertNull(wrong.await().data);
        assertEquals(OMCError.getAAAError(1, "").getErrorCode(), wrong.error.getErrorCode());

        // This value is not a usable URL, so get returns null at once and still reports the
        // address error through the callback, as the next two checks show.
        OMCServiceConfig.getInstance().setAAABaseUrl("no address");
        Answer bad = new Answer();
        assertNull(OMCAAAClient.getInstance().get("aaa_usr_usr001", login(DIGEST), bad));
        assertEquals(OMCError.getAAAAddressError().getErrorCode(), bad.await().error.getErrorCode());
    }
}
