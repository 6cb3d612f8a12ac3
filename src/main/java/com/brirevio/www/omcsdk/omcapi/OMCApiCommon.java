/*
 * Wraps several portal requests as static methods. Each one builds a string parameter map, sends
 * it with a request name through the shared OMCPortalClient instance, and returns the resulting
 * portal call wrapped in an OMCApiCall. An anonymous portal callback turns the response data map
 * into the caller's type: a parsed bean, a list read from a named key, a single string, or the raw
 * map. Portal errors are forwarded unchanged. The server-time request also updates DateUtil's
 * shared time offset and server time zone before reporting, so DateUtil reflects the server only
 * after that response has been handled.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcapi.bean.Location;
import com.brirevio.www.omcsdk.omcapi.bean.Resolution;
import com.brirevio.www.omcsdk.omcapi.bean.ServerTime;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCallback;
import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;
import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class OMCApiCommon {
    /**
     * describe: 获取服务器时间
     *
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall omcGetServerTime(String dateFormat,@NonNull final OMCApiCallback<ServerTime> apiCallback) {
        // Request name handed to the portal client; each method in this class uses its own.
        final String apiName = "ptl_ipvp_cmn_cmn007";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        // dateFormat is put even when null, since ArrayMap accepts null values.
        apiParametersMap.put("dateFormat",dateFormat);
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Parses the whole response map into a ServerTime. A null result is reported as a
                // portal error, and no DateUtil state is changed in that case.
                ServerTime serverTime = OMCJsonUtils.toOMCObject(dataMap, ServerTime.class);
                if (serverTime == null) {
                    apiCallback.onError(OMCError.getPortalError("server time is null!"));
                } else {
                    // A missing or non-positive timestamp falls back to parsing the server time
                    // string with DateUtil's portal-format parser.
                    if (serverTime.getTimestamp() <= 0)
                    {
                        Date date = DateUtil.getInstance().getPortalTypeTime(serverTime.getServerTime());
                        if (date != null)
                        {
                            // Date.getTime() is in milliseconds, so dividing by 1000 stores
                            // seconds. For example, 1500123 becomes 1500, because integer division
                            // drops the remainder.
                            serverTime.setTimestamp(date.getTime() / 1000);
                        }
                    }
                    // Only a positive timestamp updates the offset, so a failed parse above leaves
                    // the previous difference in place. The offset is server minus local; for
                    // example, server 1000 and local 990 stores +10.
                    if (serverTime.getTimestamp() > 0) {
                        DateUtil.getInstance().setTimeDifference(serverTime.getTimestamp() - DateUtil.getCurrentTime());
                    }
                    // The time zone is set whether or not a usable timestamp was found, and before
                    // the callback, so the caller already sees the updated DateUtil state.
                    DateUtil.getInstance().setServerTimeZone(serverTime.getAbsoluteTime());
                    apiCallback.onResponse(serverTime);
                }
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        // portalCallback receives the outcome of this request. The returned OMCApiCall wraps the
        // portal call object for the caller.
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取地区列表
     *
     * @param cityName   城市名称
     * @param countyName 县城名称
     *                   城市名称与县城名称二选一
     * @param apiCallback          json callback
     * @return call
     */
    public static OMCApiCall getLocationList(String cityName, String countyName, @NonNull final OMCApiCallback<List<Location>> apiCallback) {
        final String apiName = "ptl_ipvp_cmn_cmn006";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        // Both keys are put unconditionally, including null values.
        apiParametersMap.put("locationName", cityName);
        apiParametersMap.put("countyName", countyName);
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Reads the list stored under the locations key of the response.
                List<Location> modelList = OMCJsonUtils.toOMCList(dataMap, "locations", Location.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取门户的相关配置信息， 默认获取所有的数据
     *
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getConfig(@NonNull final OMCApiCallback<Map> apiCallback) {
        // Delegates with what = "0", the code the overload below documents for all data.
        return getConfig("0", apiCallback);
    }

    /**
     * describe: 获取门户的相关配置信息
     *
     * @param what       需要的数据
     *                   0 -- 全部
     *                   1 -- 粒子
     *                   8 -- 异常码对照表
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getConfig(String what, @NonNull final OMCApiCallback<Map> apiCallback) {
        final String apiName = "ptl_ipvp_cmn_cmn004";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        apiParametersMap.put("what", what);
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // The raw response map is handed on without parsing, so callers read fields by key
                // themselves.
                apiCallback.onResponse(dataMap);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取portal key
     *
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getPortalKey(@NonNull final OMCApiCallback<String> apiCallback) {
        final String apiName = "ptl_ipvp_cmn_cmn015";
        // No parameters are added; the empty map is still passed to the client.
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // A missing key and a null value both produce a portal error. Otherwise the
                // value's toString() is returned, so a non-string value arrives in its string
                // form.
                if (dataMap.get("portalKey") != null) {
                    apiCallback.onResponse(dataMap.get("portalKey").toString());
                } else {
                    apiCallback.onError(OMCError.getPortalError("portal key is null"));
                }
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取包分辨率列表
     *
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getResolutions(@NonNull final OMCApiCallback<List<Resolution>> apiCallback) {
        final String apiName = "ptl_ipvp_cmn_cmn009";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Reads the list stored under the resolutions key.
                List<Resolution> modelList = OMCJsonUtils.toOMCList(dataMap, "resolutions", Resolution.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }
}
