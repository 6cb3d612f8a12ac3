/*
 * Delivers an API call's typed result, or its error, to the caller.
 */
package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcutils.OMCError;

public interface OMCApiCallback<T> {

    void onResponse(T result);

    void onError(OMCError omcError);

}
