package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;

import java.util.Map;

/**
 * Business-level player on top of IOMCPlayer. Times are in seconds.
 */
public interface IOMCBizPlayer {
    /**
     * 状态监听器
     */
    interface OnBizPlayerStateListener {
        /**
         * 播放器状态回调
         *
         * @param bizPlayer 业务播放器
         * @param state     播放状态
         * @param info      状态附带的信息
         */
        void onStateChange(IOMCBizPlayer bizPlayer, int state, Map<String, Object> info);
    }

    /**
     * 信息监听器
     */
    interface OnBizPlayerInfoListener {
        /**
         * 播放端抛出info事件
         *
         * @param bizPlayer 业务播放器
         * @param code      code
         * @param info      信息
         */
        void onInfo(IOMCBizPlayer bizPlayer, int code, Map<String, Object> info);
    }


    /**
     * 播放地址更改回调
     */
    interface OnPlayUrlListener {
        /**
         * 如果 需要切换地址播放
         *
         * @param url    播放地址
         * @param offset 播放offset
         */
        void onPlayUrl(String url, int offset);
    }

    /**
     * 播放地址更改监听器
     */
    interface OnBizPlayerChangePlayUrlListener {
        /**
         * 地址更改回调
         * @param bizPlayer 播放器
         * @param url 地址
         * @param offset offset
         * @param onPlayUrlListener 播放回调对象(异步或者同步均可使用此接口)
         */
        void onChangePlayUrl(IOMCBizPlayer bizPlayer, String url, int offset, OnPlayUrlListener onPlayUrlListener);
    }

    /**
     * Type codes matched against OMCMedia.getType(). Interface fields are implicitly final, so
     * these work as switch labels.
     */
    public static int BIZ_PLAYER_LIVE = 1;
    public static int BIZ_PLAYER_VOD = 2;
    public static int BIZ_PLAYER_PLAYBACK = 3;
    public static int BIZ_PLAYER_URL = 4;

    /**
     * The underlying player. When a new biz player is derived from an old one, both share this
     * player.
     */
    IOMCPlayer getOmcPlayer();

    /**
     * The view of the underlying player.
     */
    View getOMCPlayerView();

    /**
     * 重新播放
     */
    void setupBizPlayer();

    /**
     * 获取媒体信息
     *
     * @return 媒体
     */
    OMCMedia getOmcMedia();

    /**
     * 获取播放地址
     *
     * @return url
     */
    String getContentUrl();

    /**
     * 获取播放器初始化的播放时间
     *
     * @return 播放时间(s)
     */
    int getInitPlaybackTime();

    /**
     * 设置当前播放时间
     *
     * @param sec 播放时间(s)
     */
    void setCurrentPlaybackTime(int sec);

    /**
     * 获取当前播放时间
     *
     * @return sec 获取时间
     */
    int getCurrentPlaybackTime();


    /**
     * 播放器时长
     *
     * @return 播放时长
     */
    int getDuration();

    /**
     * 播放
     */
    void play();

    /**
     * 暂停
     */
    void pause();

    /**
     * 停止
     */
    void stop();

    /**
     * 释放播放器
     */
    void release();

    /**
     * 是否正在播放
     *
     * @return true-正在播放
     */
    boolean isPlaying();

    /**
     * 设置最大播放时间
     *
     * @param sec 最大播放时长(秒)
     */
    void setMaxDuration(int sec);

    /**
     * 获取最大播放时长
     * @return 最大播放时长(秒)
     */
    int getMaxDuration();

    /**
     * 播放器需不需要继续进行播放
     *
     * @return true-需要继续播放
     */
    boolean playable();

    /**
     * 获取状态监听器
     *
     * @return 监听器
     */
    OnBizPlayerStateListener getStateListener();

    /**
     * 获取信息监听器
     *
     * @return 监听器
     */
    OnBizPlayerInfoListener getInfoListener();

    /**
     * 获取播放地址监听器
     * @return 播放地址监听器
     */
    OnBizPlayerChangePlayUrlListener getChangeUrlListener();

    /**
     * 设置状态监听器
     *
     * @param listener 监听器
     */
    void setOnBizPlayerStateListener(OnBizPlayerStateListener listener);

    /**
     * 设置信息监听器
     *
     * @param listener 监听器
     */
    void setOnBizPlayerInfoListener(OnBizPlayerInfoListener listener);

    /**
     * 设置  更改地址监听器
     * @param listener 监听器
     */
    void setOnBizPlayerChangePlayUrlListener(OnBizPlayerChangePlayUrlListener listener);


    /**
     * 设置时间偏移的总时长(单位:S)
     * @param timeShiftTotal 总时长
     */
    void setTimeShiftTotal(int timeShiftTotal);

    /**
     * 现在是否为时间偏移
     * @return true-是
     */
    boolean isTimeShift();
}
