/*
 * Both methods receive the OMCInterCall that produced the result. On success the response body
 * comes as an untyped ArrayMap.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCInterCallback {
    void onResponse(OMCInterCall interCall, ArrayMap resBodyMap);
    void onError(OMCInterCall interCall, OMCError omcError);
}
