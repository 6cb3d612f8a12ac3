/*
 * Wraps an OMCHttpCall so callers can cancel a request; with no wrapped call, cancel only logs.
 */
package com.brirevio.www.omcsdk.omcportal;

import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

public class OMCPortalCall {
    final OMCHttpCall httpCall;

    public OMCPortalCall(OMCHttpCall httpCall){
        this.httpCall = httpCall;
    }

    public void cancel(){
        if (null == httpCall){
            LogUtil.i("cancel", "There is no httpCall in OMCPortalCall.");
        }else{
            httpCall.cancel();
        }
    }
}
