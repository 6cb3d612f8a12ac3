/*
 * Authorization for VOD media, sending the programme item's movie asset id as pid with auth type
 * 3.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

public class OMCAuthVod extends AOMCAuth {
    public OMCAuthVod(IOMCMediaPlayer mPlayer, OMCMedia omcMedia) {
        super(mPlayer, omcMedia);
    }

    @Override
    String getPid() {
        // Requires the media to hold a VOD programme item.
        return mOmcMedia.getVodProgramItem().getMovieAssertId();
    }

    @Override
    String getCid() {
        return "";
    }

    @Override
    String getEpgId() {
        return "";
    }

    @Override
    int getAuthType() {
        return 3;
    }
}
