package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcplayer.PlayerTestBase;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OMCMediaPlayerTest extends PlayerTestBase {

    @Test
    public void liveChannelIsAuthorisedPlayedPausedStoppedAndReleased() throws Exception {
        LiveChannel ch1 = channel("ch1");
        streams(ch1.getChannelUrlMap(), DAY);
        IOMCMediaPlayer player = newPlayer();
        assertTrue(player.getMediaPlayerView() instanceof SurfaceView);

        player.prepareMediaPlayer(OMCMedia.Builder.live(ch1).build(), prepared);
        await("prepared", 1);
        String url = player.getBizPlayer().getContentUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/live/ch1/hd.m3u8?") && url.contains("a=15"));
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
        assertEquals("[state 1, state 4, prepared, state 8, state 16, progress 14400/14400, state 32, state 64, "
                + "info 1001, state 256, error -4002]", events.toString());
    }
}
