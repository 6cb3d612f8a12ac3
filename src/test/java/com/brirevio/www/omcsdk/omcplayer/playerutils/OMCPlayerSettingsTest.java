/*
 * Checks that OMCPlayerSettings values change what the player does: timeshift total and priority
 * bitrate, the preview length fallback and the preview switch, single-player mode, a player class
 * chosen by name, and the biz player provider used without a media player. The settings are a
 * process-wide singleton, so each test that changes one restores it in finally to the value the
 * other tests expect: a 4-hour timeshift total, HD priority, a 60 s preview, preview on, single
 * off and the built-in class name.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcplayer.PlayerTestBase;
import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.baseplayer.OMCImplPlayer;
import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.businessplayer.OMCBizPlayerProvider;
import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCPlayerSettingsTest extends PlayerTestBase {
    private static final String CLIP = "http://127.0.0.1:8090/clips/intro.mp4";

    /** An app's own player class, named to the settings. */
    public static class AppPlayer extends OMCImplPlayer {
        public AppPlayer(Context context) {
            super(context);
        }
    }

    @Test
    public void timeshiftTotalAndPriorityBitrateShapeWhatIsPlayed() throws Exception {
        OMCPlayerSettings settings = OMCPlayerSettings.getInstance();
        settings.setTimeshiftTotal(3600);
        settings.setPriorityBitrate(OMCPlayerSettings.PLAYER_BITRATE_LD);
        try {
            VodProgramItem item = episode();
            IOMCMediaPlayer player = newPlayer();
            player.prepareMediaPlayer(OMCMedia.Builder.vod(item).build(), prepared);
            await("prepared", 1);
            // no LD stream: the nearest, SD, is played
            assertTrue(player.getBizPlayer().getContentUrl().startsWith("http://127.0.0.1:8090/vod/p1/sd.m3u8?"));
            assertEquals(OMCPlayerSettings.PLAYER_BITRATE_SD, player.getCurrentPlayBitrateType());

            streams(channel("ch1").getChannelUrlMap(), DAY);
            // Live duration and position follow the 3600 s timeshift total instead of the usual
            // 14400.
            player.resetWithMedia(OMCMedia.Builder.live(channel("ch1")).build(), prepared);
            await("prepared", 2);
            assertEquals(3600, player.getDuration());
            assertEquals(3600, player.getCurrentPlaybackTime());
        } finally {
            // 4 * 60 * 60 = 14400 s, the total the live tests in OMCMediaPlayerTest expect.
            settings.setTimeshiftTotal(4 * 60 * 60);
            settings.setPriorityBitrate(OMCPlayerSettings.PLAYER_BITRATE_HD);
        }
    }

    @Test
    public void previewLengthFallsBackToTheSettingsWhenTheAnswerHasNone() throws Exception {
        OMCPlayerSettings.getInstance().setPreviewDuration(45);
        try {
            VodProgramItem item = episode();
            IOMCMediaPlayer player = newPlayer();
            player.setAuth((url, pid, cid, epgId, token, mediaType, parameters, callback) ->
                    callback.onResponse(new AuthResult().setUrl(url).setPreview(true).setPreviewDuration("")));
            player.prepareMediaPlayer(OMCMedia.Builder.vod(item).build(), prepared);
            await("prepared", 1);
            assertTrue(events.toString(), events.contains("preview 45"));
        } finally {
            OMCPlayerSettings.getInstance().setPreviewDuration(60);
        }
    }

    @Test
    public void previewDisabledRefusesAPreviewOnlyAnswerAndPlaysAPaidOne() throws Exception {
        OMCPlayerSettings.getInstance().enablePreview(false);
        try {
            // Unpaid play gets a preview-only answer, which is refused while preview is disabled,
            // so no content URL is set.
            PortalServer.setPaid(false);
            VodProgramItem item = episode();
            IOMCMediaPlayer player = newPlayer();
            player.prepareMediaPlayer(OMCMedia.Builder.vod(item).build(), prepared);
            await("failed acl 无权限", 1);
            assertNull(player.getBizPlayer().getContentUrl());

            // Paid play is granted in full and prepares; await counts 1 because the refused
            // prepare gave no prepared event.
            PortalServer.setPaid(true);
            player.resetWithMedia(OMCMedia.Builder.vod(item).build(), prepared);
            await("prepared", 1);
            assertTrue(player.getBizPlayer().getContentUrl().contains("a=15"));
        } finally {
            OMCPlayerSettings.getInstance().enablePreview(true);
        }
    }

    @Test
    public void singlePlayerIsSharedAndItsViewLeavesOnStop() throws Exception {
        // In single mode the provider hands every media player the same renderer.
        OMCPlayerSettings.getInstance().single(true);
        try {
            stream(CLIP, 30);
            IOMCMediaPlayer first = newPlayer();
            IOMCMediaPlayer second = newPlayer();
            IOMCPlayer shared = first.getBizPlayer().getOmcPlayer();
            assertSame(shared, second.getBizPlayer().getOmcPlayer());
            FrameLayout screen = new FrameLayout(context);
            screen.addView(first.getMediaPlayerView());

            first.prepareMediaPlayer(OMCMedia.Builder.url(CLIP).build(), prepared);
            await("prepared", 1);
            // Stopping takes the shared view out of its parent, which leaves the screen empty.
            first.stop();
            assertEquals(0, screen.getChildCount());
            // Preparing again puts the view back into the screen it was taken from.
            first.prepareMediaPlayer(OMCMedia.Builder.url(CLIP).build(), prepared);
            await("prepared", 2);
            assertSame(screen, first.getMediaPlayerView().getParent());

            // The shared renderer reaches state 256 only when the second of its two players
            // releases it; the first release leaves it alive.
            first.release();
            assertNotEquals(256, shared.getState());
            second.release();
            assertEquals(256, shared.getState());
        } finally {
            OMCPlayerSettings.getInstance().single(false);
        }
    }

    @Test
    public void playerClassIsBuiltByItsName() throws Exception {
        OMCPlayerSettings settings = OMCPlayerSettings.getInstance();
        String builtIn = settings.getPlayerViewClassName();
        settings.setPlayerViewClassName(AppPlayer.class.getName());
        try {
            // Built straight from the provider to check its class, then released at once, since
            // the media player below gets its own.
            IOMCPlayer own = OMCPlayerProvider.getOmcPlayer(context);
            assertTrue(own instanceof AppPlayer);
            own.omcRelease();

            stream(CLIP, 30);
            IOMCMediaPlayer player = newPlayer();
            assertTrue(player.getBizPlayer().getOmcPlayer() instanceof AppPlayer);
            player.prepareMediaPlayer(OMCMedia.Builder.url(CLIP).build(), prepared);
            await("prepared", 1);
        } finally {
            settings.setPlayerViewClassName(builtIn);
        }
    }

    @Test
    public void bizPlayerFromTheProviderPlaysAMediaOnItsOwn() throws Exception {
        stream(CLIP, 30);
        VodProgramItem item = episode();
        // setupBizPlayer prepares the clip; the wait is for state 8, which also follows prepare in
        // the media player's event log.
        IOMCBizPlayer clip = OMCBizPlayerProvider.getBizPlayer(context, OMCMedia.Builder.url(CLIP).build());
        clip.setOnBizPlayerStateListener((b, state, info) -> events.add("state " + state));
        clip.setupBizPlayer();
        await("state 8", 1);
        assertEquals(CLIP, clip.getContentUrl());
        assertEquals(30, clip.getDuration());
        clip.play();
        playFor(2);
        // 2 s on the fake clock gives position 2.
        assertEquals(2, clip.getCurrentPlaybackTime());

        // the next media on the same renderer, with the listeners carried over; no authorisation here
        IOMCBizPlayer vod = OMCBizPlayerProvider.getBizPlayer(clip, OMCMedia.Builder.vod(item).build());
        assertSame(clip.getOmcPlayer(), vod.getOmcPlayer());
        // With no authorisation the VOD URL is the plain HD stream with no query; await counts 2
        // because the clip's state 8 is already in the list.
        vod.setupBizPlayer();
        await("state 8", 2);
        assertEquals("http://127.0.0.1:8090/vod/p1/hd.m3u8", vod.getContentUrl());
        assertEquals(6120, vod.getDuration());
        vod.release();
        // The release of the second biz player is heard through the listener carried over from the
        // first.
        assertEquals("state 256", events.get(events.size() - 1));
    }

    @Test
    public void bizPlayerFromTheProviderPutsTheLiveOffsetInTheUrl() throws Exception {
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getTimeshiftUrlMap(), DAY);
        // Without authorisation the provider writes only offset=600 as the query, and the
        // renderer's own time reads 0 right after prepare.
        IOMCBizPlayer live = OMCBizPlayerProvider.getBizPlayer(context, OMCMedia.Builder.live(ch1).build().setOffset(600));
        live.setOnBizPlayerStateListener((b, state, info) -> events.add("state " + state));
        live.setupBizPlayer();
        await("state 8", 1);
        String played = live.getContentUrl() + " at " + live.getOmcPlayer().getCurrentTimeSec();
        live.release();
        assertEquals("http://127.0.0.1:8090/timeshift/ch1/hd.m3u8?offset=600 at 0", played);
    }
}
