/*
 * T is the result type chosen per request, and failures carry a numeric code and a message.
 */
package com.brirevio.www.omcsdk.omcInter.lan;

/**
 * 局域网互动请求的回调，按同步码由CallBackManager管理
 */
public interface OMCLANCallBack<T> {
    void onSuccess(T result);

    void onTimeout();

    void onFail(int errorCode, String msg);
}
