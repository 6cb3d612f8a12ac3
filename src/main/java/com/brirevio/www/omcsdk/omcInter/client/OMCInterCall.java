/*
 * Gives SDK callers a cancel handle that forwards to the wrapped HTTP call, and only logs when it
 * wraps null.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

/**
 * Function:执行一个HTTP请求OMCInterCall
 **/

public class OMCInterCall {
    final OMCHttpCall httpCall;

    public OMCInterCall(OMCHttpCall httpCall) {
        this.httpCall = httpCall;
    }

    public void cancel() {
        if (null == this.httpCall) {
            LogUtil.i("cancel", "There is no httpCall in OMCInterCall.");
            return;
        }
        httpCall.cancel();
    }
}
