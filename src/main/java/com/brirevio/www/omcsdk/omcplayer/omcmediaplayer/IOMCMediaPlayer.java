/*
 * Public contract of the media player: playback control and lifecycle, bitrate and auth choice,
 * preview length, progress queries, and registration of the callbacks declared as nested
 * interfaces here. OMCMediaPlayer implements it by forwarding each call to its current state, and
 * the state class mirrors these methods, adding only setMediaPlayer and setOnBizPlayerListener. A
 * prepared callback is passed with each prepare or reset call, while the other listeners are
 * registered through the setters and kept on the state.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.omcauth.AOMCAuth;
import com.brirevio.www.omcsdk.omcplayer.omcauth.IAuth;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

import java.util.List;
import java.util.Map;

public interface IOMCMediaPlayer {

    IOMCBizPlayer getBizPlayer();

    View getMediaPlayerView();

    int getCurrentPlayBitrateType();

    /**
     * Built from the URL list that fits the media type; see the state's getBitrateList for how
     * that list is chosen.
     */
    List<String> getBitrateList();

    void setAuth(IAuth auth);
    void setAuthParameters(Map<String, String> authParameters);

    void setPreviewDuration(int durationSec);

    void prepareMediaPlayer(OMCMedia omcMedia, OMCMediaPlayerPreparedCallback callback);

    /**
     * Like prepareMediaPlayer, the outcome is reported through the callback rather than a return
     * value.
     */
    void resetWithBitrateType(int bitrate_type, OMCMediaPlayerPreparedCallback callback);

    void resetWithMedia(OMCMedia omcMedia, OMCMediaPlayerPreparedCallback callback);

    void play();

    void pause();

    void seekTo(int timeSec);

    void stop();

    void release();

    int getCurrentPlaybackTime();

    int getDuration();

    boolean isPlaying();

    /**
     * Reports through the listener given in this call, which is a separate parameter from the one
     * registered with setOnMediaPlayerProgressUpdateListener.
     */
    void slidingProgressGetProgressInfoChange(float slidingProgress, OnMediaPlayerProgressUpdateListener onProgressUpdateListener);

    void startMediaPlayerInfoUpdateTimer();

    void stopMediaPlayerInfoUpdateTimer();

    void setOMCMediaPlayerAuthPlayUrlCallback(AOMCAuth.OMCMediaPlayerAuthPlayUrlCallback authPlayUrlCallback);

    void setOnMediaPlayerProgressUpdateListener(OnMediaPlayerProgressUpdateListener onProgressUpdateListener);

    void setOnMediaPlayerStatusListener(OnMediaPlayerStatusListener onMediaPlayerStatusListener);

    void setOnMediaPlayerLoadingListener(OnMediaPlayerLoadingListener onMediaPlayerLoadingListener);

    void setOnMediaPlayerInfoListener(OnMediaPlayerInfoListener onMediaPlayerInfoListener);

    void setOnMediaPlayerErrorListener(OnMediaPlayerErrorListener onMediaPlayerErrorListener);

    void setOnMediaPlayerPreviewListener(OnMediaPlayerPreviewListener onMediaPlayerPreviewListener);

    /**
     * Outcome of a prepare or reset: success carries a width and a height, failure carries a
     * message.
     */
    interface OMCMediaPlayerPreparedCallback {
        void onPrepareSuccess(IOMCMediaPlayer OMCMediaPlayer, int width, int height);
        void onPrepareFailed(IOMCMediaPlayer OMCMediaPlayer, String message);

    }

    interface OnMediaPlayerProgressUpdateListener {
        void onProgressDurationChange(int durationSec);
        void onProgressTextChange(String currentPlayTime, String totalPlayTime);
        void onProgressValueChange(float progressValue, int bufferVide);
    }
    /**
     * Each callback below except the progress and preview ones receives a player reference along
     * with its data.
     */
    interface OnMediaPlayerStatusListener {
        void onStateChange(IOMCMediaPlayer OMCMediaPlayer, int connectState, Map<String, Object> stateData);
    }

    interface OnMediaPlayerLoadingListener {
        void onBeginLoading(IOMCMediaPlayer OMCMediaPlayer);
        void onEndLoading(IOMCMediaPlayer OMCMediaPlayer);
    }

    interface OnMediaPlayerInfoListener {
        void onInfo(IOMCMediaPlayer OMCMediaPlayer, int what, Map<String, Object> infoData);
    }

    interface OnMediaPlayerErrorListener {
        void onError(IOMCMediaPlayer OMCMediaPlayer, int what, Map<String, Object> errorData);
    }

    interface OnMediaPlayerPreviewListener {
        void onPreviewStart(int duration);
        void onPreviewDone(boolean nextMedia);
    }
}
