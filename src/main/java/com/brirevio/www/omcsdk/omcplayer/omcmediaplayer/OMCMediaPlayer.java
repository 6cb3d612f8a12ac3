/*
 * Facade that callers hold: it keeps one state object and forwards every interface call to it, so
 * its behaviour changes when setMediaPlayerState swaps the state. Construction tries a normal
 * state first and falls back to a null state when no biz player comes back. Every state gets a
 * back-reference to this facade, and a swap also calls setOnBizPlayerListener on the new state.
 * Listeners and auth set here live on the current state only and survive a swap only if the new
 * state was built from the old one through its copy constructor.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.content.Context;
import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.omcauth.AOMCAuth;
import com.brirevio.www.omcsdk.omcplayer.omcauth.IAuth;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 播放器外观。
 */

public class OMCMediaPlayer implements IOMCMediaPlayer {

    private static final String TAG = "OMCMediaPlayer";

    /**
     * Assigned in the constructor and never set to null by the code here; every delegating method
     * dereferences it.
     */
    private AOMCMediaPlayerState mMediaPlayerState;

    /**
     * 
     * @param context
     *            上下文
     */
    private OMCMediaPlayer(Context context) {

        // A null prevState is passed because nothing exists to inherit on first creation.
        mMediaPlayerState = OMCMediaPlayerProvider.getNormalState(null, context);
        if (mMediaPlayerState.getBizPlayer() == null) {// 尝试去初始化生成播放器，如果失败，则返回空状态的对象
            // The fallback is also built from null, so the discarded normal state hands nothing
            // on.
            mMediaPlayerState = OMCMediaPlayerProvider.getNullState(null);
        }
        // Done for whichever state was kept; unlike setMediaPlayerState, this path does not call
        // setOnBizPlayerListener.
        mMediaPlayerState.setMediaPlayer(this);
    }

    /**
     * 简单工厂方法。
     * 
     * @param context
     *            上下文
     * @return OMCMediaPlayer实例
     */
    public static OMCMediaPlayer initOMCMediaPlayer(Context context) {
        // A null context yields null rather than a player, so callers must check the result.
        if (context == null) {
            return null;
        }
        return new OMCMediaPlayer(context);
    }

    public AOMCMediaPlayerState getMediaPlayerState() {
        return mMediaPlayerState;
    }

    /**
     * The argument must not be null, since it is dereferenced right after assignment. The
     * back-reference is set before setOnBizPlayerListener runs, so that call already sees this
     * facade. No listeners are copied here; the new state must already carry them.
     */
    public void setMediaPlayerState(AOMCMediaPlayerState mediaPlayerState) {
        LogUtil.d(TAG, "prev state:" + mMediaPlayerState);
        LogUtil.d(TAG, "new state:" + mediaPlayerState);
        mMediaPlayerState = mediaPlayerState;
        mMediaPlayerState.setMediaPlayer(this);
        mMediaPlayerState.setOnBizPlayerListener();
    }

    @Override
    public IOMCBizPlayer getBizPlayer() {
        return mMediaPlayerState.getBizPlayer();
    }

    @Override
    public View getMediaPlayerView() {
        return mMediaPlayerState.getMediaPlayerView();
    }

    @Override
    public int getCurrentPlayBitrateType() {
        return mMediaPlayerState.getCurrentPlayBitrateType();
    }

    @Override
    public List<String> getBitrateList() {
        return mMediaPlayerState.getBitrateList();
    }

    @Override
    public void setAuth(IAuth auth) {
        // Stored on the current state only; a later state keeps it only if it was built from this
        // one.
        mMediaPlayerState.setAuth(auth);
    }

    @Override
    public void setAuthParameters(Map<String, String> authParameters) {
        mMediaPlayerState.setAuthParameters(authParameters);
    }

    @Override
    public void setPreviewDuration(int durationSec) {
        mMediaPlayerState.setPreviewDuration(durationSec);
    }

    @Override
    public void prepareMediaPlayer(final OMCMedia omcMedia,
        final OMCMediaPlayerPreparedCallback callback) {
        // Listeners registered earlier stay on the state; only this callback is supplied per call.
        mMediaPlayerState.prepareMediaPlayer(omcMedia, callback);
    }

    @Override
    public void resetWithBitrateType(int bitrate_type, OMCMediaPlayerPreparedCallback callback) {
        mMediaPlayerState.resetWithBitrateType(bitrate_type, callback);
    }

    @Override
    public void resetWithMedia(OMCMedia omcMedia, OMCMediaPlayerPreparedCallback callback) {
        mMediaPlayerState.resetWithMedia(omcMedia, callback);
    }

    @Override
    public void play() {
        mMediaPlayerState.play();
    }

    @Override
    public void pause() {
        mMediaPlayerState.pause();
    }

    @Override
    public void seekTo(int timeSec) {
        mMediaPlayerState.seekTo(timeSec);
    }

    @Override
    public void stop() {
        mMediaPlayerState.stop();
    }

    @Override
    public void release() {
        // After release the facade still holds the same state object; nothing here swaps or clears
        // it.
        mMediaPlayerState.release();
    }

    @Override
    public int getCurrentPlaybackTime() {
        return mMediaPlayerState.getCurrentPlaybackTime();
    }

    @Override
    public int getDuration() {
        return mMediaPlayerState.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayerState.isPlaying();
    }

    @Override
    public void slidingProgressGetProgressInfoChange(float slidingProgress, OnMediaPlayerProgressUpdateListener onProgressUpdateListener) {
        mMediaPlayerState.slidingProgressGetProgressInfoChange(slidingProgress, onProgressUpdateListener);
    }

    @Override
    public void startMediaPlayerInfoUpdateTimer() {
        mMediaPlayerState.startMediaPlayerInfoUpdateTimer();
    }

    @Override
    public void stopMediaPlayerInfoUpdateTimer() {
        mMediaPlayerState.stopMediaPlayerInfoUpdateTimer();
    }

    @Override
    public void setOMCMediaPlayerAuthPlayUrlCallback(AOMCAuth.OMCMediaPlayerAuthPlayUrlCallback authPlayUrlCallback) {
        mMediaPlayerState.setOMCMediaPlayerAuthPlayUrlCallback(authPlayUrlCallback);
    }

    /**
     * Each setter below replaces the listener on the current state, and passing null stores null.
     */
    @Override
    public void setOnMediaPlayerProgressUpdateListener(OnMediaPlayerProgressUpdateListener onProgressUpdateListener) {
        mMediaPlayerState.setOnMediaPlayerProgressUpdateListener(onProgressUpdateListener);
    }

    @Override
    public void setOnMediaPlayerStatusListener(OnMediaPlayerStatusListener onMediaPlayerStatusListener) {
        mMediaPlayerState.setOnMediaPlayerStatusListener(onMediaPlayerStatusListener);
    }

    @Override
    public void setOnMediaPlayerLoadingListener(OnMediaPlayerLoadingListener onMediaPlayerLoadingListener) {
        mMediaPlayerState.setOnMediaPlayerLoadingListener(onMediaPlayerLoadingListener);
    }

    @Override
    public void setOnMediaPlayerInfoListener(OnMediaPlayerInfoListener onMediaPlayerInfoListener) {
        mMediaPlayerState.setOnMediaPlayerInfoListener(onMediaPlayerInfoListener);
    }

    @Override
    public void setOnMediaPlayerErrorListener(OnMediaPlayerErrorListener onMediaPlayerErrorListener) {
        mMediaPlayerState.setOnMediaPlayerErrorListener(onMediaPlayerErrorListener);
    }

    @Override
    public void setOnMediaPlayerPreviewListener(OnMediaPlayerPreviewListener onMediaPlayerPreviewListener) {
        mMediaPlayerState.setOnMediaPlayerPreviewListener(onMediaPlayerPreviewListener);
    }
}
