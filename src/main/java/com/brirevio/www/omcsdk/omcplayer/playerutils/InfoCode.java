/*
 * Integer codes that the business player passes to info listeners, covering illegal state or
 * position, video size changes and buffering.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

/**
 * Description 播放消息码
 */
public interface InfoCode {
    int UNKNOWN = 1;
    /**
     * 播放非静止或预览状态下的调用播放操作
     */
    int ILLEGAL_STATE = 1001;
    /**
     * 对播放位置进行设置时，位置值超出可播放最大时长
     */
    int ILLEGAL_POSITION = 1002;

    int VIDEO_SIZE_CHANGE = 2001;

    int BUFFERING_START = 701;//开始缓冲，可显示缓冲捕获
    int BUFFERING_END = 702;    // 缓冲结束，结束缓冲捕获

}
