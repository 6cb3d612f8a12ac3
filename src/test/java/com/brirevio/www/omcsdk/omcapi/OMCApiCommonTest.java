/*
 * Checks the common portal calls: server time in a chosen pattern, config by type, the location
 * list and the resolutions. It also checks that the server time stays correct when the device's
 * default zone is UTC, that a refused portal-key request passes on the server's reply, and that
 * calls made with an empty portal key fail with the init error.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.omcapi.bean.Location;
import com.brirevio.www.omcsdk.omcapi.bean.Resolution;
import com.brirevio.www.omcsdk.omcapi.bean.ServerTime;
import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OMCApiCommonTest extends PortalTestBase {

    @Test
    public void commonCallsAnswerFromThePortal() throws Exception {
        Result<ServerTime> time = new Result<>();
        OMCApiCommon.omcGetServerTime("yyyyMMddHHmmss", time);
        long now = System.currentTimeMillis() / 1000;
        // The timestamp is in seconds and must be within 60 of the local clock.
        assertTrue(Math.abs(time.ok().getTimestamp() - now) < 60);
        // Fourteen characters is the length of the pattern yyyyMMddHHmmss.
        assertEquals(14, time.value.getServerTime().length());
        // These arguments select the double overload with a delta, so the parsed date may differ
        // from now by up to 60 seconds.
        assertEquals(now, time.value.getServerDate().getTime() / 1000, 60);

        Result<Map> config = new Result<>();
        OMCApiCommon.getConfig("1", config);
        assertTrue(config.ok().containsKey("particleServer"));
        // The config map keeps particleServer but must not contain errorCodes.
        assertFalse(config.value.containsKey("errorCodes"));

        Result<List<Location>> locations = new Result<>();
        OMCApiCommon.getLocationList("Northport", null, locations);
        // Two locations match Northport; the second argument is left null.
        assertEquals(2, locations.ok().size());

        Result<List<Resolution>> resolutions = new Result<>();
        OMCApiCommon.getResolutions(resolutions);
        assertEquals(5, resolutions.ok().size());
        // Index 1 is the second resolution, whose bitrate comes back as the string "1".
        assertEquals("1", resolutions.value.get(1).getBitrate());
    }

    @Test
    public void onADeviceInUtcTheServerTimeKeepsThePortalsClock() throws Exception {
        // The previous default zone is saved and restored in finally, so the UTC setting does not
        // leak into other tests in the same JVM.
        TimeZone local = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Result<ServerTime> time = new Result<>();
            OMCApiCommon.omcGetServerTime("yyyyMMddHHmmss", time);   // the stand-in answers in UTC too
            time.ok();
            // After the call, DateUtil holds the server time; it must be within 60 seconds of the
            // local clock, so no zone offset is added.
            assertEquals(System.currentTimeMillis() / 1000, DateUtil.getInstance().getServerTime(), 60);
        } finally {
            TimeZone.setDefault(local);
        }
    }

    @Test
    public void portalKeyIsRefusedAndCallsWaitForInit() throws Exception {
        Result<String> key = new Result<>();
        OMCApiCommon.getPortalKey(key);
        OMCError refused = key.failed();
        // The portal refusal maps to -20003, and the message keeps the server's JSON, including
        // "code":3.
        assertEquals(-20003, refused.getErrorCode());
        assertTrue(refused.getErrorMsg().contains("\"code\":3"));

        // With an empty portal key, a later call fails with the init error code.
        OMCPortalParameter.getInstance().setPortalKey("");
        Result<Map> config = new Result<>();
        OMCApiCommon.getConfig(config);
        assertEquals(OMCError.getInitError().getErrorCode(), config.failed().getErrorCode());
    }
}
