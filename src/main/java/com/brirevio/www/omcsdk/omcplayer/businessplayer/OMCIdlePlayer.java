/*
 * Business player without media whose URL is always empty, so setupBizPlayer on it only reports an
 * error state.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;

public class OMCIdlePlayer extends AOMCBizPlayer {
    private OMCIdlePlayer(IOMCPlayer omcPlayer) {
        super(omcPlayer);
    }

    static OMCIdlePlayer initIdlePlayer(IOMCPlayer omcPlayer){
        if (omcPlayer == null ){
            return null;
        }else {
            return new OMCIdlePlayer(omcPlayer);
        }
    }

    @Override
    String getUrl() {
        return "";
    }
}
