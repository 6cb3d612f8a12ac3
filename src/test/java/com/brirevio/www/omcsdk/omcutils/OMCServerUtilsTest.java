package com.brirevio.www.omcsdk.omcutils;

import static com.brirevio.www.omcsdk.TestLooper.await;
import static org.junit.Assert.assertEquals;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.bean.ServerTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class OMCServerUtilsTest {

    @Test
    public void aPortalThatFailsValidationStillAnswersQueuedRequestsWithAnError() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        OMCServiceConfig.getInstance().setPortalBaseUrl("http://127.0.0.1:" + closedPort + "/");
        final OMCError[] error = new OMCError[1];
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
        assertEquals(OMCError.getHttpError("").getErrorCode(), error[0].getErrorCode());
    }

    @Test
    public void aMalformedServerListFailsThroughTheCallback() throws Exception {
        final OMCError[] error = new OMCError[1];
        new OMCServerUtils().setServerInfoWithJson("{oops", (baseUrl, err) -> error[0] = err, null);
        await(() -> error[0] != null);
        assertEquals(OMCError.getDataTypeError().getErrorCode(), error[0].getErrorCode());
    }
}
