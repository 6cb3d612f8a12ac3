/*
 * Wraps whichever lower-level call an API request produced, portal or AAA, so that the caller can
 * cancel it; cancel forwards to each wrapped call that is not null.
 */
package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcaaa.OMCAAACall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

public class OMCApiCall {

    private OMCPortalCall omcPortalCall;
    private OMCAAACall omcAAACall;

    public OMCApiCall(OMCPortalCall omcPortalCall) {
        this.omcPortalCall = omcPortalCall;
    }

    public OMCApiCall(OMCAAACall omcAAACall) {
        this.omcAAACall = omcAAACall;
    }

    public void cancel() {
        if (null == omcPortalCall) {
            // Wrappers built around an AAA call always take this branch, so this log line appears
            // on each of their cancels.
            LogUtil.i("cancel", "There is no omcPortalCall in OMCApiCall.");
        } else {
            omcPortalCall.cancel();
        }

        // This is null when OMCAAAClient rejected the request before sending it, so cancel then
        // has nothing to stop.
        if (null != omcAAACall) {
            omcAAACall.cancel();
        }
    }
}
