/*
 * Business player for VOD media: the package-private factory wraps a media and an IOMCPlayer, and
 * the play URL is built from the media's VOD item rather than read directly.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerTools;

public class OMCVodPlayer extends AOMCBizPlayer {

    private OMCVodPlayer(OMCMedia mOmcMedia,IOMCPlayer mPlayer) {
        super(mOmcMedia, mPlayer);

    }

    static OMCVodPlayer initVodPlayer(OMCMedia omcMedia,IOMCPlayer omcPlayer) {
        return new OMCVodPlayer(omcMedia,omcPlayer);
    }
    @Override
    String getUrl() {
        // Combines the VOD item's movie URL with the media's selected bitrate through
        // OMCPlayerTools, so a bitrate change yields a different play URL.
        return OMCPlayerTools.getUrl(mMedia.getVodProgramItem().getMovieUrl(),mMedia.getBitrate());
    }
}
