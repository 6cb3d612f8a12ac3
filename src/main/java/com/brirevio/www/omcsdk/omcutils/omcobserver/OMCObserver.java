/*
 * Abstract class with an empty default, so subclasses override onDeviceChanged only when they need
 * it.
 */
package com.brirevio.www.omcsdk.omcutils.omcobserver;

/**
 * 设备列表更新监听器，由OMCInterObservable在主线程通知
 */
public abstract class OMCObserver {
    public void onDeviceChanged() {

    }
}
