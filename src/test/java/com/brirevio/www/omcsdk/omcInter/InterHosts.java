/*
 * Starts the other side of an interaction as a separate JVM and captures callback results for the
 * tests. Host builds a java command with this JVM's classpath and the given -D properties,
 * prefixed by ip netns exec when a namespace is named, and runs the class through JUnitCore; a
 * daemon thread collects its output and releases ready when a line ends with READY. A test
 * constructs a Host, calls awaitReady, then finish, and kill in finally. pushPullAndKey drives the
 * scripted exchange that BoxHost answers, using Reply to keep the first callback value and await
 * to drain the main looper until it arrives.
 */
package com.brirevio.www.omcsdk.omcInter;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCStatusCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCall;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterButton;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterMedia;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Test helpers: the other side of an interaction as a second JVM (optionally in a network namespace), and callback capture. */
public class InterHosts {
    /** A JUnit class of the test sources run by JUnitCore in its own JVM; "READY" on its output marks it listening. */
    public static class Host {
        final Process process;
        final StringBuffer log = new StringBuffer();
        /**
         * Counted down once, by the first READY line.
         */
        final CountDownLatch ready = new CountDownLatch(1);

        Host(String netns, Class<?> hostClass, String... props) throws Exception {
            List<String> cmd = new ArrayList<>();
            // Without a namespace the command starts directly with java.
            if (netns != null) {
                cmd.addAll(Arrays.asList("ip", "netns", "exec", netns));
            }
            // The same java binary and classpath as this JVM, so the child sees the test classes.
            cmd.addAll(Arrays.asList(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false"));
            for (String prop : props) {
                cmd.add("-D" + prop);
            }
            cmd.addAll(Arrays.asList("org.junit.runner.JUnitCore", hostClass.getName()));
            // Standard error is merged into standard output, so log holds both and the reader
            // drains both.
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        log.append(line).append('\n');
                        // endsWith, so a line with a prefix in front of READY still counts.
                        if (line.endsWith("READY")) {
                            ready.countDown();
                        }
                    }
                } catch (Exception ignored) {
                }
            });
            // Daemon, so a child that never exits doesn't keep this JVM alive.
            reader.setDaemon(true);
            reader.start();
        }

        public void awaitReady() throws Exception {
            // The host's whole output goes into the failure message.
            assertTrue("host not ready:\n" + log, ready.await(300, TimeUnit.SECONDS));
        }

        /** Closes its input (the host's signal to finish) and asserts that its JUnit run passed. */
        public void finish() throws Exception {
            // End of input is BoxHost's signal to stop and check what it saw.
            process.getOutputStream().close();
            assertTrue("host still running:\n" + log, process.waitFor(240, TimeUnit.SECONDS));
            // JUnitCore's main exits with 0 only when every test passed.
            assertTrue("host failed:\n" + log, process.exitValue() == 0);
        }

        public void kill() {
            // Called in finally even after finish, to cover a host left running by a failed
            // assertion.
            process.destroyForcibly();
        }
    }

    /** The sender's commands that both transports share, against BoxHost's answers. */
    public static void pushPullAndKey(OMCInterSession session) throws Exception {
        Reply push = new Reply();
        session.sendInterCommand(OMCInterCommand.pushCommand(OMCInterMedia.shareVideo("http://127.0.0.1/phone/clip.mp4")), push);
        // toString shows the captured value, a response or an error, when the assertion fails.
        assertTrue(push.toString(), ((OMCInterRes) await(push)).isResult());
        Reply refused = new Reply();
        session.sendInterCommand(OMCInterCommand.pushCommand(OMCInterMedia.shareVideo("http://127.0.0.1/phone/bad.mp4")), refused);
        // the box's refusal reaches the phone as an error carrying its reason, "failed" when it gives none
        assertTrue(((OMCError) await(refused)).getErrorMsg().contains("failed"));
        Reply reason = new Reply();
        session.sendInterCommand(OMCInterCommand.pushCommand(OMCInterMedia.shareVideo("http://127.0.0.1/phone/odd.mkv")), reason);
        // The box's own reason passes through to the phone's error message.
        assertTrue(((OMCError) await(reason)).getErrorMsg().contains("cannot play this file"));
        Reply pull = new Reply();
        OMCInterCommand pullCommand = OMCInterCommand.pullCommand();
        pullCommand.setAppUrl("app://epg");
        session.sendInterCommand(pullCommand, pull);
        // The pull is answered with the box's video, not the phone's app URL.
        assertEquals("http://127.0.0.1/box/now.mp4", ((OMCInterRes) await(pull)).getMedia().getSrc());
        Reply key = new Reply();
        session.sendInterCommand(OMCInterCommand.buttonCommand(OMCInterButton.KEYCODE_UP), key);
        assertTrue(key.toString(), ((OMCInterRes) await(key)).isResult());
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks; the stream is closed even on failure.
     */
    public static byte[] read(URL url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Idles the main looper until the callback has delivered something. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Drains the main looper every 5 ms for up to 20 s; a timeout fails in assertNotNull.
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no callback in time", ref.get());
        return ref.get();
    }

    /** Every callback of the interaction API; keeps what arrives first. */
    public static class Reply extends AtomicReference<Object>
            implements OMCSendCallback, OMCMatchCallback, OMCStatusCallback, OMCInterCallback {
        @Override
        public void onResponse(OMCInterRes res) {
            // compareAndSet(null, ...) keeps the first value only; a null argument leaves the
            // reference empty, so await keeps waiting.
            compareAndSet(null, res);
        }

        @Override
        public void onMatch(OMCInterDevice device) {
            compareAndSet(null, device);
        }

        @Override
        public void onConnected(boolean isConnected) {
            // Boxed to Boolean, which tests compare with true.
            compareAndSet(null, isConnected);
        }

        @Override
        public void onResponse(OMCInterCall interCall, ArrayMap resBodyMap) {
            compareAndSet(null, resBodyMap);
        }

        @Override
        public void onError(OMCInterCall interCall, OMCError omcError) {
            compareAndSet(null, omcError);
        }

        @Override
        public void onError(OMCError omcError) {
            compareAndSet(null, omcError);
        }
    }
}
