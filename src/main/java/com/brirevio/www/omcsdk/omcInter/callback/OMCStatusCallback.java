/*
 * Single boolean answer to checkStatus about the current device.
 */
package com.brirevio.www.omcsdk.omcInter.callback;

/**
 * 当前设备是否在线的回调
 */
public interface OMCStatusCallback {
    void onConnected(boolean isConnected);
}
