/*
 * Authorization for playback of a past programme, sending the channel id as cid and the
 * programme's EPG id, with auth type 2.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

public class OMCAuthPlayback extends AOMCAuth {

    public OMCAuthPlayback(IOMCMediaPlayer mPlayer, OMCMedia omcMedia) {
        super(mPlayer,omcMedia);
    }

    @Override
    String getPid() {
        return "";
    }

    @Override
    String getCid() {
        return mOmcMedia.getLiveChannel().getChannelId();
    }

    @Override
    String getEpgId() {
        // Requires the media to carry an EPG entry as well as a live channel.
        return mOmcMedia.getEpg().getEpgId();
    }

    @Override
    int getAuthType() {
        return 2;
    }
}
