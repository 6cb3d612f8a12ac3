/*
 * Defines the control methods and listener contracts of the player; time arguments and results are
 * in seconds, and state and info events carry a code plus a string-keyed map of details.
 */
package com.brirevio.www.omcsdk.omcplayer.baseplayer;

import android.view.View;

import java.util.Map;

/**
 * OMC播放器接口，封装了播放控制、状态及信息回调。
 */

public interface IOMCPlayer {

    /**
     * Aspect-ratio codes for setAspectRatio; AOMCPlayer starts at AR_UNDEFINE.
     */
    int AR_UNDEFINE = -1;
    int AR_ASPECT_FIT_PARENT = 0;
    int AR_ASPECT_FILL_PARENT = 1;
    int AR_ASPECT_WRAP_CONTENT = 2;
    int AR_MATCH_PARENT = 3;
    int AR_16_9_FIT_PARENT = 4;
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    int getState();

    int getAspectRatio();

    void setAspectRatio(int aspectRatio);

    void single(boolean isSingle);

    boolean isSingle();

    void setOmcContentURLStr(String url, int time);//设置播放地址及起播时间（秒）

    String getContentURLStr();//获取当前的url

    int getCurrentTimeSec();//获取当前播放位置，以秒为单位

    int getDurationSec();//获取正在播放视频时长，以秒为单位

    void omcPlay();//播放

    void omcPause();//暂停

    void omcStop();//停止

    void omcSeekTo(int timeSec);//跳转到指定位置，以秒为单位

    boolean isOmcPlaying();//是否正在播放

    void omcRelease();//销毁播放器

    void setOnPlayerStateListener(OnPlayerStateListener listener);//设置播放器状态监听

    void setOnPlayerInfoListener(OnPlayerInfoListener listener);//设置播放器信息监听

    interface OnPlayerStateListener {
        /**
         * what is the new State code; from AOMCPlayer, message is never null and holds extras such
         * as what and extra on error.
         */
        void onStateChange(IOMCPlayer player, int what, Map<String, Object> message);
    }

    interface OnPlayerInfoListener {
        void onInfo(IOMCPlayer player, int what, Map<String, Object> message);
    }
}
