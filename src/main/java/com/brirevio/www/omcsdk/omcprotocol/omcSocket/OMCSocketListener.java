/*
 * Restates Emitter.Listener's call; args hold whatever the socket event carries.
 */
package com.brirevio.www.omcsdk.omcprotocol.omcSocket;

import io.socket.emitter.Emitter;

/**
 * socket 事件监听
 */
public interface OMCSocketListener extends Emitter.Listener {
    void call(Object... args);
}
