/*
 * Runs OMCStreamManager under Robolectric. Every init callback, start listener and network
 * listener event is recorded as a short string in one shared list, and each test compares the
 * list's text with the expected order. JUnit builds a new instance for each test method, so each
 * test gets a fresh manager and an empty list. tearDown releases streaming and closes any loopback
 * server socket. Events the manager delivers later are waited for by waitFor, which polls the list
 * and runs pending main-looper tasks.
 */
package com.brirevio.www.omcsdk.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.laifeng.sopcastsdk.ui.CameraLivingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OMCStreamManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A CopyOnWriteArrayList lets waitFor call contains and toString while an event may be added
     * from another thread, without a ConcurrentModificationException.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final OMCStreamManager manager = new OMCStreamManager();
    /**
     * Only the RTMP connection test binds this socket; it stays null in every other test, hence
     * the null check in tearDown.
     */
    private ServerSocket server;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including those that leave the manager in the error state, so
        // release must not depend on a successful init.
        manager.releaseStreaming();
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void initWithAndWithoutClassNameAndConfig() {
        // An empty URL still gives onSuccess. Without a class name or config, init falls back to a
        // CameraLivingView preview and a config that has a camera config.
        manager.init(context, "", callBack());
        assertEquals("[success]", events.toString());
        assertTrue(manager.getPreview() instanceof CameraLivingView);
        assertEquals(IOMCStream.STATUS_INIT, manager.getStatus());
        assertNotNull(manager.getConfig().getCameraConfig());

        // The video and audio configs are null and the camera config is cleared explicitly. After
        // init the same object is kept, and its toString contains each createDefault value, so
        // init fills the null parts in place.
        StreamConfig config = new StreamConfig(null, null);
        config.setCameraConfig(null);
        OMCStreamManager named = new OMCStreamManager();
        named.init(context, OMCStream.class.getName(), "", config, callBack());
        assertEquals("[success, success]", events.toString());
        assertSame(config, named.getConfig());
        assertTrue(config.toString().contains(VideoConfig.createDefault().toString()));
        assertTrue(config.toString().contains(AudioConfig.createDefault().toString()));
        assertTrue(config.toString().contains(CameraConfig.createDefault().toString()));
        assertEquals(IOMCStream.STATUS_INIT, named.getStatus());
    }

    @Test
    public void initFaultsReportTheStreamErrorAndKeepTheEarlierStream() {
        // The three faults are an unknown class name, a class with no matching constructor, and a
        // null context. Each one reaches onError with code -6001 and the exception's simple name
        // instead of being thrown.
        manager.init(context, "com.brirevio.www.omcsdk.stream.NoSuchStream", "", null, callBack());
        manager.init(context, String.class.getName(), "", callBack());
        manager.init(null, "", callBack());
        assertEquals("[error -6001 ClassNotFoundException, error -6001 NoSuchMethodException,"
                + " error -6001 IllegalArgumentException]", events.toString());
        assertFalse(manager.hasInit());
        assertEquals(IOMCStream.STATUS_ERROR, manager.getStatus());
        assertNull(manager.getPreview());

        // A good init followed by a failing one leaves the earlier URL and INIT status in place,
        // so a failed init does not replace a working stream.
        manager.init(context, "no-host", callBack());
        manager.init(context, "com.brirevio.www.omcsdk.stream.NoSuchStream", "x", callBack());
        assertEquals("no-host", manager.getUrl());
        assertEquals(IOMCStream.STATUS_INIT, manager.getStatus());
    }

    @Test
    public void streamingNeedsThePreviewAndFailsWithoutAServerUrl() {
        manager.init(context, "", callBack());
        manager.setListener(listener("a"));
        manager.startStreaming();
        manager.startPreview();
        manager.startStreaming();
        manager.stopPreview();
        manager.startStreaming();
        // Traced: starting before the preview gives 2, and with the preview running but an empty
        // URL it gives 4. After stopPreview it gives 2 again.
        assertEquals("[success, a error 2, a error 4, a error 2]", events.toString());
    }

    @Test
    public void streamingConnectsToTheRtmpServerAndStopDisconnects() throws Exception {
        // Port 0 lets the system pick a free port. The backlog of 1 holds the manager's connection
        // until accept below takes it.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        manager.init(context, "rtmp://127.0.0.1:" + server.getLocalPort() + "/live/room", callBack());
        manager.setNetListener(netListener());
        manager.setListener(listener("a"));
        manager.startPreview();
        manager.startStreaming();
        assertEquals(IOMCStream.STATUS_STREAMING, manager.getStatus());
        Socket peer = server.accept();
        waitFor("connected");
        // The start listener fires before the network listener reports connecting.
        assertEquals("[success, a started, connecting, connected]", events.toString());

        manager.pauseStreaming();
        assertEquals(IOMCStream.STATUS_PAUSE, manager.getStatus());
        manager.resumeStreaming();
        assertEquals(IOMCStream.STATUS_STREAMING, manager.getStatus());
        manager.stopStreaming();
        assertEquals(IOMCStream.STATUS_STOP, manager.getStatus());
        waitFor("disconnected");
        // A read of -1 shows the manager closed its end of the TCP connection on stopStreaming.
        assertEquals(-1, peer.getInputStream().read());
        manager.startStreaming();
        // Restarting after stop reports the same code 4 as a missing URL.
        assertEquals("a error 4", events.get(events.size() - 1));
        manager.releaseStreaming();
        assertEquals(IOMCStream.STATUS_RELEASE, manager.getStatus());
    }

    @Test
    public void refusedRtmpPortReportsPublishFail() throws Exception {
        // Binding and then closing gives a port number that no longer listens, so the connection
        // is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        manager.init(context, "rtmp://127.0.0.1:" + closed.getLocalPort() + "/live/room", callBack());
        manager.setNetListener(netListener());
        waitFor("publishFail");
        // No preview or startStreaming call precedes this, yet the manager tries to connect; init
        // with an rtmp URL is enough to trigger the attempt.
        assertEquals("[success, connecting, publishFail]", events.toString());
    }

    @Test
    public void flashFollowsTheRequestOnlyOnTheOpenBackCamera() {
        assertFalse(manager.switchFlash(true));
        manager.init(context, "", callBack());
        manager.startPreview();
        // switchFlash returns false before init and with the camera the preview opens first. After
        // switchCamera each request returns true, a repeated true included, and flashOn follows
        // the last request.
        assertFalse(manager.switchFlash(true));
        manager.switchCamera();
        assertTrue(manager.switchFlash(true));
        assertTrue(manager.switchFlash(true));
        assertTrue(manager.flashOn());
        assertTrue(manager.switchFlash(false));
        assertFalse(manager.flashOn());
    }

    @Test
    public void listenersBeforeInitAreDroppedAndNullKeepsTheSetOne() {
        manager.setListener(listener("early"));
        manager.init(context, "", callBack());
        manager.startStreaming();
        manager.setListener(listener("a"));
        manager.setListener(null);
        // The listener set before init produced no event, and passing null did not remove listener
        // "a".
        manager.startStreaming();
        assertEquals("[success, a error 2]", events.toString());
    }

    /**
     * Polls every 10 ms for up to 5000 ms. It idles the main looper each round so callbacks posted
     * there run, and on timeout it fails with the whole list in the message.
     */
    private void waitFor(String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private OMCStreamManager.CallBack callBack() {
        return new OMCStreamManager.CallBack() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onError(OMCError error, Exception e) {
                // The error is formatted as code plus the exception's simple class name, which is
                // how the expected strings above are written.
                events.add("error " + error.getErrorCode() + " " + e.getClass().getSimpleName());
            }
        };
    }

    private IOMCStream.Listener listener(final String name) {
        return new IOMCStream.Listener() {
            @Override
            public void startError(int startCode) {
                events.add(name + " error " + startCode);
            }

            @Override
            public void startSuccess() {
                events.add(name + " started");
            }
        };
    }

    private IOMCStream.OnNetListener netListener() {
        return new IOMCStream.OnNetListener() {
            public void onConnecting() {
                events.add("connecting");
            }

            public void onConnected() {
                events.add("connected");
            }

            public void onDisConnected() {
                events.add("disconnected");
            }

            public void onPublishFail() {
                events.add("publishFail");
            }

            public void onNetGood() {
                events.add("netGood");
            }

            public void onNetBad() {
                events.add("netBad");
            }
        };
    }
}
