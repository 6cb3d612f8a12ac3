/*
 * Authorizes a play URL for one media before playback. Subclasses supply pid, cid, EPG id and an
 * auth type. authPlayUrl sends these, the portal token and the extra parameters to the IAuth
 * strategy, which is AuthForMedia by default. A response then goes to two places: the optional
 * player-level callback set through setCallBack, which gets success or failure, and the per-call
 * callback. setCallBack and setAuth return this for chaining, and they only affect requests
 * started after they are called.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcplayer.omcmediaplayer.IOMCMediaPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import java.util.HashMap;
import java.util.Map;

public abstract class AOMCAuth {
    static final String TAG = "AOMCAuth";
    IOMCMediaPlayer mPlayer;
    OMCMedia mOmcMedia;
    IAuth mAuth;
    Map<String, String> mAuthParameters;

    /**
     * Starts with AuthForMedia and an empty parameter map, so an instance works without setAuth.
     */
    public AOMCAuth(IOMCMediaPlayer mPlayer, OMCMedia omcMedia) {
        mAuth = new AuthForMedia();
        mAuthParameters = new HashMap<>();
        this.mPlayer = mPlayer;
        this.mOmcMedia = omcMedia;
    }

    public AOMCAuth setCallBack(OMCMediaPlayerAuthPlayUrlCallback callBack) {
        this.mOnAuthCallback = callBack;
        return this;
    }

    /**
     * Replaces both the strategy and the parameters; the map is stored by reference, so later
     * changes by the caller show up in later requests.
     */
    public AOMCAuth setAuth(IAuth auth, Map<String, String> authParameters) {
        this.mAuth = auth;
        this.mAuthParameters = authParameters;
        return this;
    }

    abstract String getPid();

    abstract String getCid();

    abstract String getEpgId();

    /**
     * Read from the portal singleton on every request rather than cached, so a refreshed token is
     * picked up by the next authorization.
     */
    String getTokenDRM() {
        return OMCPortalParameter.getInstance().getToken();

    }

    abstract int getAuthType();

    public interface OMCMediaPlayerAuthPlayUrlCallback {

        void onAuthSuccess(IOMCMediaPlayer mPlayer, AuthResult authResult, String realPlayUrl);

        void onAuthFailed(IOMCMediaPlayer mPlayer, AuthResult authResult, String code);

    }

    public interface AuthPlayUrlCallback {

        void onAuthComplete(String realPlayUrl, AuthResult authResult);

        void onFailed(OMCError error);

    }

    /**
     * Null unless setCallBack was called, in which case only the per-call callback hears about
     * results.
     */
    OMCMediaPlayerAuthPlayUrlCallback mOnAuthCallback;

    public void authPlayUrl(String originalPlayUrl, final AuthPlayUrlCallback authPlayUrlCallback) {
        mAuth.authPlayUrl(originalPlayUrl, getPid(), getCid(), getEpgId(), getTokenDRM()
                , getAuthType(), mAuthParameters, new OMCApiCallback<AuthResult>() {
            @Override
            public void onResponse(AuthResult apiData) {
                LogUtil.v(TAG, "auth:" + apiData);
                // Ignore results for a media that is no longer the one being played
                if (mPlayer == null || mPlayer.getBizPlayer() == null || !mPlayer.getBizPlayer().getOmcMedia().equals(mOmcMedia)) {
                    // A stale response is dropped before either callback runs, so the caller gets
                    // no completion at all for it.
                    return;
                }
                String realUrl = apiData.getPlayUrl();
                // A null or empty play URL counts as failure, and the server's error code is
                // reported to the player-level callback.
                if (!TextUtils.isEmpty(realUrl)) {
                    if (null != mOnAuthCallback) {

                        mOnAuthCallback.onAuthSuccess(mPlayer, apiData, realUrl);
                    }
                } else {
                    if (null != mOnAuthCallback) {

                        mOnAuthCallback.onAuthFailed(mPlayer, apiData, apiData.getErrorCode());
                    }
                }
                // Runs after both branches, so a failed response still arrives here with an empty
                // or null URL; callers must check realPlayUrl themselves.
                if (null != authPlayUrlCallback) {
                    authPlayUrlCallback.onAuthComplete(realUrl, apiData);
                }
            }

            @Override
            public void onError(OMCError omcError) {
                LogUtil.v(TAG, "auth error callback");
                // Transport errors reach only the per-call callback; mOnAuthCallback is not
                // notified in this case.
                if (null != authPlayUrlCallback) {
                    authPlayUrlCallback.onFailed(omcError);
                }
            }
        });
    }

}
