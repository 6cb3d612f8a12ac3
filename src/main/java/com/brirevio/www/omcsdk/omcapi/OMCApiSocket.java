/*
 * Exposes one process-wide OMCSocketClient through a lazily created singleton, passing init,
 * start, stop and clear straight through. addListener adapts a string callback to the socket
 * client's listener type, so event payloads reach callers as strings.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.support.annotation.NonNull;

import com.brirevio.www.omcsdk.omcprotocol.omcSocket.OMCSocketClient;
import com.brirevio.www.omcsdk.omcprotocol.omcSocket.OMCSocketListener;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.net.URISyntaxException;

public class OMCApiSocket {

    private OMCSocketClient mClient;

    /**
     * The JVM initialises Holder, and so creates the instance, only on the first getInstance call
     * and only once.
     */
    private static final class Holder {
        private static final OMCApiSocket instance = new OMCApiSocket();
    }

    private OMCApiSocket() {
        mClient = new OMCSocketClient();
    }

    public static OMCApiSocket getInstance() {
        return Holder.instance;
    }

    public void init(String baseUrl) throws URISyntaxException {
        mClient.init(baseUrl);
    }

    public boolean start() {
        return mClient.start();
    }

    public void stop() {
        mClient.stop();
    }

    public void addListener(String key, @NonNull final OMCApiCallback<String> callback) {
        final OMCSocketListener listener = new OMCSocketListener() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    // Only the first event argument is used, converted with String.valueOf. An
                    // event with no arguments is reported as a JSON error.
                    callback.onResponse(String.valueOf(args[0]));
                } else {
                    callback.onError(OMCError.getPortalJsonError());
                }
            }
        };
        mClient.addListener(key, listener);
    }

    public void clear() {
        mClient.clear();
    }
}
