/*
 * Business player for media given as a plain URL: the package-private factory builds it around a
 * media and an IOMCPlayer, and getUrl hands back the media's own URL unchanged.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

public class OMCUrlPlayer extends AOMCBizPlayer{

    private OMCUrlPlayer(OMCMedia omcMedia,IOMCPlayer mPlayer) {
        super(omcMedia, mPlayer);
    }

    static OMCUrlPlayer initUrlPlayer(OMCMedia omcMedia,IOMCPlayer omcPlayer) {
        return new OMCUrlPlayer(omcMedia,omcPlayer);
    }

    @Override
    String getUrl() {
        return mMedia.getUrl();
    }
}
