/*
 * Receives a request's outcome, either the response map or an OMCError; both clients call it on
 * the main thread.
 */
package com.brirevio.www.omcsdk.omcportal;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCPortalCallback {
    void onResponse(OMCPortalCall portalCall, ArrayMap resBodyMap);
    void onError(OMCPortalCall portalCall, OMCError omcError);
}
