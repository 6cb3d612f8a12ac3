/*
 * Lets an Activity answer pull requests that arrive through OMCReceiveSession. While it is
 * registered, each request asks the caller's PullCallBack for media, then sends the reply tagged
 * with this receiver's card number and device type. Calls must follow the Activity lifecycle:
 * onResume stores the callback and registers the observer, and onPause clears the callback and
 * unregisters it.
 */
package com.brirevio.www.omcsdk.omcInter.util;

import android.app.Activity;

import com.brirevio.www.omcsdk.omcInter.OMCReceiveSession;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterMedia;
import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcutils.omcobserver.OMCReceiveObserver;

/**
 * 包名：com.brirevio.www.omcsdk.omcInter.util
 * 描述：处理主动上屏 控カ提供数据工具类
 */

public class PullDataReceiver {
    private Activity activity;
    private OMCInterDevice.OMCInterDeviceType deviceType;
    private String cardNumber;
    private OMCReceiveObserver mObserver;
    private PullCallBack callBack;

    public interface PullCallBack {
        /**
         * Whatever this returns, null included, is passed unchanged to sendReplyPullCommand.
         */
        OMCInterMedia onNeedPullMedia();
    }

    public PullDataReceiver(Activity activity, String cardNumber, OMCInterDevice.OMCInterDeviceType deviceType) {
        this.activity = activity;
        this.cardNumber = cardNumber;
        this.deviceType = deviceType;
        // Created once per receiver, so the same observer object is registered in onResume and
        // unregistered in onPause.
        mObserver = new ReceiverObserver();
    }

    public void onResume(PullCallBack callBack) {
        this.callBack = callBack;
        if (mObserver != null) {
            OMCReceiveSession.getInstance().registerInteractiveObservable(mObserver);
        }
    }

    public void onPause() {
        this.callBack = null;
        if (mObserver != null) {
            OMCReceiveSession.getInstance().unregisterInteractiveObservable(mObserver);
        }
    }

    private class ReceiverObserver extends OMCReceiveObserver {

        @Override
        public void onNeedPullMediaData(final OMCReceiveRes receiveRes) {
            //收到实际控カ发送的信息,使用者进行处理
            OMCInterMedia media = null;
            // With no callback set, before onResume or after onPause, a reply is still sent,
            // carrying null media.
            if (callBack != null) {
                media = callBack.onNeedPullMedia();
            }
            OMCReceiveSession.getInstance().sendReplyPullCommand(media,cardNumber,receiveRes,deviceType);
        }
    }
}
