/*
 * Wraps an OkHttp Call so callers can cancel a request; with a null Call, cancel only logs.
 */
package com.brirevio.www.omcsdk.omcprotocol.omchttp;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import okhttp3.Call;

public class OMCHttpCall {
    final Call call;
    public OMCHttpCall(Call call) {
        this.call = call;
    }
    public void cancel(){
        if(null == call){
            LogUtil.i("cancel", "There is no Call in OMCHttpCall.");
            return;
        }
        call.cancel();
    }
}
