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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OMCApiCallTest extends PortalTestBase {

    @Test
    public void cancelEndsPortalAndAAACallsWithTheCancelError() throws Exception {
        // a server that takes the connection and never answers, so only cancel() can end the call
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            OMCServerUtils serverUtils = new OMCServerUtils();
            serverUtils.setBaseUrl(url);
            OMCPortalClient.getInstance().initWithServerUtil(serverUtils);
            OMCServiceConfig.getInstance().setAAABaseUrl(url);

            Result<List<LiveCategory>> portal = new Result<>();
            OMCApiLive.getLiveCategories(portal).cancel();
            Result<LoginResult> aaa = new Result<>();
            OMCApiUser.login("viewer", "viewer2026", aaa).cancel();

            int cancelled = OMCError.getHttpCancelError().getErrorCode();
            assertEquals(cancelled, portal.failed().getErrorCode());
            assertEquals(cancelled, aaa.failed().getErrorCode());
        }
    }
}
