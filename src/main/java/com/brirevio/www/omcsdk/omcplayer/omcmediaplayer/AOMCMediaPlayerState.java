/*
 * Base for the player's interchangeable states: it holds the current media, the auth object and
 * its parameters, and every callback and listener, while subclasses supply the playback operations
 * themselves. OMCMediaPlayer keeps one state at a time and forwards its calls to it. When a new
 * state is built from an old one through the copy constructor, media, auth and listeners carry
 * over to it. The back-reference to the facade is not copied and must be set with setMediaPlayer
 * after construction. Bitrate queries read the URL lists held by the current media.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.omcauth.AOMCAuth;
import com.brirevio.www.omcsdk.omcplayer.omcauth.AuthForMedia;
import com.brirevio.www.omcsdk.omcplayer.omcauth.IAuth;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.List;
import java.util.Map;

public abstract class AOMCMediaPlayerState {
    /**
     * Resolved per instance from the runtime class, so log lines name the concrete subclass rather
     * than this base.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Back-reference to the owning facade; stays null until setMediaPlayer runs.
     */
    protected OMCMediaPlayer mMediaPlayer;

    protected OMCMedia mOmcMedia;

    /**
     * Default auth used unless setAuth replaces it; handed on by reference to each state built
     * from this one.
     */
    protected IAuth mAuth = new AuthForMedia();
    /**
     * Stays null unless setAuthParameters is called; later states share the same map reference.
     */
    protected Map<String, String> mAuthParameters;

    protected AOMCAuth.OMCMediaPlayerAuthPlayUrlCallback mOnMediaPlayerAuthPlayUrlCallback;
    protected IOMCMediaPlayer.OMCMediaPlayerPreparedCallback mOnMediaPlayerPreparedCallback;
    protected IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener mOnMediaPlayerProgressUpdateListener;
    protected IOMCMediaPlayer.OnMediaPlayerStatusListener mOnMediaPlayerStatusListener;
    protected IOMCMediaPlayer.OnMediaPlayerLoadingListener mOnMediaPlayerLoadingListener;
    protected IOMCMediaPlayer.OnMediaPlayerInfoListener mOnMediaPlayerInfoListener;
    protected IOMCMediaPlayer.OnMediaPlayerErrorListener mOnMediaPlayerErrorListener;
    protected IOMCMediaPlayer.OnMediaPlayerPreviewListener mOnMediaPlayerPreviewListener;

    public AOMCMediaPlayerState() {
    }

    /**
     * A null prevState leaves the defaults: an AuthForMedia instance, no media and no listeners.
     * The facade link is never copied here and is left for setMediaPlayer.
     */
    public AOMCMediaPlayerState(AOMCMediaPlayerState prevState) {
        if (prevState != null) {
            mOmcMedia = prevState.mOmcMedia;
            mAuth = prevState.mAuth;
            mAuthParameters = prevState.mAuthParameters;

            // Most listeners pass through their setters, so a subclass that overrides a setter
            // sees the inherited value during construction; the prepared callback has no setter
            // and is assigned directly.
            setOMCMediaPlayerAuthPlayUrlCallback(prevState.mOnMediaPlayerAuthPlayUrlCallback);
            mOnMediaPlayerPreparedCallback = prevState.mOnMediaPlayerPreparedCallback;
            setOnMediaPlayerProgressUpdateListener(prevState.mOnMediaPlayerProgressUpdateListener);
            setOnMediaPlayerLoadingListener(prevState.mOnMediaPlayerLoadingListener);
            setOnMediaPlayerStatusListener(prevState.mOnMediaPlayerStatusListener);
            setOnMediaPlayerInfoListener(prevState.mOnMediaPlayerInfoListener);
            setOnMediaPlayerErrorListener(prevState.mOnMediaPlayerErrorListener);
            setOnMediaPlayerPreviewListener(prevState.mOnMediaPlayerPreviewListener);
        }
    }

    public void setMediaPlayer(OMCMediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public abstract IOMCBizPlayer getBizPlayer();

    public abstract View getMediaPlayerView();


    /**
     * Reads the bitrate stored on the current media and assumes mOmcMedia is non-null.
     */
    public int getCurrentPlayBitrateType() {
        return mOmcMedia.getBitrate();
    }

    /**
     * Picks the URL list that matches the media type and hands it to the shared settings instance,
     * which builds the bitrate list. When there is no media, the type matches no branch, or the
     * matching sub-object is null, null is passed on instead.
     */
    public List<String> getBitrateList() {

        List<Map<String, String>> urlList = null;
        if (mOmcMedia != null) {
            // 1: live channel, 2: VOD, 3: EPG history
            if (mOmcMedia.getType() == IOMCBizPlayer.BIZ_PLAYER_LIVE && mOmcMedia.getLiveChannel() != null) {
                // Offset 0 selects the channel URLs; any other value, such as 30 or -30, selects
                // the time-shift URLs.
                if (mOmcMedia.getOffset() == 0) {
                    urlList = mOmcMedia.getLiveChannel().getChannelUrlMap();
                } else {
                    urlList = mOmcMedia.getLiveChannel().getTimeshiftUrlMap();
                }
            } else if (mOmcMedia.getType() == IOMCBizPlayer.BIZ_PLAYER_VOD && mOmcMedia.getVodProgramItem() != null) {
                urlList = mOmcMedia.getVodProgramItem().getMovieUrl();
            } else if (mOmcMedia.getType() == IOMCBizPlayer.BIZ_PLAYER_PLAYBACK && mOmcMedia.getEpg() != null) {
                urlList = mOmcMedia.getEpg().getHistoryUrls();
            }
        }
        return OMCPlayerSettings.getInstance().getBitrateListByUrlAll(urlList);
    }

    /**
     * Replaces the auth for this state and, through the copy constructor, for any state built from
     * it afterwards.
     */
    public void setAuth(IAuth auth) {
        LogUtil.d(TAG, "使用自定义鉴权。");
        mAuth = auth;
    }
    /**
     * Stored as given, with no merging into earlier parameters; a null argument clears them.
     */
    public void setAuthParameters(Map<String, String> authParameters) {
        LogUtil.d(TAG, "使用自定义鉴权参数:" + authParameters);
        mAuthParameters = authParameters;
    }

    public abstract void setPreviewDuration(int duration);

    public abstract void prepareMediaPlayer(OMCMedia omcMedia, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback callback);

    public abstract void resetWithBitrateType(int bitrate_type, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback callback);

    public abstract void resetWithMedia(OMCMedia omcMedia, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback callback);

    public abstract void play();

    public abstract void pause();

    public abstract void seekTo(int timeSec);

    public abstract void stop();

    public abstract void release();

    public abstract int getCurrentPlaybackTime();

    public abstract int getDuration();

    public abstract boolean isPlaying();

    /**
     * The facade calls this after every setMediaPlayerState, once the back-reference has been set.
     */
    public abstract void setOnBizPlayerListener();

    public abstract void slidingProgressGetProgressInfoChange(float progress, IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener onProgressUpdateListener);

    public abstract void startMediaPlayerInfoUpdateTimer();

    public abstract void stopMediaPlayerInfoUpdateTimer();

    public void setOMCMediaPlayerAuthPlayUrlCallback(AOMCAuth.OMCMediaPlayerAuthPlayUrlCallback authPlayUrlCallback) {
        mOnMediaPlayerAuthPlayUrlCallback = authPlayUrlCallback;
    }

    public void setOnMediaPlayerProgressUpdateListener(IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener onProgressUpdateListener) {
        mOnMediaPlayerProgressUpdateListener = onProgressUpdateListener;
    }

    public void setOnMediaPlayerStatusListener(IOMCMediaPlayer.OnMediaPlayerStatusListener onMediaPlayerStatusListener) {
        mOnMediaPlayerStatusListener = onMediaPlayerStatusListener;
    }

    public void setOnMediaPlayerLoadingListener(IOMCMediaPlayer.OnMediaPlayerLoadingListener onMediaPlayerLoadingListener) {
        mOnMediaPlayerLoadingListener = onMediaPlayerLoadingListener;
    }

    public void setOnMediaPlayerInfoListener(IOMCMediaPlayer.OnMediaPlayerInfoListener onMediaPlayerInfoListener) {
        mOnMediaPlayerInfoListener = onMediaPlayerInfoListener;
    }

    public void setOnMediaPlayerErrorListener(IOMCMediaPlayer.OnMediaPlayerErrorListener onMediaPlayerErrorListener) {
        mOnMediaPlayerErrorListener = onMediaPlayerErrorListener;
    }

    public void setOnMediaPlayerPreviewListener(IOMCMediaPlayer.OnMediaPlayerPreviewListener onMediaPlayerPreviewListener) {
        mOnMediaPlayerPreviewListener = onMediaPlayerPreviewListener;
    }
}
