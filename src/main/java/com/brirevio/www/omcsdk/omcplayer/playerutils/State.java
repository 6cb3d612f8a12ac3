/*
 * Player state codes: IDLE to RELEASED are the single bits 1 to 256, so several can be combined
 * into a mask with | and tested with &; ERROR is 0 and carries no bit.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

public interface State {

    int OMC_PLAYER_STATE_ERROR              = 0;
    int OMC_PLAYER_STATE_IDLE               = 1 << 0;
    int OMC_PLAYER_STATE_INITIALIZED        = 1 << 1;
    int OMC_PLAYER_STATE_PREPARING          = 1 << 2;
    int OMC_PLAYER_STATE_PREPARED           = 1 << 3;
    int OMC_PLAYER_STATE_STARTED            = 1 << 4;
    int OMC_PLAYER_STATE_PAUSED             = 1 << 5;
    int OMC_PLAYER_STATE_STOPPED            = 1 << 6;
    int OMC_PLAYER_STATE_COMPLETED          = 1 << 7;
    int OMC_PLAYER_STATE_RELEASED           = 1 << 8;

}
