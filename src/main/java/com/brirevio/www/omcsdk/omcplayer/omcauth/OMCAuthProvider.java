package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

public class OMCAuthProvider {

    /**
     * Type codes 1 to 4 map to live, VOD, playback and plain URL. Any other type gives null, which
     * callers must check.
     */
    public static AOMCAuth initAuth(IOMCMediaPlayer mPlayer, OMCMedia media) {
        switch (media.getType()) {
            case 1:
                return new OMCAuthLive(mPlayer, media);
            case 2:
                return new OMCAuthVod(mPlayer, media);
            case 3:
                return new OMCAuthPlayback(mPlayer, media);
            case 4:
                return new OMCAuthUrl(mPlayer, media);
            default:
                return null;
        }
    }
}
