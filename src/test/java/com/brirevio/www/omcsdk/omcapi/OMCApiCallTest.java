package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;

import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCServerUtils;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OMCApiCallTest extends PortalTestBase {

    @Test
    public void cancelEndsPortalAndAAACallsWithTheCancelError() throws Exception {
        // servers that take the connection and never answer, so only cancel() can end the call;
        // each call is cancelled once its server has taken the connection (OkHttp 3.14 misses a
        // cancel that comes while it picks the route, and reuses the cancelled call's closed
        // connection for the next call to that address, without end)
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try (ServerSocket silentPortal = new ServerSocket(0, 5, local);
             ServerSocket silentAAA = new ServerSocket(0, 5, local)) {
            OMCServerUtils serverUtils = new OMCServerUtils();
            serverUtils.setBaseUrl("http://127.0.0.1:" + silentPortal.getLocalPort() + "/");
            OMCPortalClient.getInstance().initWithServerUtil(serverUtils);
            OMCServiceConfig.getInstance().setAAABaseUrl("http://127.0.0.1:" + silentAAA.getLocalPort() + "/");

            Result<List<LiveCategory>> portal = new Result<>();
            OMCApiCall portalCall = OMCApiLive.getLiveCategories(portal);
            Socket portalConnection = silentPortal.accept();
            portalCall.cancel();
            Result<LoginResult> aaa = new Result<>();
            OMCApiCall aaaCall = OMCApiUser.login("viewer", "viewer2026", aaa);
            Socket aaaConnection = silentAAA.accept();
            aaaCall.cancel();

            int cancelled = OMCError.getHttpCancelError().getErrorCode();
            assertEquals(cancelled, portal.failed().getErrorCode());
            assertEquals(cancelled, aaa.failed().getErrorCode());
        }
    }
}
