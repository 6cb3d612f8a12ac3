/*
 * Single result path for pairing and scanning: either a matched OMCInterDevice or an OMCError.
 */
package com.brirevio.www.omcsdk.omcInter.callback;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcutils.OMCError;

/**
 * 配对（外网扫码配对、局域网扫描）结果回调
 */
public interface OMCMatchCallback {
    void onMatch(OMCInterDevice device);

    void onError(OMCError omcError);
}
