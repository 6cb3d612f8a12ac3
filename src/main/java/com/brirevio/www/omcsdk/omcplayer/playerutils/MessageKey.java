/*
 * String keys used to read entries such as state, position, duration, method and video size from
 * listener message maps.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

/**
 * Description 消息键值
 */
public interface MessageKey {
    String WHAT = "what";
    String EXTRA = "extra";
    String MESSAGE = "message";
    String STATE = "state";
    String POSITION = "position";
    String DURATION = "duration";
    String MAX_DURATION = "maxDuration";
    String METHOD = "method";

    String VIDEO_WIDTH = "videoWidth";
    String VIDEO_HEIGHT = "videoHeight";

}
