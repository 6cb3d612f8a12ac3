/*
 * Tells registered OMCObserver instances about a device change through onDeviceChanged, always on
 * the main thread. notifyChanged runs the shared runnable directly when called on the main looper
 * and otherwise posts it to a main-looper handler.
 */
package com.brirevio.www.omcsdk.omcutils.omcobserver;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;

/**
 * 数据更新监听器（内部使用）
 * 目前主要是监听设备列表的更新
 */

public class OMCInterObservable extends Observable<OMCObserver> {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mNotifyRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (mObservers) {
                // Iterates from the end so an observer can unregister itself during its callback
                // without the loop skipping the next one.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onDeviceChanged();
                }
            }
        }
    };

    public void notifyChanged() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mNotifyRunnable.run();
        } else {
            mHandler.post(mNotifyRunnable);
        }
    }
}
