/*
 * Box-side delivery of received interaction data as an OMCReceiveRes, or of an OMCError.
 */
package com.brirevio.www.omcsdk.omcInter.callback;

import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcutils.OMCError;

/**
 * 接收端收到互动数据的回调
 */
public interface OMCReceiveCallback {
    void onResponse(OMCReceiveRes response);

    void onError(OMCError error);
}
