/*
 * Static entry points for two OMC portal calls, servertimestamp and omcaccesskey. Each is sent
 * through OMCAuthClient with an OMCPortalCallback that turns the response map into a typed bean
 * and hands it to the caller's OMCApiCallback. The returned OMCApiCall wraps the portal call. Only
 * the access-key request carries signed headers, which getCommonHeader builds from a freshly
 * prepared AuthHeader.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcapi.OMCApiCall;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcportal.OMCAuthClient;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCallback;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;

import java.util.Map;

public class OMCApiAuth {
    /**
     * 获取OMC平台服务器的当前时间戳
     * @param apiCallback onResponse 获得服务器时间时被调用，结果由参数带出；
     * onError    请求出错或服务器时间为空时被调用。
     */
    public static OMCApiCall getServerTime(final OMCApiCallback<ServerTime> apiCallback) {
        final String apiName = "servertimestamp";

        // Sent empty, because this request takes no parameters.
        Map<String, String> apiParametersMap = new ArrayMap<>();

        final OMCPortalCallback authCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcAuthCall, ArrayMap dataMap) {
                ServerTime bean = OMCJsonUtils.toOMCObject(dataMap, ServerTime.class);
                // A failed conversion is reported to the caller as a portal error, not as a null
                // result.
                if (bean == null) {
                    apiCallback.onError(OMCError.getPortalError("server time is null"));
                } else {
                    // Records the offset between the server clock and the local clock when the
                    // response is handled, before the caller sees the bean.
                    bean.updateDifference();
                    apiCallback.onResponse(bean);
                }
            }

            @Override
            public void onError(OMCPortalCall omcAuthCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        OMCPortalCall omcAuthCall = OMCAuthClient.getInstance().OMCAuthRequest(apiName, apiParametersMap, authCallback);

        return new OMCApiCall(omcAuthCall);
    }

    /**
     * 获取AccessKey
     * @param clientInfo 当前应用的clientinfo信息。
     * @param apiCallback onResponse 获得请求结果时被调用，结果由参数带出；
     * onError    请求出错时被调用。
     */
    public static OMCApiCall getAccessKey(Context context, ClientInfo clientInfo, final OMCApiCallback<AccessKey> apiCallback) {
        final String apiName = "omcaccesskey";

        // Headers are built here at call time, so their timestamp and nonce reflect when the
        // request was created.
        Map<String, String> headerMap = getCommonHeader(context, clientInfo);
        Map<String, String> apiParametersMap = new ArrayMap<>();

        final OMCPortalCallback authCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcAuthCall, ArrayMap dataMap) {
                AccessKey bean = OMCJsonUtils.toOMCObject(dataMap, AccessKey.class);
                // Unlike getServerTime, a failed conversion is passed on as a null bean, so
                // callers must check for null.
                apiCallback.onResponse(bean);
            }

            @Override
            public void onError(OMCPortalCall omcAuthCall, OMCError omcError) {
                OMCApiCall omcApiCall = new OMCApiCall(omcAuthCall);
                apiCallback.onError(omcError);
            }
        };

        OMCPortalCall omcAuthCall = OMCAuthClient.getInstance().OMCAuthRequest(apiName, headerMap, apiParametersMap, authCallback);

        return new OMCApiCall(omcAuthCall);
    }

    /**
     * When context or clientInfo is null, the map comes back empty and the request is passed on
     * without Authorization or x-omc-* headers.
     */
    private static Map<String,String > getCommonHeader(Context context, ClientInfo clientInfo){
        Map<String,String> headerMap = new ArrayMap<>();
        if(context!=null&&clientInfo!=null){
            AuthHeader header = new AuthHeader(context, clientInfo);
            // prepare() comes first so that getAuthorization and getHeader share one timestamp and
            // nonce.
            header.prepare();
            headerMap.put("Authorization",header.getAuthorization());
            headerMap.put("User-Agent",header.getUserAgent());
            headerMap.putAll(header.getHeader());
        }
        return headerMap;
    }
}
