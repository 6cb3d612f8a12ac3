/*
 * Checks the OMCApiSocket singleton against a local event server. Listeners registered by event
 * name must receive the server's events. After clear, a removed listener must hear nothing.
 * Calling start again must not bind a listener twice. Each test stops the socket, clears its
 * listeners and stops the server in finally, because the singleton keeps its state into the next
 * test.
 */
package com.brirevio.www.omcsdk.omcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevio.www.omcsdk.omcutils.OMCError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SocketIoServer;

@RunWith(RobolectricTestRunner.class)
public class OMCApiSocketTest {

    /**
     * Turns every callback into a queued string, with errors as "error " plus the code, so a test
     * can read events in the order they came.
     */
    static final class Events implements OMCApiCallback<String> {
        final BlockingQueue<String> got = new LinkedBlockingQueue<>();

        @Override
        public void onResponse(String result) {
            got.add(result);
        }

        @Override
        public void onError(OMCError omcError) {
            got.add("error " + omcError.getErrorCode());
        }

        String next() throws InterruptedException {
            // Waits up to 10 seconds; a null result fails the test with a message instead of
            // blocking forever.
            String s = got.poll(10, TimeUnit.SECONDS);
            assertTrue("no event within 10 s", s != null);
            return s;
        }
    }

    @Test
    public void serverEventsReachTheListeners() throws Exception {
        SocketIoServer server = SocketIoServer.start();
        OMCApiSocket socket = OMCApiSocket.getInstance();
        try {
            Events messages = new Events();
            Events news = new Events();
            // The socket needs the server URL from init before listeners are added and start is
            // called.
            socket.init(server.url());
            socket.addListener("message", messages);
            socket.addListener("news", news);
            assertTrue(socket.start());
            // On connecting, the server sends a message containing welcome, which reaches the
            // message listener.
            assertTrue(messages.next().contains("welcome"));

            server.emit("news", "kick-off at eight");
            assertEquals("kick-off at eight", news.next());
        } finally {
            socket.stop();
            socket.clear();
            server.stop();
        }
    }

    @Test
    public void clearedListenersHearNothingAndEachStartBindsOnce() throws Exception {
        SocketIoServer server = SocketIoServer.start();
        OMCApiSocket socket = OMCApiSocket.getInstance();
        try {
            Events cleared = new Events();
            Events kept = new Events();
            socket.init(server.url());
            socket.addListener("message", cleared);
            assertTrue(socket.start());
            assertTrue(cleared.next().contains("welcome"));
            // clear removes the listener that has already taken the welcome message; only the
            // listener added next should receive anything.
            socket.clear();
            socket.addListener("message", kept);
            // Two starts follow. If either one bound the listener again, "one" would be delivered
            // twice, and the second next() would return "one" instead of "two".
            socket.start();
            socket.start();
            server.emit("message", "one");
            server.emit("message", "two");
            assertEquals("one", kept.next());
            assertEquals("two", kept.next());
            // The cleared listener's queue stays empty after its welcome was taken.
            assertTrue(cleared.got.isEmpty());
        } finally {
            socket.stop();
            socket.clear();
            server.stop();
        }
    }
}
