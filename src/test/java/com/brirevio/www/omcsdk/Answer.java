/*
 * Serves as the callback for HTTP, portal and AAA calls alike, keeping the map from a response or
 * the OMCError from a failure. Both fields are volatile, so a value written on another thread is
 * seen by the test thread polling them. A later callback overwrites an earlier one, and await
 * returns as soon as either field is non-null.
 */
package com.brirevio.www.omcsdk;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcaaa.OMCAAACall;
import com.brirevio.www.omcsdk.omcaaa.OMCAAACallback;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCallback;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCallback;
import com.brirevio.www.omcsdk.omcutils.OMCError;

/** Keeps what reached an HTTP, portal or AAA callback. */
public final class Answer implements OMCHttpCallback, OMCPortalCallback, OMCAAACallback {
    /**
     * Raw ArrayMap, as the callback interfaces pass it; stays null until a response arrives.
     */
    public volatile ArrayMap data;
    public volatile OMCError error;

    @Override
    public void onResponse(OMCHttpCall call, ArrayMap map) {
        data = map;
    }

    @Override
    public void onError(OMCHttpCall call, OMCError omcError) {
        error = omcError;
    }

    @Override
    public void onResponse(OMCPortalCall call, ArrayMap map) {
        data = map;
    }

    @Override
    public void onError(OMCPortalCall call, OMCError omcError) {
        error = omcError;
    }

    @Override
    public void onResponse(OMCAAACall call, ArrayMap map) {
        data = map;
    }

    @Override
    public void onError(OMCAAACall call, OMCError omcError) {
        error = omcError;
    }

    /** Runs the main looper until an answer came. */
    public Answer await() throws Exception {
        TestLooper.await(() -> data != null || error != null);
        return this;
    }
}
