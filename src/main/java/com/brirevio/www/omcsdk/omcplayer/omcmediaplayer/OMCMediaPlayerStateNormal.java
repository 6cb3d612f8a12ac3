/*
 * Runs the working state of a media player state machine. Calls go to a business player obtained
 * from OMCBizPlayerProvider. The state hands itself over to a preview or null state through
 * mMediaPlayer.setMediaPlayerState when a positive preview length is set, when no business player
 * can be had for a media, or on release. prepareMediaPlayer stores the media and prepared
 * callback, attaches the view and registers three listeners before setting up the business player.
 * Those listeners drive a main-looper handler that reports progress about once a second, and they
 * pass state, info, buffering and error events on. When the business player asks for a play URL,
 * an auth object may check it and set a preview length before the URL is handed back.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.businessplayer.OMCBizPlayerProvider;
import com.brirevio.www.omcsdk.omcplayer.omcauth.AOMCAuth;
import com.brirevio.www.omcsdk.omcplayer.omcauth.OMCAuthProvider;
import com.brirevio.www.omcsdk.omcplayer.playerutils.InfoCode;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcplayer.playerutils.State;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Describe : 普通状态 时的接口具体实现，可以做正常的接口调用
 */
public class OMCMediaPlayerStateNormal extends AOMCMediaPlayerState {
    private Context mContext;
    /**
     * Package-private because MyHandler reads it; release sets it to null, and the handler and all
     * three listeners test for null to drop callbacks that arrive afterwards.
     */
    IOMCBizPlayer mOmcBizPlayer;
    private ViewGroup mPlayerViewContainer;

    /**
     * The first business player is requested with no media; prepareMediaPlayer later asks the
     * provider again, passing this instance, so the provider can reuse or replace it.
     */
    public OMCMediaPlayerStateNormal(AOMCMediaPlayerState state, Context context) {
        super(state);
        mContext = context;
        // 获取业务播放器实例
        mOmcBizPlayer = OMCBizPlayerProvider.getBizPlayer(context, null);
    }

    @Override
    public IOMCBizPlayer getBizPlayer() {
        return mOmcBizPlayer;
    }

    @Override
    public View getMediaPlayerView() {
        return mOmcBizPlayer.getOMCPlayerView();
    }

    @Override
    public void setPreviewDuration(int duration) {
        // Only a positive duration switches to the preview state; the value is then forwarded to
        // that new state, so this object stops being the player's state. Zero or negative is
        // ignored.
        if (duration > 0) {
            mMediaPlayer.setMediaPlayerState(OMCMediaPlayerProvider.getPreviewState(this));
            mMediaPlayer.getMediaPlayerState().setPreviewDuration(duration);
        }
    }

    @Override
    public void prepareMediaPlayer(OMCMedia omcMedia, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback onPreparedCallback) {
        // The stored media is the one with the updated bitrate; the listeners compare incoming
        // events against this stored object, so events for any earlier media are dropped.
        mOmcMedia = omcMedia.updateBitrate();
        mOnMediaPlayerPreparedCallback = onPreparedCallback;
        // The provider may return the same player, a different one or null for this media.
        mOmcBizPlayer = OMCBizPlayerProvider.getBizPlayer(mOmcBizPlayer, mOmcMedia);
        if (mOmcBizPlayer != null) {
            // Listeners are set before setupBizPlayer so that callbacks fired during setup are
            // already seen.
            updateViewContainer();
            setOnBizPlayerListener();
            mOmcBizPlayer.setupBizPlayer();
        } else {
            // With no business player the progress timer is stopped and the null state takes over;
            // the same request is forwarded to it, so the caller's callback is still answered by
            // that state.
            stopMediaPlayerInfoUpdateTimer();
            mMediaPlayer.setMediaPlayerState(OMCMediaPlayerProvider.getNullState(this));
            mMediaPlayer.getMediaPlayerState().prepareMediaPlayer(omcMedia, onPreparedCallback);
        }
    }

    /**
     * 重新加载：用于修改码率
     */
    @Override
    public void resetWithBitrateType(int bitrateType, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback onPreparedCallback) {
        // The offset is the current position for on-demand media; for live media it is counted
        // back from the end: duration 3600 and position 3500 give 100.
        int offset = getCurrentPlaybackTime();
        if (mOmcMedia.getType() == IOMCBizPlayer.BIZ_PLAYER_LIVE) {
            offset = getDuration() - getCurrentPlaybackTime();
        }
        // Copies the current media with the new bitrate, then restarts it at the computed offset
        // through resetWithMedia.
        OMCMedia omcMedia = mOmcMedia.getBuilder().setBitrate(bitrateType).build().setOffset(offset);
        resetWithMedia(omcMedia, onPreparedCallback);
    }

    @Override
    public void resetWithMedia(OMCMedia omcMedia, IOMCMediaPlayer.OMCMediaPlayerPreparedCallback onPreparedCallback) {
        // The old playback is stopped before prepareMediaPlayer, which may reuse this same
        // business player.
        mOmcBizPlayer.stop();
        prepareMediaPlayer(omcMedia, onPreparedCallback);
    }

    @Override
    public void play() {
        mOmcBizPlayer.play();
    }

    @Override
    public void pause() {
        mOmcBizPlayer.pause();
    }

    @Override
    public void seekTo(int seekToTimeSec) {
        // The pending tick is cancelled before the jump and rescheduled after it, so the next
        // progress report comes a full delay after the seek.
        stopMediaPlayerInfoUpdateTimer();
        LogUtil.d(TAG, "seek:" + seekToTimeSec + "；预览时长：" + mOmcMedia.getPreviewDuration());
        mOmcBizPlayer.setCurrentPlaybackTime(seekToTimeSec);
        startMediaPlayerInfoUpdateTimer();
    }

    @Override
    public void stop() {
        // The view is detached before stopping; the next prepareMediaPlayer re-adds it through
        // updateViewContainer.
        removePlayerView();
        mOmcBizPlayer.stop();
    }

    @Override
    public void release() {
        // After the player is nulled, later handler ticks and listener events return early; all
        // calls from then on go to the null state, and every listener is cleared.
        mOmcBizPlayer.release();
        mOmcBizPlayer = null;
        mMediaPlayer.setMediaPlayerState(OMCMediaPlayerProvider.getNullState(this));
        setOnMediaPlayerProgressUpdateListener(null);
        setOnMediaPlayerPreviewListener(null);
        setOnMediaPlayerStatusListener(null);
        setOnMediaPlayerLoadingListener(null);
        setOnMediaPlayerInfoListener(null);
        setOnMediaPlayerErrorListener(null);
    }

    @Override
    public int getCurrentPlaybackTime() {
        return mOmcBizPlayer.getCurrentPlaybackTime();
    }

    @Override
    public int getDuration() {
        return mOmcBizPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mOmcBizPlayer.isPlaying();
    }

    @Override
    public void slidingProgressGetProgressInfoChange(float value, IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener listener) {
        // Values outside 0 to 1 are ignored. Only listeners are told and the player position is
        // not changed: 0.25 with duration 200 reports time 50 and the texts "50" and "200".
        if (value >= 0 && value <= 1) {
            int duration = getDuration();
            int progressTime = (int) (value * duration);
            String progressTimeStr = Integer.toString(progressTime);
            String totalTimeStr = Integer.toString(duration);
            if (null != listener) {
                listener.onProgressValueChange(value, progressTime);
                listener.onProgressDurationChange(duration);
                listener.onProgressTextChange(progressTimeStr, totalTimeStr);
            }
        }
    }

    @Override
    public void startMediaPlayerInfoUpdateTimer() {
        // One message is posted after MSG_UPDATE_DELAY ms; the handler reposts it on every tick,
        // so callers stop the timer before starting it to keep a single pending tick.
        mMediaPlayerHandler.sendEmptyMessageDelayed(MSG_UPDATE_OMC_MEDIA_PLAYER_INFO, MSG_UPDATE_DELAY);
    }

    @Override
    public void stopMediaPlayerInfoUpdateTimer() {
        mMediaPlayerHandler.removeMessages(MSG_UPDATE_OMC_MEDIA_PLAYER_INFO);
    }

    /**
     * Acts only in single mode. A view with a parent makes that parent the remembered container; a
     * view without one is added back to the remembered container. So the view must sit in a
     * container at some earlier call for it to be re-added later.
     */
    void updateViewContainer() {
        if (OMCPlayerSettings.getInstance().isSingle() && mOmcBizPlayer != null) {
            View omcPlayerView = mOmcBizPlayer.getOMCPlayerView();
            if (omcPlayerView != null) {
                ViewParent parent = omcPlayerView.getParent();
                LogUtil.d(TAG, "view parent:" + parent);
                if (parent == null) {
                    LogUtil.d(TAG, "view container:" + mPlayerViewContainer);
                    if (mPlayerViewContainer != null) {
                        mPlayerViewContainer.addView(omcPlayerView);
                    }
                } else if (parent instanceof ViewGroup) {
                    mPlayerViewContainer = (ViewGroup) parent;
                }
            }
        }
    }

    /**
     * Undoes updateViewContainer in single mode, removing the view from the remembered container
     * while keeping the container for the next prepare.
     */
    private void removePlayerView() {
        LogUtil.d(TAG, "remove play view:" + mPlayerViewContainer);
        if (mPlayerViewContainer != null && mOmcBizPlayer != null) {
            if (OMCPlayerSettings.getInstance().isSingle()) {
                View omcPlayerView = mOmcBizPlayer.getOMCPlayerView();
                if (omcPlayerView != null) {
                    mPlayerViewContainer.removeView(omcPlayerView);
                }
            }
        }
    }

    /**
     * Routes the business player's state, info and URL-change events into the three listener
     * fields below.
     */
    @Override
    public void setOnBizPlayerListener() {
        mOmcBizPlayer.setOnBizPlayerStateListener(bizPlayerStateListener);
        mOmcBizPlayer.setOnBizPlayerInfoListener(bizPlayerInfoListener);
        mOmcBizPlayer.setOnBizPlayerChangePlayUrlListener(bizPlayerChangePlayUrlListener);
    }

    private static final long MSG_UPDATE_DELAY = 1000;
    private static final int MSG_UPDATE_OMC_MEDIA_PLAYER_INFO = 1;
    /**
     * Created at field initialisation, so the timer methods can be used from the constructor
     * onward.
     */
    private Handler mMediaPlayerHandler = new MyHandler(this);

    /**
     * Holds the state weakly so a pending message does not keep a discarded state alive; the main
     * looper puts every progress callback on the main thread.
     */
    static class MyHandler extends Handler {
        WeakReference<OMCMediaPlayerStateNormal> mStateReference;

        MyHandler(OMCMediaPlayerStateNormal state) {
            super(Looper.getMainLooper());
            mStateReference = new WeakReference<OMCMediaPlayerStateNormal>(state);
        }

        @Override
        public void handleMessage(Message msg) {
            // 定时刷新播放进度
            OMCMediaPlayerStateNormal state = mStateReference.get();
            if (state == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_OMC_MEDIA_PLAYER_INFO:
                    // Removes any duplicate pending tick first; the tick is reposted at the end,
                    // so returning here with no business player ends the loop.
                    state.stopMediaPlayerInfoUpdateTimer();

                    if (state.mOmcBizPlayer == null) {
                        return;
                    }
                    if (null != state.mOnMediaPlayerProgressUpdateListener) {
                        int currentPlaybackTime = state.getCurrentPlaybackTime();
                        int duration = state.getDuration();
                        float value = 0;
                        // A duration of zero or less leaves value at 0; position 30 of 120 gives
                        // 0.25.
                        if (duration > 0) {
                            value = (float) currentPlaybackTime / (float) duration;
                        }
                        // A time past the end is clamped, and so is value: 130 of 120 reports
                        // value 1 with time 120.
                        if (currentPlaybackTime > duration) {
                            currentPlaybackTime = duration;
                            value = Math.min(value, 1);
                        }
                        String progressStr = Integer.toString(currentPlaybackTime);
                        String durationStr = Integer.toString(duration);
                        state.mOnMediaPlayerProgressUpdateListener.onProgressValueChange(value, currentPlaybackTime);
                        state.mOnMediaPlayerProgressUpdateListener.onProgressDurationChange(duration);
                        state.mOnMediaPlayerProgressUpdateListener.onProgressTextChange(progressStr, durationStr);
                    }

                    // Reposting here keeps the one-second loop running until a stop, a null player
                    // or a collected state ends it.
                    state.startMediaPlayerInfoUpdateTimer();
                    break;
            }
        }
    }

    /**
     * Events for a media other than the stored one are dropped, which filters out a player left
     * over from a reset. PREPARED reports the stored offset and the duration and restarts the
     * timer; STARTED restarts it; paused, stopped, released, completed and error stop it. Error
     * also reaches the error listener, and every event that passes the check reaches the status
     * listener.
     */
    IOMCBizPlayer.OnBizPlayerStateListener bizPlayerStateListener = new IOMCBizPlayer.OnBizPlayerStateListener() {
        @Override
        public void onStateChange(IOMCBizPlayer player, int what, Map<String, Object> message) {
            if (mOmcBizPlayer == null || mOmcMedia == null || !mOmcMedia.equals(player.getOmcMedia())) {
                return;
            }
            // 业务播放器状态回调
            if (what == State.OMC_PLAYER_STATE_PREPARED) {
                if (null != mOnMediaPlayerPreparedCallback) {
                    mOnMediaPlayerPreparedCallback.onPrepareSuccess(mMediaPlayer, mOmcMedia.getOffset(), getDuration());
                }
                stopMediaPlayerInfoUpdateTimer();
                startMediaPlayerInfoUpdateTimer();
            } else if (what == State.OMC_PLAYER_STATE_STARTED) {
                stopMediaPlayerInfoUpdateTimer();
                startMediaPlayerInfoUpdateTimer();
            } else if (what == State.OMC_PLAYER_STATE_PAUSED) {
                stopMediaPlayerInfoUpdateTimer();
            } else if (what == State.OMC_PLAYER_STATE_STOPPED) {
                stopMediaPlayerInfoUpdateTimer();
            } else if (what == State.OMC_PLAYER_STATE_RELEASED) {
                stopMediaPlayerInfoUpdateTimer();
            } else if (what == State.OMC_PLAYER_STATE_COMPLETED) {
                stopMediaPlayerInfoUpdateTimer();
            } else if (what == State.OMC_PLAYER_STATE_ERROR) {
                stopMediaPlayerInfoUpdateTimer();
                if (mOnMediaPlayerErrorListener != null) {
                    mOnMediaPlayerErrorListener.onError(mMediaPlayer, what, message);
                }
            }
            if (mOnMediaPlayerStatusListener != null) {
                mOnMediaPlayerStatusListener.onStateChange(mMediaPlayer, what, message);
            }
        }
    };
    /**
     * Events for other media are dropped; buffering start and end go to the loading listener, and
     * every event that passes the check goes to the info listener.
     */
    IOMCBizPlayer.OnBizPlayerInfoListener bizPlayerInfoListener = new IOMCBizPlayer.OnBizPlayerInfoListener() {
        @Override
        public void onInfo(IOMCBizPlayer player, int what, Map<String, Object> message) {
            if (mOmcBizPlayer == null || mOmcMedia == null || !mOmcMedia.equals(player.getOmcMedia())) {
                return;
            }
            // 业务播放器信息回调，701/702 为缓冲开始/结束
            if (mOnMediaPlayerLoadingListener != null) {
                if (what == InfoCode.BUFFERING_START) {
                    mOnMediaPlayerLoadingListener.onBeginLoading(mMediaPlayer);
                } else if (what == InfoCode.BUFFERING_END) {
                    mOnMediaPlayerLoadingListener.onEndLoading(mMediaPlayer);
                }
            }

            if (mOnMediaPlayerInfoListener != null) {
                mOnMediaPlayerInfoListener.onInfo(mMediaPlayer, what, message);
            }
        }
    };
    /**
     * Without an auth object for the media the URL is handed back unchanged with the same time.
     */
    IOMCBizPlayer.OnBizPlayerChangePlayUrlListener bizPlayerChangePlayUrlListener = new IOMCBizPlayer.OnBizPlayerChangePlayUrlListener() {
        @Override
        public void onChangePlayUrl(IOMCBizPlayer player, String url, int time, IOMCBizPlayer.OnPlayUrlListener playUrlListener) {
            if (mOmcBizPlayer == null) {
                return;
            }
            AOMCAuth omcAuth = OMCAuthProvider.initAuth(mMediaPlayer, player.getOmcMedia());
            if (omcAuth == null) {
                if (playUrlListener != null) {
                    playUrlListener.onPlayUrl(url, time);
                }
                return;
            }
            // The auth object takes the player's callback and the auth settings held by the base
            // state before checking the URL.
            omcAuth.setCallBack(mOnMediaPlayerAuthPlayUrlCallback)
                    .setAuth(mAuth, mAuthParameters);
            omcAuth.authPlayUrl(url, new AOMCAuth.AuthPlayUrlCallback() {
                        @Override
                        public void onAuthComplete(String realUrl, AuthResult apiData) {

                            // The answer arrives later, so the player and media are checked again
                            // and an answer for a replaced media is dropped.
                            if (mOmcBizPlayer == null || mOmcMedia == null || !mOmcMedia.equals(player.getOmcMedia())) {
                                return;
                            }
                            // A preview-only answer is refused when the settings don't allow preview.
                            if (!TextUtils.isEmpty(realUrl) && (!apiData.isPreview() || OMCPlayerSettings.getInstance().canPreview())) {
                                int previewDuration = mOmcMedia.getPreviewDuration();
                                // The auth response sets the preview length only when the media
                                // has none and the response marks preview (which the settings
                                // allow, or it was refused above). A parse failure keeps the
                                // media's value; a result of zero or less falls back to the
                                // settings default.
                                if (!mOmcMedia.canPreview() && apiData.isPreview()) {
                                    try {
                                        previewDuration = Integer.parseInt(apiData.getPreviewDuration());
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, "获取预览时长失败: " + apiData.getPreviewDuration());
                                    }
                                    if (previewDuration <= 0) {
                                        previewDuration = OMCPlayerSettings.getInstance().getPreviewDuration();
                                    }
                                }
                                // setPreviewDuration switches to the preview state before the URL
                                // is handed back: a media with no preview and a preview answer of
                                // "60" gives 60, while "abc" falls back as described above.
                                if (previewDuration > 0) {
                                    setPreviewDuration(previewDuration);
                                }
                                if (playUrlListener != null) {
                                    playUrlListener.onPlayUrl(realUrl, time);
                                }
                            } else {
                                // An empty URL or a refused preview fails the prepare callback,
                                // and playUrlListener is never called.
                                String errorMsg = "acl 无权限";
                                if (null != mOnMediaPlayerPreparedCallback) {
                                    mOnMediaPlayerPreparedCallback.onPrepareFailed(mMediaPlayer, errorMsg);
                                }
                            }
                        }

                        @Override
                        public void onFailed(OMCError error) {
                            // No media check is made here, so a failure is reported even if the
                            // media was replaced; a null error gives the text "error = null".
                            if (null != mOnMediaPlayerPreparedCallback) {
                                String errorMsg = (error != null) ? error.getErrorMsg() : "error = null";
                                mOnMediaPlayerPreparedCallback.onPrepareFailed(mMediaPlayer, errorMsg);
                            }
                        }
                    });
        }
    };

}
