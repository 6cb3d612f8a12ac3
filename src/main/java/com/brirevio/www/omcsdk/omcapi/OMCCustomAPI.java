/*
 * Sends a named portal request over HTTP and delivers the decoded result on the main thread, with
 * each step shaped by overridable hooks. request stores the method name first, so subclass hooks
 * that switch on getMethod() answer for that call. It then checks the setup, joins the method onto
 * the portal URL path, fills the query with the public parameters and issues a GET or POST. On
 * response, validatePortalRes checks the status, and dataRootKey, dataClass and dataType pick and
 * convert the payload before the result or error is posted to the main looper.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCall;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpCallback;
import com.brirevio.www.omcsdk.omcprotocol.omchttp.OMCHttpClient;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class OMCCustomAPI implements IOMCCustomAPI {

    private OMCHttpClient mClient;

    /**
     * Name of the current request, set at the start of request and read by hooks through
     * getMethod. The response hooks run only when the reply arrives, so they read whatever value
     * this holds at that moment.
     */
    private String mMethod;

    public OMCCustomAPI() {
        mClient = new OMCHttpClient();
    }

    @Override
    public URL portalUrl() {
        URL portalUrl = null;
        try {
            // A malformed base URL leaves null here, which validate turns into a portal address
            // error.
            portalUrl = new URL(OMCServiceConfig.getInstance().getPortalBaseUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return portalUrl;
    }

    @Override
    public long timeout() {
        return 10;
    }

    @Override
    public int httpMethod() {
        // 1: GET, 2: POST
        return GET;
    }

    @Override
    public OMCBodyForm bodyFormat() {
        return OMCBodyForm.Form;
    }

    /**
     * Null by default, so the whole response body map is passed to the callback unchanged.
     */
    @Override
    public String[] dataRootKey() {
        return null;
    }

    /**
     * Null turns off conversion, so the raw value under the last root key is passed on instead.
     */
    @Override
    public Class dataClass() {
        return null;
    }

    @Override
    public OMCResponseDataType dataType() {
        return OMCResponseDataType.List;
    }

    @Override
    public ArrayMap<String, String> headers() {
        return new ArrayMap<>();
    }

    @Override
    public Map<String, String> publicParameters() {
        return OMCPortalParameter.getInstance().getParameters();
    }

    @Override
    public Map<String, String> parameters() {
        return new ArrayMap<>();
    }

    public String getMethod() {
        return mMethod;
    }

    /**
     * Returns null rather than a call when validate fails; the error still reaches the callback on
     * the main thread.
     */
    public OMCApiCall request(String method, @NonNull final OMCApiCallback callback) {
        mMethod = method;

        final Handler mainHandler = new Handler(Looper.getMainLooper());

        URL baseURL = portalUrl();
        OMCError error = validate(method);
        if (error != null) {
            onError(callback, error);
            return null;
        }

        String schemeStr = baseURL.getProtocol();
        String hostStr = baseURL.getHost();
        // URL.getPort gives -1 when the base URL names no port.
        int portInt = baseURL.getPort();
        String pathStr;
        // Joins the method with exactly one slash: for method ptl_x, a base path of /portal or
        // /portal/ both become /portal/ptl_x.
        if (baseURL.getPath().endsWith("/")) {
            pathStr = baseURL.getPath() + method;
        } else {
            pathStr = baseURL.getPath() + "/" + method;
        }

        // Public parameters always go in the query; for GET the API parameters are added later and
        // replace any public ones with the same key.
        ArrayMap<String, String> queryMap = new ArrayMap<>();
        queryMap.putAll(publicParameters());

        OMCHttpCallback omcHttpCallback = new OMCHttpCallback() {
            @Override
            public void onResponse(OMCHttpCall omcHttpCall, ArrayMap resBodyMap) {
                OMCError omcError = validatePortalRes(resBodyMap);
                if (null != omcError) {
                    onError(omcHttpCall, omcError);
                    return;
                }

                // Walk down the root keys; the last key holds the data.
                Object resultObj = resBodyMap;
                Map result = resBodyMap;
                String[] keys = dataRootKey();
                if (keys != null && keys.length > 0) {
                    // Every key but the last steps one level down, and a key whose value isn't a
                    // Map leaves result at the current level. With keys {data, channelInfos},
                    // result becomes the map under data.
                    for (int i = 0; i < keys.length - 1; i++) {
                        Object object = result.get(keys[i]);
                        if (object instanceof Map) {
                            result = (Map) object;
                        }
                    }

                    if (dataClass() != null) {
                        switch (dataType()) {
                            // A Map under the last key is converted to dataClass; any other value,
                            // including null, is passed on as it is.
                            case Bean:
                                Object object = result.get(keys[keys.length - 1]);
                                if (object instanceof Map) {
                                    result = (Map) object;
                                    resultObj = OMCJsonUtils.toOMCObject(result, dataClass());
                                } else {
                                    resultObj = object;
                                }
                                break;
                            // Lists are the default; toOMCList reads the array under the last key
                            // of result.
                            case List:
                            default:
                                resultObj = OMCJsonUtils.toOMCList(result, keys[keys.length - 1], dataClass());
                                break;
                        }
                    } else {
                        resultObj = result.get(keys[keys.length - 1]);
                    }
                }

                final Object object = resultObj;
                // Posting to the main looper means callback.onResponse runs on the main thread, as
                // onError does below.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(object);
                    }
                });
            }

            @Override
            public void onError(OMCHttpCall omcHttpCall, final OMCError omcError) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(omcError);
                    }
                });
            }
        };
        OMCHttpCall omcHttpCall;
        switch (httpMethod()) {
            case POST:
                switch (bodyFormat()) {
                    // Json sends parameters as one JSON string in the body, while Form hands the
                    // map itself to the client's other POST overload.
                    case Json:
                        String bodyStr = OMCJsonUtils.toJsonStr(parameters());
                        omcHttpCall = mClient.POST(headers(), schemeStr, hostStr,
                                portInt, pathStr, queryMap,
                                bodyStr, timeout(), omcHttpCallback);
                        break;
                    case Form:
                    default:
                        omcHttpCall = mClient.POST(headers(), schemeStr, hostStr,
                                portInt, pathStr, queryMap,
                                parameters(), timeout(), omcHttpCallback);
                }
                break;
            case GET:
            default:
                queryMap.putAll(parameters());
                omcHttpCall = mClient.GET(headers(), schemeStr, hostStr,
                        portInt, pathStr, queryMap,
                        timeout(), omcHttpCallback);
                break;
        }

        // Wraps the HTTP call so the caller can cancel it through OMCApiCall.
        return new OMCApiCall(new OMCPortalCall(omcHttpCall));
    }

    private void onError(final OMCApiCallback callback, final OMCError omcError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(omcError);
            }
        });
    }

    private OMCError validate(String method) {
        OMCError omcError = null;

        // Address errors are checked before parameter errors; an empty method or a null from any
        // map hook gives a parameter error.
        if (mClient == null || portalUrl() == null) {
            omcError = OMCError.getPortalAddressError();
        } else if (TextUtils.isEmpty(method) || headers() == null
                || publicParameters() == null || parameters() == null) {
            omcError = OMCError.getParameterError();
        }

        return omcError;
    }

    @Override
    public OMCError validatePortalRes(ArrayMap resBodyMap) {
        // A missing status becomes the text null, which then fails to parse.
        String status = String.valueOf(resBodyMap.get("status"));
        String errorMessage = String.valueOf(resBodyMap.get("errorMessage"));
        int code = 0;
        try {
            // Only a numeric status of 0 counts as success; a non-numeric status is logged and
            // reported as a portal error with code 0, and a nonzero one with its own code.
            code = Integer.parseInt(status);
            if (code == 0) {
                return null;
            }
        } catch (Exception e) {
            LogUtil.e("portalClient", "Status is not number!", e);
        }

        return OMCError.getPortalError(code, errorMessage);
    }
}
