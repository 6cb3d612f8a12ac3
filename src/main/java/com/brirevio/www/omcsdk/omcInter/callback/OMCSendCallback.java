/*
 * Outcome of a sendInterCommand call: either an OMCInterRes reply or an OMCError.
 */
package com.brirevio.www.omcsdk.omcInter.callback;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcutils.OMCError;

/**
 * 发送互动指令的结果回调
 */
public interface OMCSendCallback {
    void onResponse(OMCInterRes res);

    void onError(OMCError omcError);
}
