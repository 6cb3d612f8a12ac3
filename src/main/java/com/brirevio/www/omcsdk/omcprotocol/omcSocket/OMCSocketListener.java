package com.brirevio.www.omcsdk.omcprotocol.omcSocket;

/**
 * socket 事件监听
 */
public interface OMCSocketListener {
    void call(Object... args);
}
