/*
 * Preview-mode player state that wraps the normal state and reuses its media, business player and
 * view. Nearly every call is passed on to the wrapped normal state. Preview limits come from
 * writing the preview duration into the media and giving it to the business player as its maximum
 * duration. Its own state and info listeners raise preview start and preview done events, then
 * forward each event to the normal state's listeners. A non-positive duration, a prepare or a
 * reset switches the owning player back to the normal state.
 */
package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.businessplayer.IOMCBizPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.InfoCode;
import com.brirevio.www.omcsdk.omcplayer.playerutils.MessageKey;
import com.brirevio.www.omcsdk.omcplayer.playerutils.MessageValue;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.Map;

public class OMCMediaPlayerStatePreview extends AOMCMediaPlayerState{
    private static final String TAG = "OMCMediaPlayerStatePrev";

    /**
     * Wrapped normal state. It holds the media and business player, and it is the state the owning
     * player returns to.
     */
    private OMCMediaPlayerStateNormal mStateNormal;

    public OMCMediaPlayerStatePreview(OMCMediaPlayerStateNormal stateNormal) {
        super(stateNormal);
        mStateNormal = stateNormal;
    }

    @Override
    public IOMCBizPlayer getBizPlayer() {
        return mStateNormal.getBizPlayer();
    }

    @Override
    public View getMediaPlayerView() {
        return mStateNormal.getMediaPlayerView();
    }

    /**
     * 设置预览时长，若该设置值小于等于0，则退出预览模式
     *
     * @param previewDuration 预览时长，单位秒
     */

    @Override
    public void setPreviewDuration(int previewDuration) {
        LogUtil.d(TAG,"set preview duration:"+previewDuration);

        // A duration of 0 or less ends preview and the owning player goes back to the normal
        // state. The value is still written to the media and business player below, so the media's
        // canPreview() then returns false.
        if (previewDuration <= 0) {
            mMediaPlayer.setMediaPlayerState(mStateNormal);
        }
        getMedia().setPreviewDuration(previewDuration);
        // The same number of seconds is handed to the business player as its maximum duration, for
        // example 300.
        getBizPlayer().setMaxDuration(previewDuration);
    }

    /**
     * 设置预览条件后的播放器预加载
     *
     * @param omcMedia                   将要播放的媒资信息
     * @param mediaPlayerPreparedCallback OMCMediaPlayer preparedListener，播放器监听回调
     */

    @Override
    public void prepareMediaPlayer(OMCMedia omcMedia,
            IOMCMediaPlayer.OMCMediaPlayerPreparedCallback mediaPlayerPreparedCallback) {

        // Later calls on the owning player go to the normal state rather than this one, so
        // preparing new media leaves this state.
        mMediaPlayer.setMediaPlayerState(mStateNormal);
        mStateNormal.prepareMediaPlayer(omcMedia, mediaPlayerPreparedCallback);
    }


    @Override
    public void resetWithBitrateType(int bitrate,
            IOMCMediaPlayer.OMCMediaPlayerPreparedCallback mediaPlayerPreparedCallback) {
        // For any type other than live, the offset is the current position in seconds, so the new
        // bitrate resumes at that point.
        int offSet = getCurrentPlaybackTime();
        // 直播
        if (mOmcMedia.getType() == 1) {
            // Live offsets count back from the end. With a duration of 3600 and a position of
            // 3000, the offset is 600.
            offSet = getDuration() - getCurrentPlaybackTime();
        }
        // The new media comes from the current media's builder with only the bitrate changed.
        // build() gives it a fresh id and a preview duration of 0, so setOffset only applies its
        // negative-to-zero rule.
        OMCMedia omcMedia = getMedia().getBuilder().setBitrate(bitrate)
                .build()
                .setOffset(offSet);

        resetWithMedia(omcMedia, mediaPlayerPreparedCallback);
    }

    @Override
    public void resetWithMedia(OMCMedia omcMedia,
            IOMCMediaPlayer.OMCMediaPlayerPreparedCallback prepareListener) {
        //对应的业务播放器调用停止方法
        getBizPlayer().stop();

        // Stop comes first so the old stream halts before prepareMediaPlayer switches to the
        // normal state and loads the new media.
        prepareMediaPlayer(omcMedia, prepareListener);
    }

    /**
     * This playback control and the ones below forward to the normal state unchanged, so preview
     * alters none of them.
     */
    @Override
    public void play() {
        mStateNormal.play();
    }

    @Override
    public void pause() {
        mStateNormal.pause();
    }

    @Override
    public void seekTo(int seekToTimeSec) {
        mStateNormal.seekTo(seekToTimeSec);
    }

    @Override
    public void stop() {
        mStateNormal.stop();
    }

    @Override
    public void release() {
        mStateNormal.release();
    }

    @Override
    public int getCurrentPlaybackTime() {
        return mStateNormal.getCurrentPlaybackTime();
    }

    @Override
    public int getDuration() {
        return mStateNormal.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mStateNormal.isPlaying();
    }

    @Override
    public void slidingProgressGetProgressInfoChange(float slidingProgress,
            IOMCMediaPlayer.OnMediaPlayerProgressUpdateListener progressUpdateListener) {
        mStateNormal.slidingProgressGetProgressInfoChange(slidingProgress, progressUpdateListener);
    }

    @Override
    public void startMediaPlayerInfoUpdateTimer() {
        mStateNormal.startMediaPlayerInfoUpdateTimer();
    }

    @Override
    public void stopMediaPlayerInfoUpdateTimer() {
        mStateNormal.stopMediaPlayerInfoUpdateTimer();
    }

    /**
     * 获取Normal状态下的当前媒资
     *
     * @return 返回{@link OMCMedia}
     */
    private OMCMedia getMedia() {
        // Reads the normal state's media field on each call, so this state keeps no copy of its
        // own and sees whatever media the normal state last set.
        return mStateNormal.mOmcMedia;
    }

    @Override
    public void setOnBizPlayerListener() {
        //设置播放状态监听
        LogUtil.d(TAG,"set listener:"+getBizPlayer());

        // With no business player yet, nothing is installed and the preview events below never
        // fire.
        if (getBizPlayer() != null) {
            getBizPlayer().setOnBizPlayerStateListener(bizPlayerStateListenerInPreview);
            getBizPlayer().setOnBizPlayerInfoListener(bizPlayerInfoListenerInPreview);
        }
    }

    /**
     * 回调事件，预览模式下的播放状态事件，状态为8且可预览时通知预览开始，
     * 所有状态均透传到Normal模式
     */
    IOMCBizPlayer.OnBizPlayerStateListener bizPlayerStateListenerInPreview =
            new IOMCBizPlayer.OnBizPlayerStateListener() {
                @Override
                public void onStateChange(IOMCBizPlayer bizPlayer, int bizPlayerState,
                        Map<String, Object> messageMap) {
                    // Preview start fires only for state 8, and only when the media has a positive
                    // preview duration and a listener is set. The listener receives the duration
                    // in seconds, for example 300.
                    if (bizPlayerState == 8
                            && getMedia().canPreview() && OMCMediaPlayerStatePreview.this
                            .mOnMediaPlayerPreviewListener != null) {
                        OMCMediaPlayerStatePreview.this.mOnMediaPlayerPreviewListener
                                .onPreviewStart(getMedia().getPreviewDuration());
                    }
                    //透传到Normal模式下的播放器
                    mStateNormal.bizPlayerStateListener
                            .onStateChange(bizPlayer, bizPlayerState, messageMap);
                }
            };

    /**
     * 回调事件，预览模式下的播放消息事件，消息码为ILLEGAL_POSITION时通知预览结束，
     * 所有消息均透传到Normal模式
     */
    IOMCBizPlayer.OnBizPlayerInfoListener bizPlayerInfoListenerInPreview =
            new IOMCBizPlayer.OnBizPlayerInfoListener() {
                @Override
                public void onInfo(IOMCBizPlayer bizPlayer, int bizPlayerInfo,
                        Map<String, Object> messageMap) {
                    //在预览模式下发生了拖动进度条操作的时候需要观察到seek状态促使界面的重置
                    if (OMCMediaPlayerStatePreview.this.mOnMediaPlayerPreviewListener != null) {
                        // ILLEGAL_POSITION marks a position beyond the playable maximum. The
                        // message's method entry tells whether a seek caused it.
                        if (bizPlayerInfo == InfoCode.ILLEGAL_POSITION) {
                            // String.valueOf turns a missing entry into the text "null", which
                            // never matches SEEK, so such a message reports onPreviewDone(false).
                            String method = String.valueOf(messageMap.get(MessageKey.METHOD));
                            if (MessageValue.SEEK.equals(method)) {
                                OMCMediaPlayerStatePreview.this.mOnMediaPlayerPreviewListener
                                        .onPreviewDone(true);
                            } else {
                                OMCMediaPlayerStatePreview.this.mOnMediaPlayerPreviewListener
                                        .onPreviewDone(false);
                            }
                            // Once preview is done the progress update timer is stopped, and
                            // updates stay off until something starts it again.
                            OMCMediaPlayerStatePreview.this.stopMediaPlayerInfoUpdateTimer();
                        }
                    }
                    //透传到Normal模式下的播放器
                    mStateNormal.bizPlayerInfoListener.onInfo(bizPlayer, bizPlayerInfo, messageMap);
                }
            };

}
