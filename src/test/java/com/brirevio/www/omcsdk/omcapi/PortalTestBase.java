package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServerUtils;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import standin.PortalServer;

/**
 * Test helper: starts the portal and AAA stand-in (one for the test JVM), points the SDK at it and
 * sets it behind the licence check as a passed check leaves it (OMCPortalParameter's key0 and
 * portal key); Result waits for an OMCApiCallback while idling the main looper.
 */
public abstract class PortalTestBase {
    protected static PortalServer portal;

    @BeforeClass
    public static void startPortal() throws IOException {
        if (portal == null) {
            portal = PortalServer.start(0);
        }
    }

    @Before
    public void pointSdkAtStandin() {
        pointSdkAt(portal, false);
    }

    /** Points the SDK at the stand-in behind the licence check, with play authorisation paid or not. */
    public static void pointSdkAt(PortalServer portal, boolean paid) {
        String url = portal.baseUrl();
        OMCServiceConfig.getInstance().setPortalBaseUrl(url);
        OMCServiceConfig.getInstance().setAAABaseUrl(url);
        OMCServiceConfig.getInstance().authByAAA(true);
        OMCServerUtils serverUtils = new OMCServerUtils();
        serverUtils.setBaseUrl(url);
        OMCPortalClient.getInstance().initWithServerUtil(serverUtils);
        OMCPortalParameter.getInstance().init(RuntimeEnvironment.getApplication());
        OMCPortalParameter.getInstance().resetUser();
        OMCPortalParameter.getInstance().setKey0("key0-set-by-test");
        OMCPortalParameter.getInstance().setPortalKey("portal-key-set-by-test");
        PortalServer.setPaid(paid);
    }

    static final class Result<T> implements OMCApiCallback<T> {
        volatile T value;
        volatile OMCError error;
        volatile boolean done;

        @Override
        public void onResponse(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(OMCError omcError) {
            error = omcError;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            assertTrue("no callback within 10 s", done);
            return this;
        }

        T ok() throws InterruptedException {
            await();
            assertNull(error == null ? null : error.getErrorMsg(), error);
            return value;
        }

        OMCError failed() throws InterruptedException {
            await();
            assertNotNull("expected an error, got " + value, error);
            return error;
        }
    }
}
