/*
 * Callbacks that an AAA request reports to: the extracted data map on success, or an error.
 */
package com.brirevio.www.omcsdk.omcaaa;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCAAACallback {

    void onResponse(OMCAAACall omcAAACall, ArrayMap dataMap);

    void onError(OMCAAACall omcAAACall, OMCError omcError);
}
