/*
 * Plays the phone in this JVM against a local interaction server and a BoxHost in WAN mode in a
 * child JVM. It starts the server, reserves a free port for the box, passes the box the server's
 * URL and token, and waits for READY before configuring the phone side with the same URL and
 * token. The single test then runs in order: commands and renames before any match, a match with
 * the box, the commands shared with LAN, a status check, a rename, a two-file upload fetched back
 * by its URLs, a match that times out against a silent socket, and an unmatch. An observer counts
 * device changes along the way.
 */
package com.brirevio.www.omcsdk.omcInter;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANHttpAPI;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANInter;
import com.brirevio.www.omcsdk.omcutils.FileHashUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;
import com.brirevio.www.omcsdk.omcutils.omcobserver.OMCObserver;
import standin.InteractionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static com.brirevio.www.omcsdk.omcInter.InterHosts.Reply;
import static com.brirevio.www.omcsdk.omcInter.InterHosts.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * WAN interaction: this test is the phone; BoxHost, in a JVM of its own, is the set-top box; the
 * interaction server stand-in relays between them and keeps the uploaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class OMCWANInterTest {
    /**
     * Must equal the omc.card the box gets, since the match and unmatch name it.
     */
    private static final String CARD = "8800123";

    @Test
    public void phoneMatchesCommandsUploadsAndUnmatchesThroughTheServer() throws Exception {
        InteractionServer server = new InteractionServer(0);
        server.start();
        int boxPort;
        // Opening and closing a port-0 socket finds a free port for the box to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            boxPort = free.getLocalPort();
        }
        String base = server.getBaseUrl();
        InterHosts.Host box = new InterHosts.Host(null, BoxHost.class, "omc.mode=wan", "omc.port=" + boxPort,
                "omc.card=" + CARD, "omc.server=" + base, "omc.token=" + server.getToken());
        try {
            box.awaitReady();
            OMCInterConfig.getInstance().initWAN(RuntimeEnvironment.getApplication(),
                    OMCInterConfig.OMCWANInterNetworkType.TYPE_HTTP, base + "/inter", base + "/file", server.getToken());
            OMCInterSession session = OMCInterSession.getInstance();
            // One change after the match; at least three awaited after the unmatch.
            AtomicInteger changes = new AtomicInteger();
            OMCWANInter.getInstance().registerOMCInterObservable(new OMCObserver() {
                @Override
                public void onDeviceChanged() {
                    changes.incrementAndGet();
                }
            });

            Reply none = new Reply();
            session.sendInterCommand(OMCInterCommand.pullCommand(), none);
            assertEquals(-50008, ((OMCError) await(none)).getErrorCode());   // before any match: no device
            OMCInterDevice empty = session.getCurDevice();
            session.rename(CARD, "hall");                                      // before any match: nothing to rename
            assertSame(empty, session.getCurDevice());
            assertNull(empty.getDeviceName());
            OMCInterDevice unknown = new OMCInterDevice();                     // a card the server doesn't know
            unknown.setDeviceURI("8800001");
            // A card the server does not know, so the pull below fails on the server side.
            session.setCurDevice(unknown);
            Reply dropped = new Reply();
            session.sendInterCommand(OMCInterCommand.pullCommand(), dropped);
            session.setCurDevice(null);                                        // the user drops it before the failure
            assertEquals(-50002, ((OMCError) await(dropped)).getErrorCode());
            // Restores the empty device object the session held before.
            session.setCurDevice(empty);

            Reply match = new Reply();
            // Polls for up to 60 s until the box has registered its card with the server; no
            // looper drain is needed here.
            for (long end = System.currentTimeMillis() + 60000; !server.hasBox(CARD) && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
            }
            session.match("omc://match?cardno=" + CARD + "&captcha=4711", match);
            OMCInterDevice device = (OMCInterDevice) await(match);
            // The matched device comes back with a 32-character key and becomes the current
            // device.
            assertEquals(32, device.getDeviceKey().length());
            assertEquals(device, session.getCurDevice());
            assertEquals(1, changes.get());

            InterHosts.pushPullAndKey(session);
            Reply status = new Reply();
            session.checkStatus(status);
            // checkStatus answers through onConnected, which Reply stores as a Boolean.
            assertEquals(true, await(status));

            session.rename(CARD, "living room");
            assertEquals("living room", session.getCurDevice().getDeviceName());

            File clip = File.createTempFile("clip", ".mp4");
            Files.write(clip.toPath(), "not really a video".getBytes());
            File thumb = File.createTempFile("thumb", ".jpg");
            Files.write(thumb.toPath(), "not really a picture".getBytes());
            // The server files an upload under its SHA checksum, so the expected URL is base +
            // "/file/files/" + hash.
            String hash = FileHashUtil.getSHAChecksum(clip.getAbsolutePath(), null);
            Reply upload = new Reply();
            AtomicBoolean done = new AtomicBoolean();
            session.uploadMediaFiles(Arrays.asList(new MultipartData("media", "clip.mp4", "video/mp4", clip),
                    new MultipartData("thumb", "thumb.jpg", "image/jpeg", thumb)),
                    (name, total, completed, remaining, finished) -> done.set(finished), upload);
            // The response's "media" entry maps each part name to the URL of its stored file.
            ArrayMap media = (ArrayMap) ((ArrayMap) await(upload)).get("media");
            String url = (String) media.get("media");
            assertTrue(done.get());
            assertEquals(base + "/file/files/" + hash, url);
            // Downloads each file back and compares it byte for byte with what was sent.
            assertArrayEquals(Files.readAllBytes(clip.toPath()), InterHosts.read(new URL(url)));
            assertArrayEquals(Files.readAllBytes(thumb.toPath()), InterHosts.read(new URL((String) media.get("thumb"))));

            // a box that never answers: the match ends after setMatchTimeout's 2000 ms
            try (ServerSocket silent = new ServerSocket(0)) {
                // A socket that accepts nothing, so the box address the match uses never answers.
                OMCInterConfig.getInstance().setPort(silent.getLocalPort());
                Reply login = new Reply();
                OMCWANHttpAPI.login(base + "/inter", "8800999", 3000, login);
                // Any answer, success or error, ends this wait.
                await(login);
                // Set after the login, so only the match below runs under the 2000 ms limit.
                OMCInterConfig.getInstance().setMatchTimeout(2000);
                Reply never = new Reply();
                session.match("omc://match?cardno=8800999&captcha=4711", never);
                assertEquals(-3001, ((OMCError) await(never)).getErrorCode());
            }

            session.unMatch(CARD);
            // unMatch takes no callback, so the test drains the main looper until the change count
            // reaches 3 or 20 s pass.
            for (long end = System.currentTimeMillis() + 20000; changes.get() < 3 && System.currentTimeMillis() < end; ) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            assertFalse(OMCWANInter.getInstance().getMatchedDevices().containsKey(CARD));
            // Closing the box's input makes it compare what it saw; finish fails if that
            // comparison did.
            box.finish();
        } finally {
            // In finally, so the child JVM and the server are gone even when an assertion fails.
            box.kill();
            server.stop();
        }
    }
}
