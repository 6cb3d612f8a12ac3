/*
 * Authorization for live channels: the channel id is sent as cid, and a positive offset marks the
 * request as timeshift, which is checked against the channel's timeshift flag before any network
 * call.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;

public class OMCAuthLive extends AOMCAuth {

    public OMCAuthLive(IOMCMediaPlayer mPlayer, OMCMedia omcMedia) {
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
        return "";
    }

    @Override
    int getAuthType() {
        // 1 when timeshifted, 0 for plain live
        return mOmcMedia.getOffset() > 0 ? 1 : 0;
    }

    @Override
    public void authPlayUrl(String originalPlayUrl, AuthPlayUrlCallback authPlayUrlCallback) {
        // Example: with offset 30 and a flag of "0", the request fails locally with the timeshift
        // auth error. With offset 0, the flag is not checked at all. A local failure never reaches
        // mOnAuthCallback.
        if (mOmcMedia.getOffset() > 0 && !"1".equals(mOmcMedia.getLiveChannel().getTimeshiftEnable())) {
            LogUtil.v(TAG, "直播频道无时移权限：" + mOmcMedia.getLiveChannel());
            if (null != authPlayUrlCallback) {
                authPlayUrlCallback.onFailed(OMCError.getTimeshiftAuthError());
            }
            return;
        }
        super.authPlayUrl(originalPlayUrl, authPlayUrlCallback);
    }
}
