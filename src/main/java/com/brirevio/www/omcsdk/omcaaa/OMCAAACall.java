package com.brirevio.www.omcsdk.omcaaa;

import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;

/**
 * AAA 请求的对象，与 portal 请求同为一次 OMCHttpCall 的包装（cancel 同 OMCPortalCall）
 */
public class OMCAAACall extends OMCPortalCall {

    public OMCAAACall(OMCHttpCall httpCall) {
        super(httpCall);
    }
}
