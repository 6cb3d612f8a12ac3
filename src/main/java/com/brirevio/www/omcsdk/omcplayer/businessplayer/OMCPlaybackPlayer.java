/*
 * Plays a recorded program. The URL is picked by bitrate from the EPG entry's history URLs, and
 * seeking, preview limits and polling come unchanged from the base class.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerTools;

public class OMCPlaybackPlayer extends AOMCBizPlayer {

    private OMCPlaybackPlayer(OMCMedia omcMedia, IOMCPlayer omcPlayer) {
        super(omcMedia, omcPlayer);
    }

    static OMCPlaybackPlayer initPlaybackPlayer(OMCMedia omcMedia, IOMCPlayer omcPlayer) {
        return new OMCPlaybackPlayer(omcMedia, omcPlayer);
    }

    @Override
    String getUrl() {
        return OMCPlayerTools.getUrl(mMedia.getEpg().getHistoryUrls(), mMedia.getBitrate());
    }
}
