/*
 * Authorization for plain-URL media. It makes no server call and reports the media URL as already
 * authorized. Its identifier getters return empty values and are not used by its own authPlayUrl.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

public class OMCAuthUrl extends AOMCAuth {
    public OMCAuthUrl(IOMCMediaPlayer mPlayer, OMCMedia omcMedia) {
        super(mPlayer, omcMedia);
    }

    @Override
    String getPid() {
        return "";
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
        return 6;
    }

    // Plain URLs need no server-side auth; the URL is reported back as already authorized
    @Override
    public void authPlayUrl(String originalPlayUrl, AuthPlayUrlCallback authPlayUrlCallback) {
        // Uses the media's URL, not the originalPlayUrl argument. The result is filled with the
        // portal token and media type 6 to match getAuthType.
        AuthResult authResult = new AuthResult().setUrl(mOmcMedia.getUrl()).setToken(OMCPortalParameter.getInstance().getToken()).setMediaType(6);
        if (null != mOnAuthCallback) {

            // Both callbacks fire synchronously in the caller's thread, and the base class's
            // stale-media check is not applied.
            mOnAuthCallback.onAuthSuccess(mPlayer, authResult, mOmcMedia.getUrl());
        }
        if (null != authPlayUrlCallback) {
            authPlayUrlCallback.onAuthComplete(mOmcMedia.getUrl(), authResult);
        }
    }
}
