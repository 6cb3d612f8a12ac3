/*
 * Receives a request's outcome: parsed JSON on success, or an OMCError whose call may be null.
 */
package com.brirevio.www.omcsdk.omcprotocol.omchttp;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCHttpCallback {
    //请求成功，返回解析后的响应数据
    void onResponse(OMCHttpCall call, ArrayMap res);

    //请求出错
    void onError(OMCHttpCall call, OMCError error);
}
