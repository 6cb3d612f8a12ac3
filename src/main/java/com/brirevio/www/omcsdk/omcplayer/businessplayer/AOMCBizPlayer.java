/*
 * Wraps a shared IOMCPlayer with business rules, and subclasses supply only getUrl().
 * setupBizPlayer resolves that URL, optionally passes it through a change-URL listener, and hands
 * the result to playWithUrl. State and info callbacks from the base player are re-sent to the biz
 * listeners with this wrapper as the source. When the media allows preview, seeks and play calls
 * past the preview duration are clamped or refused. Play and seek also start a one-second
 * main-thread poll that calls playable() to pause once playback passes that limit.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.State;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * desc :业务播放器抽象类
 */

public abstract class AOMCBizPlayer implements IOMCBizPlayer {
    private final static String TAG = "AOMCBizPlayer";
    /**
     * Only message id the handler posts; stopUpdateTimer removes every pending copy by this id.
     */
    private final static int MSG_UPDATE_PLAYABLE = 1;
    IOMCPlayer mOmcPlayer;
    OMCMedia mMedia;
    OnBizPlayerStateListener mStateListener;
    OnBizPlayerInfoListener mInfoListener;
    OnBizPlayerChangePlayUrlListener mChangeUrlListener;
    /**
     * Delay in milliseconds between polls, so the preview limit is checked about once a second.
     */
    private static final long MSG_UPDATE_DELAY = 1000;
    private Handler mHandler = new MyHandler(this);

    /**
     * Runs on the main looper and holds the player weakly, so a pending tick neither keeps a
     * dropped player alive nor acts on one that has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<AOMCBizPlayer> mPlayerReference;

        MyHandler(AOMCBizPlayer player) {
            super(Looper.getMainLooper());
            mPlayerReference = new WeakReference<AOMCBizPlayer>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            AOMCBizPlayer player = mPlayerReference.get();
            if (player == null) return;
            // Clears any other queued tick before deciding, so only one poll is pending. It
            // reschedules only while playable() returns true, which ends the loop once the preview
            // limit pauses playback.
            player.stopUpdateTimer();
            if (player.playable()) {
                player.startUpdateTimer();
            }
        }
    }

    /**
     * Media-less form used by the idle player; mMedia stays null.
     */
    AOMCBizPlayer(IOMCPlayer omcPlayer) {
        mOmcPlayer = omcPlayer;
        // Field initializers run before this body, so the two forwarding listener objects already
        // exist when they are registered.
        setOMCPlayerListener();
    }

    AOMCBizPlayer(OMCMedia omcMedia, IOMCPlayer omcPlayer) {
        mMedia = omcMedia;
        mOmcPlayer = omcPlayer;
        setOMCPlayerListener();
    }

    @Override
    public IOMCPlayer getOmcPlayer() {
        return mOmcPlayer;
    }

    @Override
    public View getOMCPlayerView() {
        return mOmcPlayer.getView();
    }

    @Override
    public void setupBizPlayer() {
        // getUrl is the subclass hook; an empty or null result reports OMC_PLAYER_STATE_ERROR with
        // a message map and never touches the base player.
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "播放地址为空:" + mMedia);
            if (mStateListener != null) {
                Map<String, Object> message = new HashMap<>();
                message.put("message", "缺少播放地址：" + mMedia);
                mStateListener.onStateChange(this, State.OMC_PLAYER_STATE_ERROR, message);
            }
        } else {
            if (mChangeUrlListener != null) {
                // The change-URL listener may swap the URL and offset and call back synchronously
                // or later; playback starts only when it calls onPlayUrl.
                mChangeUrlListener.onChangePlayUrl(this, url, mMedia.getOffset(), new OnPlayUrlListener() {
                    @Override
                    public void onPlayUrl(String url, int offset) {
                        playWithUrl(url, offset);
                    }
                });
            } else {
                playWithUrl(url, mMedia.getOffset());
            }
        }
    }

    /**
     * Returns the address to play for the current media; an empty result means setupBizPlayer
     * reports an error instead of playing.
     */
    abstract String getUrl();

    private void setOMCPlayerListener() {
        mOmcPlayer.setOnPlayerStateListener(onPlayerStateListener);
        mOmcPlayer.setOnPlayerInfoListener(onPlayerInfoListener);
    }

    /**
     * Stores the offset on the media first, so getInitPlaybackTime and later setups see the value
     * the change-URL listener chose. It then starts the base player at that offset; an empty URL
     * stores the offset but starts nothing.
     */
    void playWithUrl(String url, int offset) {
        LogUtil.d(TAG, "offset:" + offset + ";url:" + url);
        mMedia.setOffset(offset);
        if (!TextUtils.isEmpty(url)) {
            mOmcPlayer.setOmcContentURLStr(url, mMedia.getOffset());
        }
    }

    @Override
    public OMCMedia getOmcMedia() {
        return mMedia;
    }

    @Override
    public String getContentUrl() {
        return mOmcPlayer.getContentURLStr();
    }

    @Override
    public int getInitPlaybackTime() {
        // -1 marks a player without media, such as the idle player.
        if (mMedia == null) {
            return -1;
        }
        return mMedia.getOffset();
    }

    @Override
    public int getCurrentPlaybackTime() {
        return mOmcPlayer.getCurrentTimeSec();
    }

    @Override
    public void setCurrentPlaybackTime(int currentPlaybackTime) {
        // Stops the poll first; only the in-range branch restarts it, so a clamped seek stays
        // paused.
        stopUpdateTimer();
        // Example with a 300 s preview: a seek to 400 moves to 300, pauses and sends info 1002
        // with position 400 and maxDuration 300. A seek to 200 just moves and restarts the poll.
        if (mMedia.canPreview() && currentPlaybackTime > mMedia.getPreviewDuration()) {
            mOmcPlayer.omcSeekTo(mMedia.getPreviewDuration());
            pause();
            if (mInfoListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("method", "seek");
                map.put("position", currentPlaybackTime);
                map.put("maxDuration", mMedia.getPreviewDuration());
                mInfoListener.onInfo(this, 1002, map);
            }
        } else {
            mOmcPlayer.omcSeekTo(currentPlaybackTime);
            startUpdateTimer();
        }
    }

    @Override
    public int getDuration() {
        return mOmcPlayer.getDurationSec();
    }

    @Override
    public void play() {
        // Uses >=, so at exactly the preview end play is refused with info 1002. playable() pauses
        // only once the time is strictly past that end.
        if (mMedia.canPreview() && getCurrentPlaybackTime() >= mMedia.getPreviewDuration()) {
            if (mInfoListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("method", "play");
                map.put("position", getCurrentPlaybackTime());
                map.put("maxDuration", mMedia.getPreviewDuration());
                mInfoListener.onInfo(this, 1002, map);
            }
        } else {
            mOmcPlayer.omcPlay();
            // Stop before start so repeated play calls leave a single pending tick.
            stopUpdateTimer();
            startUpdateTimer();
        }
    }

    @Override
    public void pause() {
        mOmcPlayer.omcPause();
        stopUpdateTimer();
    }

    @Override
    public void stop() {
        mOmcPlayer.omcStop();
        stopUpdateTimer();
    }

    @Override
    public void release() {
        // Stops the poll before releasing, then clears all three biz listeners so the forwarders
        // below drop any later base-player callbacks.
        stopUpdateTimer();
        mOmcPlayer.omcRelease();
        setOnBizPlayerStateListener(null);
        setOnBizPlayerInfoListener(null);
        setOnBizPlayerChangePlayUrlListener(null);
    }

    @Override
    public boolean isPlaying() {
        return mOmcPlayer.isOmcPlaying();
    }

    @Override
    public void setMaxDuration(int maxDuration) {
        mMedia.setPreviewDuration(maxDuration);
    }

    @Override
    public int getMaxDuration() {
        return mMedia.getPreviewDuration();
    }

    @Override
    public OnBizPlayerStateListener getStateListener() {
        return mStateListener;
    }

    @Override
    public OnBizPlayerInfoListener getInfoListener() {
        return mInfoListener;
    }

    @Override
    public OnBizPlayerChangePlayUrlListener getChangeUrlListener() {
        return mChangeUrlListener;
    }

    @Override
    public void setOnBizPlayerStateListener(OnBizPlayerStateListener onBizPlayerStateListener) {
        mStateListener = onBizPlayerStateListener;
    }

    @Override
    public void setOnBizPlayerInfoListener(OnBizPlayerInfoListener onBizPlayerInfoListener) {
        mInfoListener = onBizPlayerInfoListener;
    }

    @Override
    public void setOnBizPlayerChangePlayUrlListener(OnBizPlayerChangePlayUrlListener bizPlayerChangePlayUrlListener) {
        this.mChangeUrlListener = bizPlayerChangePlayUrlListener;
    }

    /**
     * No-op; the live player overrides this and isTimeShift.
     */
    @Override
    public void setTimeShiftTotal(int totalTimeSec) {

    }

    @Override
    public boolean isTimeShift() {
        return false;
    }

    public void startUpdateTimer() {
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYABLE, MSG_UPDATE_DELAY);
    }

    public void stopUpdateTimer() {
        mHandler.removeMessages(MSG_UPDATE_PLAYABLE);
    }

    /**
     * Forwards base-player state events with this wrapper as the source. The biz listener is read
     * at call time, so listeners set after construction still receive events.
     */
    private IOMCPlayer.OnPlayerStateListener onPlayerStateListener = new IOMCPlayer.OnPlayerStateListener() {
        @Override
        public void onStateChange(IOMCPlayer player, int play_state, Map<String, Object> map) {
            if (mStateListener != null) {
                mStateListener.onStateChange(AOMCBizPlayer.this, play_state, map);
            }
        }
    };

    /**
     * Same forwarding for info events.
     */
    private IOMCPlayer.OnPlayerInfoListener onPlayerInfoListener = new IOMCPlayer.OnPlayerInfoListener() {
        @Override
        public void onInfo(IOMCPlayer player, int player_info_code, Map<String, Object> map) {
            if (mInfoListener != null) {
                mInfoListener.onInfo(AOMCBizPlayer.this, player_info_code, map);
            }
        }
    };

    @Override
    public boolean playable() {
        // Called by the handler each second. With preview enabled, while playing and past the
        // preview limit, it pauses, sends info 1002 with method playable and returns false to end
        // the poll; otherwise it returns true.
        if (mMedia.canPreview() && isPlaying()
                && getCurrentPlaybackTime() > mMedia.getPreviewDuration()) {
            pause();
            if (mInfoListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("method", "playable");
                map.put("position", getCurrentPlaybackTime());
                map.put("maxDuration", mMedia.getPreviewDuration());
                mInfoListener.onInfo(this, 1002, map);
            }
            LogUtil.d(TAG, "play to end:");
            return false;
        }
        LogUtil.v(TAG, "continue play:");
        return true;

    }
}
