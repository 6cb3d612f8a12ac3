/*
 * Sends pull-request and pushed-media commands to registered OMCReceiveObserver instances, always
 * on the main thread. Each send method calls the observers directly when invoked on the main
 * looper, and otherwise posts a Runnable to a main-looper handler. Registering an observer twice
 * does nothing, and so does unregistering one that is not registered.
 */
package com.brirevio.www.omcsdk.omcutils.omcobserver;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;

public class OMCReceiverObservable extends Observable<OMCReceiveObserver> {
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //发送需要拉取片源的指令
    public void onNeedPullMediaData(final OMCReceiveRes data) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Walks the list from the end so an observer that unregisters itself inside its
            // callback does not make the loop skip the next one.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onNeedPullMediaData(data);
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = mObservers.size() - 1; i >= 0; i--) {
                        mObservers.get(i).onNeedPullMediaData(data);
                    }
                }
            });
        }
    }

    //发送包含片源的指令
    public void onReceiveMediaData(final OMCReceiveRes data) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onReceivePushMediaData(data);
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = mObservers.size() - 1; i >= 0; i--) {
                        mObservers.get(i).onReceivePushMediaData(data);
                    }
                }
            });
        }
    }

    @Override
    public void registerObserver(OMCReceiveObserver observer) {
        // Checking contains first turns a duplicate registration into a no-op instead of the
        // IllegalArgumentException the base class throws; a null observer still reaches the base
        // class.
        if (!mObservers.contains(observer)) {
            super.registerObserver(observer);
        }
    }

    @Override
    public void unregisterObserver(OMCReceiveObserver observer) {
        // The same guard for removal, because the base class throws when the observer is not
        // registered.
        if (mObservers.contains(observer)) {
            super.unregisterObserver(observer);
        }
    }
}
