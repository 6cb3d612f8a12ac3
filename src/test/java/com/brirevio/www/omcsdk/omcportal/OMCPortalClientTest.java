/*
 * Runs OMCPortalClient against a local portal server that is started once per class. Its URL is
 * written into the shared OMCServiceConfig singleton before any test runs. Each request hands an
 * Answer to the client and blocks on Answer.await for either data or an error. The outcome depends
 * on the keys held in the OMCPortalParameter singleton: with an empty portal key only the time API
 * is served.
 */
package com.brirevio.www.omcsdk.omcportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.Answer;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCPortalClientTest {
    private static PortalServer portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl reports the one it chose.
        portal = PortalServer.start(0);
        OMCServiceConfig.getInstance().setPortalBaseUrl(portal.baseUrl());
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    private static Answer request(String apiName) throws Exception {
        Answer answer = new Answer();
        // With null params the request carries only what the client adds itself.
        OMCPortalClient.getInstance().OMCPortalRequest(apiName, null, answer);
        return answer.await();
    }

    @Test
    public void theTimeApiAnswersBeforeInitAndOtherApisAfterIt() throws Exception {
        OMCPortalParameter.getInstance().setPortalKey("");
        // The time API answers without an error even though no portal key is set, while live003
        // gets the init error code.
        assertNull(request("ptl_ipvp_cmn_cmn007").error);
        assertEquals(OMCError.getInitError().getErrorCode(), request("ptl_ipvp_live_live003").error.getErrorCode());

        // what a passed licence check leaves
        OMCPortalParameter.getInstance().setKey0("key0-for-tests");
        OMCPortalParameter.getInstance().setPortalKey("portal-key-for-tests");
        // Once both keys are set, the same live003 call succeeds and the server's category list
        // has three entries.
        Answer categories = request("ptl_ipvp_live_live003");
        assertEquals(3, ((List) categories.data.get("liveCategoryList")).size());
    }

    @Test
    public void aPortalRefusalIsAnError() throws Exception {
        // The server refuses cmn015, so data stays null and the error carries the portal error
        // code together with the server's refusal text.
        Answer portalKey = request("ptl_ipvp_cmn_cmn015");
        assertNull(portalKey.data);
        assertEquals(OMCError.getPortalError(3, "").getErrorCode(), portalKey.error.getErrorCode());
        assertTrue(portalKey.error.getErrorMsg().contains("refused"));
    }

    @Test
    public void aPostRequestSendsTheParametersInItsBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("dateFormat", "yyyy");
        Answer answer = new Answer();
        // The POST overload puts params in the body; with dateFormat "yyyy" the server returns
        // only the year, which is compared with the local year.
        OMCPortalClient.getInstance().OMCPortalRequest("ptl_ipvp_cmn_cmn007", params, OMCPortalClient.POST, answer);
        assertEquals(new SimpleDateFormat("yyyy").format(new Date()), answer.await().data.get("serverTime"));
    }
}
