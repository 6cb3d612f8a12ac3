/*
 * Sends portal API requests through one shared instance that targets the server its OMCServerUtils
 * reports as in use. Each request is checked for a non-empty name and, unless the name is
 * whitelisted, for an initialized configuration. It is then merged with the common parameters from
 * OMCPortalParameter and sent with OMCHttpClient. A response reaches the callback on the main
 * thread only with status 0 and a map or list data field. While the server utility is validating
 * addresses, requests are queued onto its validation thread, and validation sends a whitelisted
 * request after temporarily swapping in a utility for the candidate address.
 */
package com.brirevio.www.omcsdk.omcportal;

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
import com.brirevio.www.omcsdk.omcutils.OMCServerUtils;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class OMCPortalClient {
    /**
     * Names in this list skip the initialization check in validateApiName, so they can be sent
     * before OMCServiceConfig has been initialized; the second is the request used to validate a
     * server address.
     */
    private static final String[] whiteList ={"ptl_ipvp_cmn_cmn015","ptl_ipvp_cmn_cmn007"};
    /**
     * Only for this API name does getParameters receive true when the common portal parameters are
     * added.
     */
    private static final String GET_PORTAL_KEY = "ptl_ipvp_cmn_cmn015";
    /**
     * Current server utility, whose getBaseUrlInUse gives the base URL for each request; it is
     * swapped and restored under this object's lock during server validation, and read by the
     * synchronized request methods.
     */
    private OMCServerUtils _omcServerUtils;
    private static final String TAG = "OMCPortalClient";

    /**
     * Holder idiom: the instance, and with it the initial server setup in the constructor, is
     * created once, when getInstance first touches Holder.
     */
    private static final class Holder{
        private static final OMCPortalClient instance = new OMCPortalClient();
    }

    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Lint-only restriction; a value other than GET or POST adds no common parameters and sends no
     * HTTP call.
     */
    @IntDef({GET, POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface METHOD {}

    private OMCPortalClient(){

        // Only logs the base URL reported when validation completes; each request reads the in-use
        // URL again from _omcServerUtils.
        OMCServerUtils.ValidateCallback validateCallback = new OMCServerUtils.ValidateCallback() {
            @Override
            public void onCompletion(String baseUrlInUse, OMCError omcError) {
                LogUtil.v(TAG,String.format("get_inUseBaseUrlStr:%s",baseUrlInUse));
            }
        };

        // Checks a candidate base URL on behalf of OMCServerUtils by sending the whitelisted
        // validation API to it, then reports through validateServerResultCallback: a null error
        // for any successful portal response, or the portal error otherwise.
        OMCServerUtils.RequestServerAddress requestServerAddress = new OMCServerUtils.RequestServerAddress() {
            @Override
            public void validateServerMethod(String baseUrlToValidate, final OMCServerUtils.RequestServerResultCallback validateServerResultCallback) {
                OMCPortalCallback validateServerInfoCallback = new OMCPortalCallback() {
                    @Override
                    public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                        LogUtil.v(TAG,String.format("validate_success_response:%s",dataMap.toString()));
                        validateServerResultCallback.onCompletion("success response string",null);
                    }

                    @Override
                    public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                        validateServerResultCallback.onCompletion("response_error",omcError);
                    }
                };
                OMCServerUtils serverUtilsForValidate = new OMCServerUtils();
                serverUtilsForValidate.setBaseUrl(baseUrlToValidate);
                // 仅验证请求使用待验证地址，发出后恢复原有服务器配置
                synchronized (OMCPortalClient.this) {
                    OMCServerUtils serverUtilsInUse = _omcServerUtils;
                    OMCError error = initWithServerUtil(serverUtilsForValidate);
                    if (null == error){
                        OMCPortalRequest("ptl_ipvp_cmn_cmn007",null,validateServerInfoCallback);
                    }
                    // Restores the previous utility in every case, so later requests go back to
                    // the server that was in use before validation.
                    _omcServerUtils = serverUtilsInUse;
                }
            }
        };

        OMCServerUtils omcServerUtils = new OMCServerUtils();

        // The initial server comes from OMCServiceConfig's portal base URL, with the callbacks
        // above handed to OMCServerUtils for its validation.
        String initUrl = OMCServiceConfig.getInstance().getPortalBaseUrl();
        omcServerUtils.setBaseUrl(initUrl,true,validateCallback,requestServerAddress);
        initWithServerUtil(omcServerUtils);

    }

    /**
     * 单例
     * @return
     */
    public static OMCPortalClient getInstance(){
        return Holder.instance;
    }

    /**
     * Replaces the server utility used by later requests; a null argument leaves the current one
     * in place and returns the server-util error.
     */
    public synchronized OMCError initWithServerUtil(OMCServerUtils omcServerUtils){
        OMCError error = null;
        if (null == omcServerUtils){
            error = OMCError.getServerUtilError();
        }else{
            _omcServerUtils = omcServerUtils;
        }

        return error;
    }

    /**
     * portal接口方法
     *
     * @param apiName   接口名称
     * @param apiParametersMap  接口参数
     * @param portalCallback      接口回调
     * @return 请求接口的对象
     */
    public OMCPortalCall OMCPortalRequest(String apiName, Map<String, String> apiParametersMap,
                                          OMCPortalCallback portalCallback){
        // Defaults the HTTP method to GET.
        return OMCPortalRequest(apiName, apiParametersMap, GET, portalCallback);
    }

    public synchronized OMCPortalCall OMCPortalRequest(final String apiName, final Map<String, String> apiParametersMap,
                                          @METHOD final int method, final OMCPortalCallback portalCallback){
        // One-element array, so the Runnable below can store its result in a variable the method
        // reads.
        final OMCPortalCall[] omcPortalCall = new OMCPortalCall[1];
        // While the server utility is validating server info, the request is posted to its
        // validation thread and runs there later; otherwise it runs at once on the calling thread.
        if (_omcServerUtils.isValidatingServerInfo){
            Handler validateBaseUrlHandler = new Handler(_omcServerUtils.validateServerInfoThread.getLooper());
            validateBaseUrlHandler.post(new Runnable() {
                @Override
                public void run() {
                    omcPortalCall[0] = __omcPortalRequest(apiName,apiParametersMap,method,portalCallback);
                }
            });
        }else{
            omcPortalCall[0] = __omcPortalRequest(apiName,apiParametersMap,method,portalCallback);
        }

        return omcPortalCall[0];
    }

    private synchronized OMCPortalCall __omcPortalRequest(String apiName, Map<String, String> apiParametersMap,
                                             @METHOD int method, OMCPortalCallback portalCallback){
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        OMCPortalCall omcPortalCall = null;
        OMCError omcError = validateApiName(apiName);
        if (null != omcError){
            onError(portalCallback, omcPortalCall, omcError);
            return omcPortalCall;
        }

        // A null parameter map becomes an empty one, so the POST branch below has a map to add the
        // common parameters to.
        if (null == apiParametersMap){
            apiParametersMap = new ArrayMap<String, String>();
        }
        omcError = validateApiParameters(apiParametersMap);
        if (null != omcError){
            onError(portalCallback, omcPortalCall, omcError);
            return omcPortalCall;
        }

        // Load scheme host port path
        URL portalBaseURL = null;
        try {
            // The base URL is read from the current server utility on each request, so a swap
            // through initWithServerUtil takes effect on the next one; an unparsable URL ends with
            // the portal address error.
            portalBaseURL = new URL(_omcServerUtils.getBaseUrlInUse());
        } catch (MalformedURLException e) {
            omcError = OMCError.getPortalAddressError();
            onError(portalCallback, omcPortalCall, omcError);
            return omcPortalCall;
        }

        String schemeStr = portalBaseURL.getProtocol();
        String hostStr = portalBaseURL.getHost();
        int portInt = portalBaseURL.getPort();
        String pathStr = null;
        // Joins base path and API name with one slash: /v1/ or /v1 with API name x both give
        // /v1/x, and an empty path gives /x.
        if (portalBaseURL.getPath().endsWith("/")){
            pathStr = portalBaseURL.getPath() + apiName;
        }else {
            pathStr = portalBaseURL.getPath() + "/" + apiName;
        }

        ArrayMap<String, String> headerMap = new ArrayMap<>();
        ArrayMap<String, String> queryMap = new ArrayMap<>();

        // Records the target host in OMCPortalParameter before the common parameters are read
        // below.
        OMCPortalParameter.getInstance().setServerAddress(hostStr);
        switch (method){
            case GET:
                // For GET, the common parameters go in first and the caller's after, so a caller
                // value replaces a common one with the same key.
                queryMap.putAll(OMCPortalParameter.getInstance().getParameters(
                        apiName.equals(GET_PORTAL_KEY)));
                queryMap.putAll(apiParametersMap);
                break;
            case POST:
                // For POST, the common parameters are written into the caller's own map, or the
                // empty one made above, replacing caller values with the same key; that map goes
                // to POST next to an empty query map.
                apiParametersMap.putAll(OMCPortalParameter.getInstance().getParameters(
                        apiName.equals(GET_PORTAL_KEY)));
                break;
        }


        OMCHttpCallback omcHttpCallback = new OMCHttpCallback() {
            @Override
            public void onResponse(OMCHttpCall omcHttpCall, final ArrayMap resBodyMap) {
                final OMCPortalCall omcPortalCall = new OMCPortalCall(omcHttpCall);

                // A non-zero or unreadable status ends with the portal error, and the body is not
                // delivered.
                OMCError omcError = validatePortalRes(resBodyMap);
                if (null != omcError){
                    onError(omcHttpCall, omcError);
                    return;
                }

                final ArrayMap dataMap;
                // Picks what the callback receives. A map under data is passed on alone: for
                // example, status 0 with data {a: 1} yields {a: 1}. A list under data leaves the
                // whole body, so the list stays reachable under its key. Anything else, including
                // a missing data field, is a data type error.
                Object data = resBodyMap.get("data");

                if (data instanceof Map){
                    dataMap = (ArrayMap) resBodyMap.get("data");
                }else if (data instanceof List){
                    dataMap = resBodyMap;
                }else{
                    onError(omcHttpCall, OMCError.getDataTypeError());
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        portalCallback.onResponse(omcPortalCall, dataMap);
                    }
                });
            }

            @Override
            public void onError(final OMCHttpCall omcHttpCall, final OMCError omcError) {
                final OMCPortalCall omcPortalCall = new OMCPortalCall(omcHttpCall);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        portalCallback.onError(omcPortalCall, omcError);
                    }
                });
            }
        };

        OMCHttpCall omcHttpCall = null;
        OMCHttpClient omcHttpClient = new OMCHttpClient();
        switch (method){
            case GET:
                omcHttpCall = omcHttpClient.GET(headerMap,
                        schemeStr, hostStr, portInt, pathStr, queryMap,
                        omcHttpCallback);
                break;
            case POST:
                omcHttpCall = omcHttpClient.POST(headerMap,
                        schemeStr, hostStr, portInt, pathStr,
                        queryMap, apiParametersMap,30L,
                        omcHttpCallback);
                break;
        }
        omcPortalCall = new OMCPortalCall(omcHttpCall);
        return omcPortalCall;
    }

    /**
     * 处理error的方法
     * @param portalCallback
     * @param omcPortalCall
     * @param omcError
     */
    private void onError(OMCPortalCallback portalCallback,
                                 OMCPortalCall omcPortalCall,
                                 OMCError omcError){
        // Every caller in this class passes a call object that is still null, so the callback's
        // onError receives null for the OMCPortalCall; posting to the main looper keeps error
        // delivery on the same thread as responses.
        final OMCPortalCallback lastCallback = portalCallback;
        final OMCPortalCall lastPortalCall = omcPortalCall;
        final OMCError lastError = omcError;

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lastCallback.onError(lastPortalCall, lastError);
            }
        });
    }

    private OMCError validateApiName(String apiName){
        LogUtil.d(TAG,"apiName:"+apiName+";init:"+OMCServiceConfig.getInstance().hasInit());
        // Null or empty names fail with the parameter error before the whitelist is consulted.
        if (TextUtils.isEmpty(apiName)){
            return OMCError.getParameterError(apiName);
        }
        // Whitelisted names return before the initialization check; any other non-empty name
        // requires OMCServiceConfig to have been initialized.
        for (int i = 0; i < whiteList.length;i++){
            if (whiteList[i].equals(apiName)){
                return null;
            }
        }
        if (!OMCServiceConfig.getInstance().hasInit()){
            OMCError error = OMCError.getInitError();
            return error;
        }
        return null;
    }

    private OMCError validateApiParameters(Map<String, String> apiParametersMap){
        // TODO: Validate apiParameterMap, returns an error.
        return null;
    }

    private OMCError validateCallback(OMCPortalCallback portalCallback){
        // TODO: Validate portalCallback, returns an error.
        return null;
    }

    private OMCError validatePortalRes(ArrayMap resBodyMap){
        // String.valueOf turns a missing status or message into the text null; such a status fails
        // to parse and leaves statusInt at -1. Examples: status 0, number or string, passes;
        // status 3 yields the portal error with code 3 and the errorMessage text; a missing status
        // yields code -1.
        String status = String.valueOf(resBodyMap.get("status"));
        String errorMessage = String.valueOf(resBodyMap.get("errorMessage"));
        int statusInt = -1;
        try{
            statusInt = Integer.parseInt(status);
            if (statusInt == 0){
                return null;
            }
        }catch (Exception e){
            LogUtil.e("portalClient", "Status is not number!", e);
        }
        return OMCError.getPortalError(statusInt, errorMessage);
    }
}
