/*
 * Receiving side of the SDK, built as a lazily created singleton. It picks a receive client from
 * the configured interaction type, an HTTP server for WAN or a UDP receive client for LAN, and
 * forwards listen, reply and match calls to it. openListener wraps the caller's callback so that
 * PULL and PUSH responses are first broadcast to observers added through
 * registerInteractiveObservable, and only then handed to the caller. The client and the observable
 * are built once in the constructor. When the config or its type is missing they may stay null,
 * and calls that need them then do nothing.
 */
package com.brirevio.www.omcsdk.omcInter;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.brirevio.www.omcsdk.omcInter.callback.OMCReceiveCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCall;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCUDPReceiveClient;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterMedia;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterReplyCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcInter.service.HttpServer;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;
import com.brirevio.www.omcsdk.omcutils.omcobserver.OMCReceiveObserver;
import com.brirevio.www.omcsdk.omcutils.omcobserver.OMCReceiverObservable;

public class OMCReceiveSession implements IOMCReceive {
    private static final String TAG = "OMCReceiveSession";
    private IOMCReceive mClient;
    private OMCInterConfig config = OMCInterConfig.getInstance();
    private OMCReceiverObservable mOMCInterObservable;
    private OMCInterCallback omcInterCallback;
    /**
     * Created on first use by either getInstance overload; there is no locking around the null
     * check.
     */
    private static OMCReceiveSession instance = null;
    private String cardNumber;
    /**
     * If this is the first call, the session is built with a null card number, and the WAN server
     * gets that null as well.
     */
    public static OMCReceiveSession getInstance(){
        if (instance == null){
            instance = new OMCReceiveSession(null);
        }
        return instance;
    }
    public static OMCReceiveSession getInstance(String cardNumber){
        if (instance == null){
            instance = new OMCReceiveSession(cardNumber);
        }
        // An existing instance has its card number overwritten on every call, but the WAN server
        // only ever received the card number from the first construction.
        instance.cardNumber = cardNumber;
        return instance;
    }

    private OMCReceiveSession(String cardNumber) {
        this.cardNumber = cardNumber;
        // With no config, both the observable and the client stay null, so registering observers
        // and every client call become no-ops.
        if (config == null) {
            LogUtil.e(TAG,"config is null ,so instance is null");
            return;
        }
        //初始化观察者
        mOMCInterObservable = new OMCReceiverObservable();

        // Passed to the WAN server below; both handlers have empty bodies, so anything reported
        // through this callback is dropped here.
        omcInterCallback = new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall interCall, ArrayMap omcInterResult) {
            }

            @Override
            public void onError(OMCInterCall interCall, OMCError omcError) {
            }
        };

        // Here the observable already exists but the client stays null, so observers can register
        // yet no responses reach them, because openListener does nothing.
        if (config.getInterType() == null) {
            LogUtil.e(TAG,"config interType is null, so instance is null");
            return;
        }
        switch (config.getInterType()) {
            case TYPE_WAN:
                if (config != null) {
                    // The WAN server is built from the configured port and server together with
                    // the card number given to this constructor.
                    mClient = HttpServer.getInstance(config.getPort(), config.getInterServer(), cardNumber, omcInterCallback);
                }
                break;
            case TYPE_LAN:
                mClient = OMCUDPReceiveClient.getInstance();
                break;
            default:
                mClient = null;
                break;
        }
    }


    @Override
    public void sendReplyCommand(OMCInterReplyCommand command, String dstIp) {
        if (mClient != null) {
            mClient.sendReplyCommand(command, dstIp);
        }
    }

    @Override
    public void openListener(OMCReceiveCallback callBack, String cardNumber) {
        // The card number passed here goes straight to the client and is separate from the field
        // set by getInstance.
        if (mClient != null) {
            mClient.openListener(new OMCReceiveCallback() {
                @Override
                public void onResponse(OMCReceiveRes response) {
                    // Observers are notified before the caller's callback; responses that are
                    // neither PULL nor PUSH reach only the callback.
                    if (response.getResourceType() == OMCReceiveRes.ResourceType.PULL) {
                        onReceivePullCommand(response);
                    } else if (response.getResourceType() == OMCReceiveRes.ResourceType.PUSH) {
                        onReceivePushCommand(response);
                    }
                    if (callBack != null) {
                        callBack.onResponse(response);
                    }
                }

                @Override
                public void onError(OMCError error) {
                    if (callBack != null) {
                        callBack.onError(error);
                    }
                }
            }, cardNumber);
        }
    }

    @Override
    public void setMatchInfoBack(boolean isPause, boolean isContinueMatch) {
        if (mClient != null) {
            mClient.setMatchInfoBack(isPause, isContinueMatch);
        }
    }


    @Override
    public void closeListener() {
        if (mClient != null) {
            mClient.closeListener();
        }
    }


    /**
     * 发送应答确认命令
     * 拉取 确认命令
     */
    public void sendReplyPullCommand(OMCInterMedia inter, String cardNumber, OMCReceiveRes receiveRes, OMCInterDevice.OMCInterDeviceType deviceType) {
        // Builds a pull reply from the media, the card number, the sync code taken from the
        // received response and the device type, then sends it to the IP recorded in that
        // response; it goes through sendReplyCommand, so nothing is sent when there is no client.
        sendReplyCommand(OMCInterReplyCommand.repleyPullCommand(
                inter, cardNumber,
                receiveRes.getSyncCode(),deviceType),receiveRes.getIp());
    }


    public void registerInteractiveObservable(final OMCReceiveObserver observer) {
        if (mOMCInterObservable != null) {
            try {
                // Any exception from registration is logged and swallowed, so the caller is not
                // told that the observer was not added.
                mOMCInterObservable.registerObserver(observer);
            } catch (Exception e) {
                Log.e(TAG, "Exception=" + e);
            }
        }
    }

    public void unregisterInteractiveObservable(OMCReceiveObserver observer) {
        if (mOMCInterObservable != null) {
            try {
                // As with registration, failures are only logged.
                mOMCInterObservable.unregisterObserver(observer);
            } catch (Exception e) {
                Log.e(TAG, "Exception=" + e);
            }
        }
    }

    private void onReceivePullCommand(OMCReceiveRes omcReceiveRes) {
        // The observable is null only when the constructor found no config, in which case the
        // notification is skipped.
        if (mOMCInterObservable != null) {
            mOMCInterObservable.onNeedPullMediaData(omcReceiveRes);
        }
    }

    private void onReceivePushCommand(OMCReceiveRes omcReceiveRes) {
        if (mOMCInterObservable != null) {
            mOMCInterObservable.onReceiveMediaData(omcReceiveRes);
        }
    }

}
