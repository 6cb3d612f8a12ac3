/*
 * Sends GET or POST requests to an AAA service and reports each outcome to a caller's callback.
 * The base address comes from the service config, the API name is appended to its path, and the
 * shared portal parameters are merged with the caller's own parameters into the query. A failure
 * found before sending is posted to the callback with a null call handle, and the method returns
 * null. Otherwise the HTTP callback checks the response status, extracts the "data" part, and
 * posts either that data or an error to the main looper. The client is a lazily created singleton
 * that keeps no per-request state.
 */
package com.brirevio.www.omcsdk.omcaaa;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCallback;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpClient;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class OMCAAAClient {

    /**
     * These are the method codes accepted by request; IOMCCustomAPI uses the same values, 1 and 2.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * This source-only annotation lets lint limit the method argument of request to GET or POST.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GET, POST})
    public @interface METHOD {

    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation happen once, even across threads.
     */
    private static final class Holder {
        private static final OMCAAAClient instance = new OMCAAAClient();
    }

    private OMCAAAClient() {
    }

    public static OMCAAAClient getInstance() {
        return Holder.instance;
    }

    public OMCAAACall get(String apiName, Map<String, String> apiParametersMap,
                          OMCAAACallback aaaCallback) {
        // A GET sends no body, so an empty string is passed in place of one.
        return request(apiName, apiParametersMap, "", GET, aaaCallback);
    }

    public OMCAAACall post(String apiName, Map<String, String> apiParametersMap, String bodyStr,
                           OMCAAACallback aaaCallback) {
        return request(apiName, apiParametersMap, bodyStr, POST, aaaCallback);
    }

    /**
     * The steps run in this order: validate the API name, split the configured base URL, merge the
     * query parameters, then hand off to a new OMCHttpClient. Every result, early or late, reaches
     * aaaCallback through the main looper.
     */
    private OMCAAACall request(String apiName, Map<String, String> apiParametersMap, String bodyStr,
                               @METHOD int method, final OMCAAACallback aaaCallback) {
        // The handler is bound to the main looper, so aaaCallback runs on the main thread whatever
        // thread the HTTP layer calls back on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OMCError omcError;

        omcError = validateApiName(apiName);
        // The error is posted rather than called directly, so the caller gets null back first and
        // onError runs later with a null call.
        if (null != omcError) {
            onError(aaaCallback, null, omcError);
            return null;
        }
        // A null map is treated as empty so that the putAll below has something to copy.
        if (null == apiParametersMap) {
            apiParametersMap = new ArrayMap<>();
        }

        omcError = validateApiParameters(apiParametersMap);
        if (null != omcError) {
            onError(aaaCallback, null, omcError);
            return null;
        }

        // No extra headers are added to AAA requests; this map is sent empty.
        ArrayMap<String, String> headerMap = new ArrayMap<>();

        URL aaaBaseURL;
        try {
            // The base URL is read from config on every request, so a changed address applies from
            // the next call on.
            aaaBaseURL = new URL(OMCServiceConfig.getInstance().getAAABaseUrl());
        } catch (MalformedURLException e) {
            omcError = OMCError.getAAAAddressError();
            onError(aaaCallback, null, omcError);
            return null;
        }

        String schemeStr = aaaBaseURL.getProtocol();

        String hostStr = aaaBaseURL.getHost();

        // getPort returns -1 when the base URL has no explicit port, and that value is passed
        // through unchanged.
        int portInt = aaaBaseURL.getPort();

        String pathStr;
        // This avoids a doubled or missing slash: base path "/aaa" and base path "/aaa/" with
        // apiName "x" both give "/aaa/x", and an empty path gives "/x".
        if (aaaBaseURL.getPath().endsWith("/")) {
            pathStr = aaaBaseURL.getPath() + apiName;
        } else {
            pathStr = aaaBaseURL.getPath() + "/" + apiName;
        }

        ArrayMap<String, String> queryMap = new ArrayMap<>();
        queryMap.putAll(OMCPortalParameter.getInstance().getParameters());
        // The caller's parameters are copied after the portal ones, so a caller key that matches a
        // portal key overrides it.
        queryMap.putAll(apiParametersMap);

        OMCHttpCallback omcHttpCallback = new OMCHttpCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(OMCHttpCall omcHttpCall, ArrayMap resBodyMap) {
                final OMCAAACall omcAAACall = new OMCAAACall(omcHttpCall);

                OMCError omcError;

                // This onError is the HTTP callback's own method, so a status failure is posted to
                // the main thread the same way a transport error is.
                if (null != (omcError = validateAAARes(resBodyMap))) {
                    onError(omcHttpCall, omcError);
                    return;
                }

                final ArrayMap dataMap;
                // A map-valued "data" is passed on alone. A list cannot be an ArrayMap, so for a
                // list the whole response body is passed and the receiver finds the list under
                // "data".
                if (resBodyMap.get("data") instanceof Map) {
                    dataMap = (ArrayMap) resBodyMap.get("data");
                } else if (resBodyMap.get("data") instanceof List) {
                    dataMap = resBodyMap;
                } else {
                    onError(omcHttpCall, OMCError.getDataTypeError());
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aaaCallback.onResponse(omcAAACall, dataMap);
                    }
                });
            }

            @Override
            public void onError(OMCHttpCall omcHttpCall, final OMCError omcError) {
                final OMCAAACall omcAAACall = new OMCAAACall(omcHttpCall);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aaaCallback.onError(omcAAACall, omcError);
                    }
                });
            }
        };

        OMCHttpClient omcHttpClient = new OMCHttpClient();
        OMCHttpCall omcHttpCall = null;
        // An unknown method sends nothing and leaves the wrapped HTTP call null.
        switch (method) {
            case GET:
                omcHttpCall = omcHttpClient.GET(headerMap, schemeStr, hostStr, portInt, pathStr,
                        queryMap, omcHttpCallback);
                break;
            case POST:
                omcHttpCall = omcHttpClient.POST(headerMap, schemeStr, hostStr, portInt, pathStr,
                        queryMap, bodyStr, omcHttpCallback);
                break;
            default:
                break;
        }

        // The callbacks receive their own OMCAAACall wrappers, each built around the HTTP call
        // given to the HTTP callback, not this returned object.
        return new OMCAAACall(omcHttpCall);
    }

    /**
     * This is used for failures found before any HTTP call; it posts to the main looper so that
     * early errors arrive on the same thread as network results.
     */
    private void onError(final OMCAAACallback aaaCallback,
                         final OMCAAACall omcAAACall,
                         final OMCError omcError) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                aaaCallback.onError(omcAAACall, omcError);
            }
        });
    }

    /**
     * A null or empty API name cannot form a path, so it is reported as an address error.
     */
    private OMCError validateApiName(String apiName) {
        if (TextUtils.isEmpty(apiName)) {
            return OMCError.getAAAAddressError();
        }
        return null;
    }

    private OMCError validateApiParameters(Map<String, String> apiParametersMap) {
        return null;
    }

    private OMCError validateCallback(OMCAAACallback aaaCallback) {
        return null;
    }

    /**
     * A response is accepted only when its "status" parses to 0. For example, status 5 with
     * errorMessage "x" gives getAAAError(5, "x"). A missing or non-numeric status fails the parse,
     * is logged, and gives code -1. A missing errorMessage reaches the error as the text "null",
     * through String.valueOf.
     */
    private OMCError validateAAARes(ArrayMap resBodyMap) {

        String status = String.valueOf(resBodyMap.get("status"));
        String errorMessage = String.valueOf(resBodyMap.get("errorMessage"));
        int code = -1;
        try {
            code = Integer.parseInt(status);
            if (0 == code) {
                return null;
            }
        } catch (Exception e) {
            LogUtil.e("portalClient", "Status is not number!", e);
        }
        return OMCError.getAAAError(code, errorMessage);
    }
}
