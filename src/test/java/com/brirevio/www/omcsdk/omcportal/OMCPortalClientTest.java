package com.brirevio.www.omcsdk.omcportal;

import static com.brirevio.www.omcsdk.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCPortalClientTest {
    private static PortalServer portal;

    /** Keeps what reached an OMCPortalCallback. */
    static class Outcome implements OMCPortalCallback {
        volatile ArrayMap data;
        volatile OMCError error;

        @Override
        public void onResponse(OMCPortalCall portalCall, ArrayMap resBodyMap) {
            data = resBodyMap;
        }

        @Override
        public void onError(OMCPortalCall portalCall, OMCError omcError) {
            error = omcError;
        }
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalServer.start(0);
        OMCServiceConfig.getInstance().setPortalBaseUrl(portal.baseUrl());
    }

    @AfterClass
    public static void stopPortal() {
        portal.stop();
    }

    private static Outcome request(String apiName) throws Exception {
        Outcome outcome = new Outcome();
        OMCPortalClient.getInstance().OMCPortalRequest(apiName, null, outcome);
        await(() -> outcome.data != null || outcome.error != null);
        return outcome;
    }

    @Test
    public void theTimeApiAnswersBeforeInitAndOtherApisAfterIt() throws Exception {
        OMCPortalParameter.getInstance().setPortalKey("");
        assertNull(request("ptl_ipvp_cmn_cmn007").error);
        assertEquals(OMCError.getInitError().getErrorCode(), request("ptl_ipvp_live_live003").error.getErrorCode());

        // what a passed licence check leaves
        OMCPortalParameter.getInstance().setKey0("key0-for-tests");
        OMCPortalParameter.getInstance().setPortalKey("portal-key-for-tests");
        Outcome categories = request("ptl_ipvp_live_live003");
        assertEquals(3, ((List) categories.data.get("liveCategoryList")).size());
    }

    @Test
    public void aPortalRefusalIsAnError() throws Exception {
        Outcome portalKey = request("ptl_ipvp_cmn_cmn015");
        assertNull(portalKey.data);
        assertEquals(OMCError.getPortalError(3, "").getErrorCode(), portalKey.error.getErrorCode());
        assertTrue(portalKey.error.getErrorMsg().contains("refused"));
    }
}
