/*
 * Tests OMCServiceConfig's init paths against a local portal server and a licence server, both
 * started once per class. Each setUp points the shared singleton at these servers and clears the
 * portal key, so every test starts uninitialised. Time tests set a 5000-second skew in DateUtil.
 * They then wait for the cmn007 sync to bring the offset back near zero.
 */
package com.brirevio.www.omcsdk.omcutils;

import static com.brirevio.www.omcsdk.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcapi.OMCServiceCallback;

import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenceServer;
import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCServiceConfigTest {
    private static PortalServer portal;
    private static LicenceServer licence;
    private final OMCServiceConfig config = OMCServiceConfig.getInstance();
    private Application app;

    /** Keeps what reached an OMCServiceCallback. */
    static class Outcome implements OMCServiceCallback {
        /**
         * The callback writes these fields on another thread while the test polls them, so they
         * are volatile.
         */
        volatile boolean success;
        volatile OMCError error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onError(OMCError omcError) {
            error = omcError;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        portal = PortalServer.start(0);
        licence = new LicenceServer(0);
    }

    @AfterClass
    public static void stopServers() {
        portal.stop();
        licence.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        config.setPortalBaseUrl(portal.baseUrl());
        config.setAuthBaseUrl(licence.baseUrl());
        OMCPortalParameter.getInstance().setPortalKey("");
    }

    /** The server offset DateUtil keeps, less the zone gap: about 0 once synced with cmn007. */
    private static long offset() {
        // Without a sync, setTimeDifference(5000) shows up here as about 5000, because the current
        // time is taken in whole seconds.
        return DateUtil.getInstance().getServerTime() - DateUtil.getInstance().getZoneDifference()
                - System.currentTimeMillis() / 1000;
    }

    @Test
    public void initIsRefusedByTheLicenceServer() throws Exception {
        Outcome outcome = new Outcome();
        // init returns true once it starts the licence check. The licence server's 403 refusal
        // arrives later as an HTTP error whose message contains 403, and init is never completed.
        assertTrue(config.init(app, "sdk-demo", "sdk-secret", outcome));
        await(() -> outcome.error != null);
        assertEquals(OMCError.getHttpError(403, "").getErrorCode(), outcome.error.getErrorCode());
        assertTrue(outcome.error.getErrorMsg().contains("403"));
        assertFalse(outcome.success);
        assertFalse(config.hasInit());
    }

    @Test
    public void missingOrUndecryptableKeysAreRefused() {
        Outcome outcome = new Outcome();
        // An empty SDK id fails at once with the SDK secret error, and init returns false.
        assertFalse(config.init(app, "", "sdk-secret", outcome));
        assertEquals(OMCError.getSDKSecretError().getErrorCode(), outcome.error.getErrorCode());

        outcome.error = null;
        assertFalse(config.initWithLocal(app, "app-demo", "", outcome));
        assertEquals(OMCError.getAppSecretError().getErrorCode(), outcome.error.getErrorCode());

        outcome.error = null;
        // These 16 bytes are valid Base64 but not a usable key, so initWithLocal fails with the
        // app secret error.
        String notAKey = Base64.toBase64String("sixteen byte blk".getBytes());
        assertFalse(config.initWithLocal(app, "app-demo", notAKey, outcome));
        assertEquals(OMCError.getAppSecretError().getErrorCode(), outcome.error.getErrorCode());
        assertFalse(config.hasInit());
    }

    @Test
    public void closingReferCircleSkipsTheKeyAndSyncsTimeWithCmn007() throws Exception {
        DateUtil.getInstance().setTimeDifference(5000);
        // Passing true marks init done at once without fetching a portal key, and it syncs the
        // time through cmn007, which clears the 5000 skew.
        config.setPortalBaseUrl(portal.baseUrl(), app, true);
        assertTrue(config.hasInit());
        // A tolerance of 2 seconds allows for the sync's round trip and for rounding to whole
        // seconds.
        await(() -> Math.abs(offset()) <= 2);
    }

    @Test
    public void aTimeChangeSyncsAgainUntilUnregistered() throws Exception {
        // Unregistering first leaves only one receiver registered, even if an earlier test already
        // registered one.
        config.unRegisterTimeReceiver(app);
        config.registerTimeReceiver(app);
        DateUtil.getInstance().setTimeDifference(5000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        await(() -> Math.abs(offset()) <= 2);

        config.unRegisterTimeReceiver(app);
        DateUtil.getInstance().setTimeDifference(5000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The sleep and main-looper idle let any pending broadcast run, so an offset still within
        // 2 of 5000 shows that no sync took place.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, offset(), 2);
    }
}
