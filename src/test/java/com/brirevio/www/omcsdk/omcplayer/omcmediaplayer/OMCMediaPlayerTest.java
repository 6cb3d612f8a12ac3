/*
 * Drives IOMCMediaPlayer end to end for each kind of media: live, timeshift, look-back, VOD and a
 * plain URL, against the local portal and Robolectric's fake MediaPlayer. Each test declares the
 * device's streams, builds a player with newPlayer, prepares an OMCMedia and waits for the
 * prepared callback, then checks the authorised content URL, duration, position and listener
 * events. Further tests cover bitrate switching, preview limits for unpaid play, a custom
 * authoriser, failures that reach the prepare callback or the error listener, and a player class
 * that can't be built.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.OMCApiUser;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcplayer.PlayerTestBase;
import com.brirevio.www.omcsdk.omcplayer.omcauth.AOMCAuth;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerProvider;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OMCMediaPlayerTest extends PlayerTestBase {

    @Test
    public void liveChannelIsAuthorisedPlayedPausedStoppedAndReleased() throws Exception {
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getChannelUrlMap(), DAY);
        IOMCMediaPlayer player = newPlayer();
        // The built-in player renders into a SurfaceView; with an unknown class the view is null,
        // as the last test shows.
        assertTrue(player.getMediaPlayerView() instanceof SurfaceView);

        player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build(), prepared);
        await("prepared", 1);
        String url = player.getBizPlayer().getContentUrl();
        // The content URL is the channel's HD stream with the portal's query appended; a=15 is
        // what paid play gets, while unpaid play gets a=16 in the preview tests.
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/live/ch1/hd.m3u8?") && url.contains("a=15"));
        // Live duration and position both equal the timeshift total of 14400 s, which puts the
        // position at the live edge; OMCPlayerSettingsTest shows a 3600 s total giving 3600 for
        // both.
        assertEquals(14400, player.getDuration());
        assertEquals(14400, player.getCurrentPlaybackTime());

        player.play();
        assertTrue(player.isPlaying());
        playFor(1);
        player.pause();
        assertFalse(player.isPlaying());
        player.stop();
        player.play();
        player.release();
        player.isPlaying();
        // Traced call by call: prepare gives state 1, state 4, prepared, state 8; play gives state
        // 16 and a progress line within the second; pause gives state 32; stop gives state 64;
        // play after stop gives info 1001; release gives state 256; and isPlaying on the released
        // player gives error -4002.
        assertEquals("[state 1, state 4, prepared, state 8, state 16, progress 14400/14400, state 32, state 64, "
                + "info 1001, state 256, error -4002]", events.toString());
    }

    @Test
    public void timeshiftPlaysBehindLiveAndSeeksAlongTheWindow() throws Exception {
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getTimeshiftUrlMap(), DAY);
        streams(ch1.getChannelUrlMap(), DAY);
        IOMCMediaPlayer player = newPlayer();

        // setOffset(600) asks for 600 s behind live, so the timeshift URL carries offset=600 and
        // the position is 14400 - 600 = 13800.
        player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build().setOffset(600), prepared);
        await("prepared", 1);
        String url = player.getBizPlayer().getContentUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/timeshift/ch1/hd.m3u8?offset=600&"));
        assertEquals(14400 - 600, player.getCurrentPlaybackTime());

        // Seeking inside the window to 12600 prepares again with offset 14400 - 12600 = 1800,
        // hence a second prepared event.
        player.seekTo(14400 - 1800);
        await("prepared", 2);
        assertTrue(player.getBizPlayer().getContentUrl().contains("offset=1800&"));
        assertEquals(14400 - 1800, player.getCurrentPlaybackTime());

        // Seeking to the end of the window, 14400, goes back to the live stream, whose URL has no
        // offset.
        player.seekTo(14400);
        await("prepared", 3);
        url = player.getBizPlayer().getContentUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/live/ch1/hd.m3u8?") && !url.contains("offset="));
    }

    @Test
    public void timeshiftOffsetKeepsPlainDigitsWhateverTheLocale() throws Exception {
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getTimeshiftUrlMap(), DAY);
        IOMCMediaPlayer player = newPlayer();
        Locale locale = Locale.getDefault();
        // Java formats numbers in Persian with its own digits, so this checks that the offset is
        // written in ASCII digits whatever the default locale; finally restores the locale for the
        // other tests.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build().setOffset(600), prepared);
            await("prepared", 1);
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(player.getBizPlayer().getContentUrl(), player.getBizPlayer().getContentUrl().contains("?offset=600&"));
    }

    @Test
    public void timeshiftKeepsAUserWhoseNameContainsOffset() throws Exception {
        // The user name contains "offset", so the final check shows that the offset handling
        // leaves the u parameter whole.
        fetch(cb -> OMCApiUser.register("offsetfan", null, null, "secret12", null, null, null, null, cb));
        PlayerTestBase.<LoginResult>fetch(cb -> OMCApiUser.login("offsetfan", "secret12", cb));
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getTimeshiftUrlMap(), DAY);
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build().setOffset(600), prepared);
        await("prepared", 1);
        assertTrue(player.getBizPlayer().getContentUrl(), player.getBizPlayer().getContentUrl().contains("&u=offsetfan"));
    }

    @Test
    public void playBackPlaysTheProgrammesLookBackStream() throws Exception {
        LiveChannel ch1 = channel("ch1");
        // Yesterday's date in yyyyMMdd, fixed to Locale.US, so the EPG query spans the previous
        // day from 000000 to 235959.
        final String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - DAY * 1000L));
        List<Epg> epgs = fetch(cb -> OMCApiLive.getEpgs("ch1", day + "000000", day + "235959", cb));
        // The second programme of that day; the asserted starttime shows it begins at 06:00, and
        // its look-back streams are given six hours.
        Epg morning = epgs.get(1);
        streams(morning.getHistoryUrls(), 6 * 3600);
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.playBack(ch1, morning).build(), prepared);
        await("prepared", 1);
        String url = player.getBizPlayer().getContentUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/lookback/ch1/hd.m3u8?")
                && url.contains("starttime=" + day + "060000"));
        assertEquals(6 * 3600, player.getDuration());
        player.play();
        // Seeking to 3600 and playing 2 s of the fake clock puts the position at 3602, counted
        // from the programme's start.
        player.seekTo(3600);
        playFor(2);
        assertEquals(3602, player.getCurrentPlaybackTime());
    }

    @Test
    public void vodPlaysSeeksAndCompletes() throws Exception {
        VodProgramItem item = episode();
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.vod(item).build(), prepared);
        await("prepared", 1);
        String url = player.getBizPlayer().getContentUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/vod/p1/hd.m3u8?") && url.contains("pid=ma1"));
        // 6120 is the episode length the portal reports, which episode() registered as the fake
        // stream's length.
        assertEquals(6120, player.getDuration());
        player.play();
        playFor(5);
        assertEquals(5, player.getCurrentPlaybackTime());
        // Progress text is reported as play advances; one of the lines heard in those 5 s is 4 of
        // 6120.
        assertTrue(events.contains("progress 4/6120"));
        // Seeking to 6110 leaves 10 of the 6120 s; 11 s of play runs past the end, so the player
        // stops and its last event is state 128.
        player.seekTo(6110);
        playFor(11);
        assertFalse(player.isPlaying());
        assertEquals("state 128", events.get(events.size() - 1));
    }

    @Test
    public void urlPlaysAsGivenAndReportsBuffering() throws Exception {
        String clip = "http://127.0.0.1:8090/clips/intro.mp4";
        // A buffer underrun 2000 ms into the clip, lasting 500 ms, so the 3 s of play below
        // crosses it.
        stream(clip, 30).scheduleBufferUnderrunAtOffset(2000, 500);
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.url(clip).build(), prepared);
        await("prepared", 1);
        // A URL media isn't authorised, so the content URL is the clip exactly as given.
        assertEquals(clip, player.getBizPlayer().getContentUrl());
        // Duration is reported in seconds: the stream was registered as 30000 ms.
        assertEquals(30, player.getDuration());
        player.play();
        playFor(3);
        // The underrun is heard both by the loading listener, as loading and loaded, and by the
        // info listener, as 701 and 702.
        assertTrue(events.toString(), events.containsAll(Arrays.asList("loading", "info 701", "loaded", "info 702")));
    }

    @Test
    public void bitrateListAndSwitchKeepThePosition() throws Exception {
        VodProgramItem item = episode();
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.vod(item).build(), prepared);
        await("prepared", 1);
        // The episode offers bitrates 2 and 3, and HD is chosen, matching the HD priority that
        // OMCPlayerSettingsTest restores.
        assertEquals(Arrays.asList("2", "3"), player.getBitrateList());
        assertEquals(OMCPlayerSettings.PLAYER_BITRATE_HD, player.getCurrentPlayBitrateType());
        player.play();
        playFor(10);

        // Switching to SD prepares again from the SD stream and keeps the 10 s position reached
        // before the switch.
        player.resetWithBitrateType(OMCPlayerSettings.PLAYER_BITRATE_SD, prepared);
        await("prepared", 2);
        assertEquals(OMCPlayerSettings.PLAYER_BITRATE_SD, player.getCurrentPlayBitrateType());
        assertTrue(player.getBizPlayer().getContentUrl().startsWith("http://127.0.0.1:8090/vod/p1/sd.m3u8?"));
        assertEquals(10, player.getCurrentPlaybackTime());
    }

    @Test
    public void previewRightStopsPlayAtItsLimit() throws Exception {
        // Unpaid play makes the portal grant only a preview; the next test's setup sets paid again
        // through pointSdkAt.
        PortalServer.setPaid(false);
        VodProgramItem item = episode();
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.vod(item).build(), prepared);
        await("prepared", 1);
        // The preview length of 300 s comes from the authorisation answer, and the URL carries
        // a=16 instead of the paid a=15.
        assertTrue(events.toString(), events.contains("preview 300") && player.getBizPlayer().getContentUrl().contains("a=16"));
        player.play();
        // At 299 s play goes on; 3 s more passes the 300 s limit, so play stops with preview done
        // false and info 1002.
        playFor(299);
        assertTrue(player.isPlaying());
        playFor(3);
        assertFalse(player.isPlaying());
        assertTrue(events.toString(), events.containsAll(Arrays.asList("preview done false", "info 1002")));
        // Play past the limit is refused and repeats the preview-done notice, which makes two of
        // them.
        player.play();
        assertFalse(player.isPlaying());
        assertEquals(2, Collections.frequency(events, "preview done false"));
        // Seeking to 400, beyond the limit, reports preview done with true instead.
        player.seekTo(400);
        assertTrue(events.contains("preview done true"));

        // A new limit of 60 applies at once: from 30, 32 s of play reaches 62 and stops, giving
        // the third preview done false.
        player.setPreviewDuration(60);
        player.seekTo(30);
        player.play();
        playFor(32);
        assertFalse(player.isPlaying());
        assertEquals(3, Collections.frequency(events, "preview done false"));
    }

    @Test
    public void livePreviewIsTimedByTheClockFromTheStartOfPlay() throws Exception {
        PortalServer.setPaid(false);
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getChannelUrlMap(), DAY);
        IOMCMediaPlayer player = newPlayer();

        player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build(), prepared);
        await("prepared", 1);
        assertTrue(events.contains("preview 300"));
        // Live preview counts real time from the start of play, not the media clock: the 2.1 s
        // sleep passes the 2 s limit, and idling the looper for 1 s lets the pending check run.
        player.setPreviewDuration(2);
        player.play();
        assertTrue(player.isPlaying());
        Thread.sleep(2100);
        playFor(1);
        assertFalse(player.isPlaying());
        assertTrue(events.toString(), events.containsAll(Arrays.asList("preview done false", "info 1002")));
    }

    @Test
    public void customAuthorisationChoosesTheUrlOrRefuses() throws Exception {
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getChannelUrlMap(), DAY);
        final List<String> asked = new ArrayList<>();
        IOMCMediaPlayer player = newPlayer();
        // The custom authoriser takes the place of the portal call; it records what it was asked
        // and answers with a URL of its own, built from the parameters.
        player.setAuth((url, pid, cid, epgId, token, mediaType, parameters, callback) -> {
            asked.add(cid + " " + mediaType + " " + parameters + " " + token);
            callback.onResponse(new AuthResult().setUrl(url + "?sig=" + parameters.get("sig")));
        });
        player.setAuthParameters(Collections.singletonMap("sig", "s1"));
        player.setOMCMediaPlayerAuthPlayUrlCallback(new AOMCAuth.OMCMediaPlayerAuthPlayUrlCallback() {
            @Override
            public void onAuthSuccess(IOMCMediaPlayer p, AuthResult result, String realPlayUrl) {
                events.add("auth " + realPlayUrl);
            }

            @Override
            public void onAuthFailed(IOMCMediaPlayer p, AuthResult result, String code) {
                events.add("auth failed " + code);
            }
        });

        player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build(), prepared);
        await("prepared", 1);
        String hd = "http://127.0.0.1:8090/live/ch1/hd.m3u8";
        // Asked exactly once: for channel ch1, media type 0, the parameters set above and the
        // current user token.
        assertEquals(Arrays.asList("ch1 0 {sig=s1} " + OMCPortalParameter.getInstance().getToken()), asked);
        assertEquals(hd + "?sig=s1", player.getBizPlayer().getContentUrl());
        assertTrue(events.contains("auth " + hd + "?sig=s1"));

        // An answer with an empty URL and an error refuses play: the prepare fails with the access
        // message and the auth callback gets code 403.
        player.setAuth((url, pid, cid, epgId, token, mediaType, parameters, callback) ->
                callback.onResponse(new AuthResult().setUrl("").setErrorMessage("403", "not bought")));
        player.resetWithMedia(OMCMedia.Builder.live(ch1).build(), prepared);
        await("failed acl 无权限", 1);
        assertTrue(events.contains("auth failed 403"));
    }

    @Test
    public void refusalsAndFaultsFailThePrepareOrReachTheErrorListener() throws Exception {
        IOMCMediaPlayer player = newPlayer();
        // ch2 is expected to have no timeshift right in the portal's data, so asking for an offset
        // fails the prepare with the SDK's timeshift authorisation error.
        player.prepareMediaPlayer(OMCMedia.Builder.live(channel("ch2")).build().setOffset(600), prepared);
        await("failed " + OMCError.getTimeshiftAuthError().getErrorMsg(), 1);

        int closed;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so
        // authorisation requests to that AAA base URL can't connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        OMCServiceConfig.getInstance().setAAABaseUrl("http://127.0.0.1:" + closed + "/");
        player.prepareMediaPlayer(OMCMedia.Builder.vod(episode()).build(), prepared);
        // Waits for a second event of any text, because the wording of the connection failure
        // isn't fixed.
        await(() -> events.size() == 2);
        assertTrue(events.toString(), events.get(1).startsWith("failed "));

        String clip = "http://127.0.0.1:8090/clips/broken.mp4";
        // An error 1000 ms into play with what MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO; the
        // error listener reports it as error 0, then the state drops to 0 and play stops.
        stream(clip, 30).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        player.prepareMediaPlayer(OMCMedia.Builder.url(clip).build(), prepared);
        // The earlier prepares in this test failed, so this is the first prepared event.
        await("prepared", 1);
        player.play();
        playFor(2);
        assertEquals(Arrays.asList("error 0", "state 0"), events.subList(events.size() - 2, events.size()));
        assertFalse(player.isPlaying());
    }

    @Test
    public void unknownPlayerClassLeavesAPlayerThatRefusesEveryCall() throws Exception {
        OMCPlayerSettings settings = OMCPlayerSettings.getInstance();
        String builtIn = settings.getPlayerViewClassName();
        // No class of this name exists, so no renderer is built and the player has no view.
        settings.setPlayerViewClassName("com.example.NoSuchPlayer");
        try {
            IOMCMediaPlayer player = newPlayer();
            assertNull(player.getMediaPlayerView());
            player.prepareMediaPlayer(OMCMedia.Builder.url("http://127.0.0.1:8090/clips/intro.mp4").build(), prepared);
            // The prepare is refused three ways in order: error -4002, a failed prepare with
            // MediaPlayer_is_null, and error -4002 again.
            assertEquals(Arrays.asList("error -4002", "failed MediaPlayer_is_null", "error -4002"), events);
        } finally {
            settings.setPlayerViewClassName(builtIn);
            // the failed build was counted, as every get is, and no player is left to release it
            OMCPlayerProvider.releasePlayer();
        }
    }
}
