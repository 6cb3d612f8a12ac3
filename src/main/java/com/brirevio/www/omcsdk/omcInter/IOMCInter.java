/*
 * Phone-side contract for talking to a box. Only getCurDevice returns a value. sendInterCommand,
 * checkStatus, match, uploadMediaFiles and scanLocalDevices hand their results to a callback or
 * listener, while setCurDevice, rename and unMatch take none.
 */
package com.brirevio.www.omcsdk.omcInter;

import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCStatusCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;

import java.util.List;

/**
 * 发送端（手机）互动接口：局域网和外网的客户端都实现它
 */
public interface IOMCInter {
    void sendInterCommand(OMCInterCommand command, OMCSendCallback callback);

    void checkStatus(OMCStatusCallback callback);

    OMCInterDevice getCurDevice();

    void setCurDevice(OMCInterDevice device);

    void match(String code, OMCMatchCallback callback);

    void rename(String deviceURI, String deviceName);

    void unMatch(String deviceURI);

    /**
     * Progress arrives per file through the listener, and the overall result arrives on the
     * OMCInterCallback.
     */
    void uploadMediaFiles(List<MultipartData> files, OMCProgressListener progressListener, OMCInterCallback callback);

    void scanLocalDevices(OMCMatchCallback callback);
}
