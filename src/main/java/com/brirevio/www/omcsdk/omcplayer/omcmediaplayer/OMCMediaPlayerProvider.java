package com.brirevio.www.omcsdk.omcplayer.omcmediaplayer;

import android.content.Context;

/**
 * 播放器状态生成提供者。
 *
 */

public class OMCMediaPlayerProvider {
    private static final String TAG = "OMCMediaPlayerProvider";

    /**
     * 生成OMC播放器对象。
     * 
     * @param context
     *            Android上下文
     * @return OMC播放器对象
     */
    public static IOMCMediaPlayer getOmcMediaPlayer(Context context) {
        // This returns null when the context is null.
        return OMCMediaPlayer.initOMCMediaPlayer(context);
    }



    /**
     * 生成Null状态。
     * 
     * @param prevState
     *            上一个状态
     * @return OMC播放器状态
     */
    public static AOMCMediaPlayerState getNullState(AOMCMediaPlayerState prevState) {
        // prevState may be null; the result then holds only defaults.
        return new OMCMediaPlayerStateNull(prevState);
    }

    /**
     * 生成Normal状态。
     * 
     * @param prevState
     *            上一个状态
     * @return OMC播放器状态
     */
    public static AOMCMediaPlayerState getNormalState(AOMCMediaPlayerState prevState,
        Context context) {
        return new OMCMediaPlayerStateNormal(prevState, context);
    }

    /**
     * 生成Preview状态。
     * 
     * @param state
     *            前一个状态实际数据模型
     * @return OMC播放器状态
     */
    public static AOMCMediaPlayerState getPreviewState(OMCMediaPlayerStateNormal state) {
        return new OMCMediaPlayerStatePreview(state);
    }
}
