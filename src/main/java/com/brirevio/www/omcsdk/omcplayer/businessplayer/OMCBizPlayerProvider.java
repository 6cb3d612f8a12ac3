/*
 * Builds the business player that matches a media's type on top of a base player. The context
 * overload obtains a fresh base player and falls back to an idle player when no media is given.
 * The other overload reuses the old wrapper's base player and carries its three listeners over, so
 * callers that switch media keep their callbacks.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import android.content.Context;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerProvider;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

public class OMCBizPlayerProvider {
    private final static String TAG = "OMCBizPlayerProvider";

    public static IOMCBizPlayer getBizPlayer(Context context, OMCMedia omcMedia) {
        // Returns null when there is no context or no base player can be obtained.
        if (context == null) return null;
        IOMCPlayer omcPlayer = OMCPlayerProvider.getOmcPlayer(context);
        if (omcPlayer == null) return null;
        if (omcMedia == null) {
            return OMCIdlePlayer.initIdlePlayer(omcPlayer);
        }
        LogUtil.d(TAG, "获取业务播放器:" + omcMedia.getType());
        // Dispatches on the type constants declared in IOMCBizPlayer; any other type falls through
        // to the null return.
        switch (omcMedia.getType()) {
            case IOMCBizPlayer.BIZ_PLAYER_LIVE:
                return OMCLivePlayer.initLivePlayer(omcMedia, omcPlayer);
            case IOMCBizPlayer.BIZ_PLAYER_PLAYBACK:
                return OMCPlaybackPlayer.initPlaybackPlayer(omcMedia, omcPlayer);
            case IOMCBizPlayer.BIZ_PLAYER_VOD:
                return OMCVodPlayer.initVodPlayer(omcMedia, omcPlayer);
            case IOMCBizPlayer.BIZ_PLAYER_URL:
                return OMCUrlPlayer.initUrlPlayer(omcMedia, omcPlayer);
            default:
        }
        return null;
    }

    /**
     * A null old player or null media yields null. The new wrapper's constructor registers its own
     * forwarders on the same base player.
     */
    public static IOMCBizPlayer getBizPlayer(IOMCBizPlayer oldBizPlayer, OMCMedia omcMedia) {
        if (oldBizPlayer == null || omcMedia == null) return null;
        IOMCPlayer omcPlayer = oldBizPlayer.getOmcPlayer();
        LogUtil.d(TAG, "获取业务播放器:" + omcMedia.getType());
        IOMCBizPlayer updatePlayer = null;
        switch (omcMedia.getType()) {
            case IOMCBizPlayer.BIZ_PLAYER_LIVE:
                updatePlayer = OMCLivePlayer.initLivePlayer(omcMedia, omcPlayer);
                break;
            case IOMCBizPlayer.BIZ_PLAYER_PLAYBACK:
                updatePlayer = OMCPlaybackPlayer.initPlaybackPlayer(omcMedia, omcPlayer);
                break;
            case IOMCBizPlayer.BIZ_PLAYER_VOD:
                updatePlayer = OMCVodPlayer.initVodPlayer(omcMedia, omcPlayer);
                break;
            case IOMCBizPlayer.BIZ_PLAYER_URL:
                updatePlayer = OMCUrlPlayer.initUrlPlayer(omcMedia, omcPlayer);
                break;
        }
        // Listeners are copied only when a player was built, so an unknown type returns null
        // without transferring them.
        if (updatePlayer != null) {
            updatePlayer.setOnBizPlayerStateListener(oldBizPlayer.getStateListener());
            updatePlayer.setOnBizPlayerInfoListener(oldBizPlayer.getInfoListener());
            updatePlayer.setOnBizPlayerChangePlayUrlListener(oldBizPlayer.getChangeUrlListener());
        }
        return updatePlayer;
    }
}
