/*
 * String values stored in message maps, for example under the method key.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

public interface MessageValue {

    String PLAY = "play";
    String SEEK = "seek";
    String PLAYABLE = "playable";
}
