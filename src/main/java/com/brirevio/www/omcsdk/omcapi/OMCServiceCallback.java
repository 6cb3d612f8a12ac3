package com.brirevio.www.omcsdk.omcapi;

import com.brirevio.www.omcsdk.omcutils.OMCError;

/**
 * A success carries no data, and a failure carries an OMCError.
 */
public interface OMCServiceCallback {
    /**
     * Called on success.
     */
    void onSuccess();

    /**
     * If the request has an error, you can get the error code and cause of the error.
     *
     * @param error The object of {@link OMCError}, which contains code and message.
     */
    void onError(OMCError error);

}
