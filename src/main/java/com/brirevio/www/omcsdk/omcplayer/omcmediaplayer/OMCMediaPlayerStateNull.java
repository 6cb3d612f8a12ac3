/*
 * Acts as the state when no business player exists, entered after release or when none could be
 * had for a media. Each call except setOnBizPlayerListener logs and, if an error listener is set,
 * reports error -4002 with the method name. Prepare and both reset calls also fail their callback
 * with "MediaPlayer_is_null" first. Getters return null, -1 or false. No method here changes the
 * state, so the player stays in it until another state is set.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe : 当播放器实例 release后，默认创建该播放器状态
 */
public class OMCMediaPlayerStateNull extends AOMCMediaPlayerState {

    public OMCMediaPlayerStateNull(AOMCMediaPlayerState state) {
        super(state);
    }

    @Override
    public IOMCBizPlayer getBizPlayer() {
        noPlayer("getBizPlayer");
        return null;
    }

    @Override
    public View getMediaPlayerView() {
        noPlayer("getMediaPlayerView");
        return null;
    }

    @Override
    public void setPreviewDuration(int duration) {
        noPlayer("setPreviewDuration");
    }

    @Override
    public void prepareMediaPlayer(OMCMedia omcMedia, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback onPreparedCallback) {
        // The callback fails before the error event is sent, so a caller with both receives two
        // reports.
        if (onPreparedCallback != null) {
            onPreparedCallback.onPrepareFailed(mMediaPlayer, "MediaPlayer_is_null");
        }
        noPlayer("prepareMediaPlayer");
    }

    @Override
    public void resetWithBitrateType(int bitrateType, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback onPreparedCallback) {
        if (onPreparedCallback != null) {
            onPreparedCallback.onPrepareFailed(mMediaPlayer, "MediaPlayer_is_null");
        }
        noPlayer("resetWithBitrateType");
    }

    @Override
    public void resetWithMedia(OMCMedia omcMedia, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback onPreparedCallback) {
        if (onPreparedCallback != null) {
            onPreparedCallback.onPrepareFailed(mMediaPlayer, "MediaPlayer_is_null");
        }
        noPlayer("resetWithMedia");
    }

    @Override
    public void play() {
        noPlayer("play");
    }

    @Override
    public void pause() {
        noPlayer("pause");
    }

    @Override
    public void seekTo(int seekToTimeSec) {
        noPlayer("seekTo");
    }

    @Override
    public void stop() {
        noPlayer("stop");
    }

    @Override
    public void release() {
        noPlayer("release");
    }

    @Override
    public int getCurrentPlaybackTime() {
        noPlayer("getCurrentPlaybackTime");
        // Returns -1 rather than 0; the working state returns the business player's real position
        // instead.
        return -1;
    }

    @Override
    public int getDuration() {
        noPlayer("getDuration");
        return -1;
    }

    @Override
    public boolean isPlaying() {
        noPlayer("isPlaying");
        return false;
    }

    /**
     * Has no body and sends no error, as there is no business player to attach listeners to.
     */
    @Override
    public void setOnBizPlayerListener() {
    }

    @Override
    public void slidingProgressGetProgressInfoChange(float value, IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener listener) {
        noPlayer("slidingProgressGetProgressInfoChange");
    }

    @Override
    public void startMediaPlayerInfoUpdateTimer() {
        noPlayer("startMediaPlayerInfoUpdateTimer");
    }

    @Override
    public void stopMediaPlayerInfoUpdateTimer() {
        noPlayer("stopMediaPlayerInfoUpdateTimer");
    }

    /**
     * Logs on each call even when no listener is set; the listener gets code -4002 and a map whose
     * keys are "method" and "message".
     */
    private void noPlayer(String method) {
        LogUtil.e(TAG, "业务播放器为空，未初始化或已release播放器。" + mOnMediaPlayerErrorListener);
        if (mOnMediaPlayerErrorListener != null) {
            Map<String, Object> message = new HashMap<>();
            message.put("method", method);
            message.put("message", "业务播放器为空，release后请重新初始化播放器实例。");
            mOnMediaPlayerErrorListener.onError(mMediaPlayer, -4002, message);
        }
    }

}
