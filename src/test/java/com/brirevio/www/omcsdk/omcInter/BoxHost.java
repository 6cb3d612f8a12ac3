/*
 * Runs as a JUnit test in a child JVM started by the parent test, acting as the receiving box. It
 * reads its settings from system properties, starts the LAN UDP or WAN HTTP transport, registers
 * what pull requests get back, and opens a listener that writes each request into seen as a short
 * string and replies to matches, pushes and keys. After printing READY it drains the main looper
 * until its standard input closes or 300 s pass, then closes the listener, compares seen with the
 * expected sequence in order, and checks that the port is free again.
 */
package com.brirevio.www.omcsdk.omcInter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.brirevio.www.omcsdk.omcInter.callback.OMCReceiveCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterButton;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterMedia;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterReplyCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcInter.util.PullDataReceiver;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-top box (receiver) side, run by OMCLANInterTest / OMCWANInterTest in a JVM of its own
 * (omc.mode lan or wan, omc.port, omc.card; for WAN omc.server and omc.token). It answers the phone
 * as an app would and, once its input closes, checks what it received and closes its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxHost {
    /**
     * The device type sent in every reply below.
     */
    static final OMCInterDevice.OMCInterDeviceType TYPE = OMCInterDevice.OMCInterDeviceType.TYPE_STB_OTT;

    @Test
    public void receiverAnswersThePhoneAndCloses() throws Exception {
        // Any omc.mode other than "wan", including none, takes the LAN path.
        final boolean wan = "wan".equals(System.getProperty("omc.mode"));
        // omc.port must be set: Integer.getInteger returns null for a missing property, and
        // unboxing that throws.
        final int port = Integer.getInteger("omc.port");
        final String card = System.getProperty("omc.card");
        Context context = RuntimeEnvironment.getApplication();
        OMCInterConfig config = OMCInterConfig.getInstance();
        if (wan) {
            String server = System.getProperty("omc.server");
            // Set before initWAN; the same port is bound again at the end to prove it was
            // released.
            config.setPort(port);
            config.initWAN(context, OMCInterConfig.OMCWANInterNetworkType.TYPE_HTTP, server + "/inter", server + "/file",
                    System.getProperty("omc.token"));
        } else {
            config.initLAN(context, OMCInterConfig.OMCLANInterNetworkType.TYPE_UDP, port);
        }
        final OMCReceiveSession session = OMCReceiveSession.getInstance(card);
        final Handler main = new Handler(Looper.getMainLooper());
        // Synchronized, so adds from the callbacks and the final comparison on the test thread
        // don't race.
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        // Every pull the box receives is answered with this video, the src the phone's pull check
        // expects.
        new PullDataReceiver(null, card, TYPE).onResume(() -> OMCInterMedia.shareVideo("http://127.0.0.1/box/now.mp4"));
        session.openListener(new OMCReceiveCallback() {
            @Override
            public void onResponse(OMCReceiveRes res) {
                int sync = res.getSyncCode();
                switch (res.getResourceType()) {
                    case MATCH_OR_UNMATCH:
                        // A request carrying a device is a phone's match: the reply echoes its
                        // sync code back to the sender's address; otherwise the about-match data
                        // holds the action.
                        if (res.getDevice() != null) {
                            seen.add("match");
                            session.sendReplyCommand(OMCInterReplyCommand.matchCommand(card, sync, TYPE), res.getIp());
                            return;
                        }
                        String action = res.getAboutMatchData().optString("action");
                        seen.add(action);
                        if ("match".equals(action)) {
                            // asks the user: the pairing waits, and the answer comes later
                            session.setMatchInfoBack(true, false);
                            // Posted, so the second call runs on a later pass of the main looper,
                            // after this callback has returned.
                            main.post(() -> session.setMatchInfoBack(false, true));
                        }
                        return;
                    case PUSH:
                        String src = res.getMedia().getSrc();
                        seen.add("push " + src);
                        // clip.mp4 succeeds; bad.mp4 is refused with an empty reason; anything
                        // else, e.g. odd.mkv, is refused with a reason the phone must see.
                        session.sendReplyCommand(src.endsWith("clip.mp4")
                                ? OMCInterReplyCommand.replyPushSuccessCommand(TYPE, sync)
                                : OMCInterReplyCommand.replyPushFailedCommand(src.endsWith("bad.mp4") ? "" : "cannot play this file", sync, TYPE), res.getIp());
                        return;
                    case PULL:
                        // No reply here: the answer comes from the PullDataReceiver registered
                        // above.
                        seen.add("pull " + res.getAppUrl());
                        return;
                    case KEY_VALUE:
                        // The expected list needs the phone's KEYCODE_UP to map to
                        // KeyEvent.KEYCODE_DPAD_UP here.
                        seen.add("key " + OMCInterButton.map(res.getKeyCode()));
                        session.sendReplyCommand(OMCInterReplyCommand.replyOnKeyCommand(TYPE, sync), res.getIp());
                        return;
                    default:
                        // Any other type, such as the LAN HEART, is recorded by its enum name.
                        seen.add(res.getResourceType().name());
                }
            }

            @Override
            public void onError(OMCError error) {
                // Errors are recorded too, so any error makes the final comparison fail.
                seen.add("error " + error.getErrorMsg());
            }
        }, card);
        // Gives the listener time to bind before the parent, which waits for READY, starts
        // sending.
        Thread.sleep(500);
        System.out.println("READY");
        // Reads until end of input; the parent's finish() closes the stream, and that ends this
        // thread.
        Thread input = new Thread(() -> {
            try {
                while (System.in.read() != -1) {
                }
            } catch (Exception ignored) {
            }
        });
        input.start();
        // Callbacks posted to the main looper only run during this drain.
        for (long end = System.currentTimeMillis() + 300000; input.isAlive() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        session.closeListener();
        System.out.println("box saw " + seen);

        List<String> expected = new ArrayList<>(Arrays.asList("match", "push http://127.0.0.1/phone/clip.mp4",
                "push http://127.0.0.1/phone/bad.mp4", "push http://127.0.0.1/phone/odd.mkv", "pull app://epg", "key " + KeyEvent.KEYCODE_DPAD_UP));
        // WAN ends with the match and unmatch actions; LAN ends with HEART and a match.
        expected.addAll(wan ? Arrays.asList("match", "unmatch") : Arrays.asList("HEART", "match"));
        assertEquals(expected, seen);
        // the listener's port is free again (a socket closed while a thread receives on it lets go
        // of its port when that thread leaves)
        for (int tries = 0; ; tries++) {
            try {
                (wan ? new ServerSocket(port) : new DatagramSocket(port)).close();
                break;
            } catch (java.net.BindException e) {
                // Up to 101 attempts 50 ms apart, about 5 s, before the BindException is rethrown.
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
