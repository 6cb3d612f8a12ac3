/*
 * Picks the authorization class that matches the media's biz-player type and binds it to the given
 * player and media.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

public class OMCAuthProvider {

    public static AOMCAuth initAuth(IOMCMediaPlayer mPlayer, OMCMedia media) {
        switch (media.getType()) {
            case IOMCBizPlayer.BIZ_PLAYER_LIVE:
                return new OMCAuthLive(mPlayer, media);
            case IOMCBizPlayer.BIZ_PLAYER_VOD:
                return new OMCAuthVod(mPlayer, media);
            case IOMCBizPlayer.BIZ_PLAYER_PLAYBACK:
                return new OMCAuthPlayback(mPlayer, media);
            case IOMCBizPlayer.BIZ_PLAYER_URL:
                return new OMCAuthUrl(mPlayer, media);
            default:
                // An unrecognized type yields null rather than an error, so callers must
                // null-check before chaining setCallBack or calling authPlayUrl.
                return null;
        }
    }
}
