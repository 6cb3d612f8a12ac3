/*
 * Sends a request to the auth server and hands its outcome to an OMCPortalCallback on the main
 * thread. A request passes through overloads that default the headers to none and the method to
 * GET. It is then checked for a non-empty API name. The base URL from OMCServiceConfig, or
 * BASE_URL when that is empty, is split into scheme, host, port and a path with the API name
 * appended. Copies of the header and parameter maps go to a new OMCHttpClient, whose callback
 * reposts each result to the main looper. Early failures are reported through onError, and the
 * method returns null instead of a call object.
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
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class OMCAuthClient {
    /**
     * Fallback base URL, used only when OMCServiceConfig gives a null or empty auth base URL; its
     * path ends with a slash, so API names are appended to it directly.
     */
    private static final String BASE_URL = "http://203.0.113.87:3000/v1/";

    public static final int GET = 1;
    public static final int POST = 2;

    /**
     * Limits the method argument to GET or POST for lint checks only; with source retention
     * nothing checks it at run time, and any other value matches no case of the request switch, so
     * no HTTP call is made and the returned OMCPortalCall wraps null.
     */
    @IntDef({GET, POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface METHOD {}

    /**
     * Holder idiom: the instance is built when getInstance first touches Holder, and JVM class
     * initialization makes that happen exactly once, even across threads.
     */
    private static final class Holder{
        private static final OMCAuthClient instance = new OMCAuthClient();
    }

    private OMCAuthClient(){

    }

    public static OMCAuthClient getInstance(){
        return Holder.instance;
    }

    /**
     * portal接口方法
     *
     * @param apiName   接口名称
     * @param apiParametersMap  接口参数
     * @param authCallback      接口回调
     * @return 请求接口的对象
     */
    public OMCPortalCall OMCAuthRequest(String apiName, Map<String, String> apiParametersMap,
                                         OMCPortalCallback authCallback){
        // Passes null headers, which the full overload treats as an empty header map.
        return OMCAuthRequest(apiName, null, apiParametersMap, authCallback);
    }

    public OMCPortalCall OMCAuthRequest(String apiName, Map<String, String> apiHeaderMap,
                                        Map<String, String> apiParametersMap, OMCPortalCallback authCallback){
        // Defaults the HTTP method to GET.
        return OMCAuthRequest(apiName, apiHeaderMap, apiParametersMap, GET, authCallback);
    }

    public OMCPortalCall OMCAuthRequest(String apiName, Map<String, String> apiHeaderMap,
                                        Map<String, String> apiParametersMap,
                                        @METHOD int method, OMCPortalCallback authCallback){
        final OMCPortalCallback portalCallback = authCallback;
        // Captured by the HTTP callback below, so results reach the caller on the main thread
        // whatever thread OMCHttpClient reports them on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        // Stays null on every early-error return, so callers get null when validation or URL
        // parsing fails and learn the reason only through authCallback.
        OMCPortalCall omcAuthCall = null;

        OMCError omcError = validateApiName(apiName);
        if (null != omcError){
            onError(portalCallback, omcAuthCall, omcError);
            return omcAuthCall;
        }

        // A null parameter map is replaced by an empty one, so the validation and copying below
        // never see null.
        if (null == apiParametersMap){
            apiParametersMap = new ArrayMap<String, String>();
        }
        omcError = validateApiParameters(apiParametersMap);
        if (null != omcError){
            onError(portalCallback, omcAuthCall, omcError);
            return omcAuthCall;
        }

        // Load scheme host port path
        URL authBaseURL = null;
        try {
            String authBaseUrl = OMCServiceConfig.getInstance().getAuthBaseUrl();
            // TextUtils.isEmpty treats null and empty strings alike, so either one falls back to
            // BASE_URL; a configured value that does not parse as a URL ends the request with the
            // portal address error.
            authBaseURL = new URL(TextUtils.isEmpty(authBaseUrl) ? BASE_URL : authBaseUrl);
        } catch (MalformedURLException e) {
            omcError = OMCError.getPortalAddressError();
            onError(portalCallback, omcAuthCall, omcError);
            return omcAuthCall;
        }

        String schemeStr = authBaseURL.getProtocol();
        String hostStr = authBaseURL.getHost();
        // URL.getPort gives -1 when the base URL names no port, and that value is passed on
        // unchanged.
        int portInt = authBaseURL.getPort();
        String pathStr = null;
        // Joins base path and API name with exactly one slash: a base path of /v1/ or /v1 with API
        // name login both give /v1/login, and an empty path gives /login.
        if (authBaseURL.getPath().endsWith("/")){
            pathStr = authBaseURL.getPath() + apiName;
        }else{
            pathStr = authBaseURL.getPath() + "/" + apiName;
        }

        // Both maps are copied into fresh ArrayMaps, so the caller's own map objects are not
        // handed to OMCHttpClient.
        ArrayMap<String, String> headerMap = new ArrayMap<>();
        if (null != apiHeaderMap){
            headerMap.putAll(apiHeaderMap);
        }
        ArrayMap<String, String> queryMap = new ArrayMap<>();
        if (null != apiParametersMap){
            queryMap.putAll(apiParametersMap);
        }

        OMCHttpCallback omcHttpCallback = new OMCHttpCallback() {
            @Override
            public void onResponse(OMCHttpCall omcHttpCall, final ArrayMap resBodyMap) {
                // Each result wraps the reported OMCHttpCall in a new OMCPortalCall, a different
                // instance from the one OMCAuthRequest returned.
                final OMCPortalCall omcAuthCall = new OMCPortalCall(omcHttpCall);

                OMCError omcError = validatePortalRes(resBodyMap);
                if (null != omcError){
                    onError(omcHttpCall, omcError);
                }

                // The full response body, not a nested data field, is posted to the caller on the
                // main thread.
                final ArrayMap obj = resBodyMap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        portalCallback.onResponse(omcAuthCall, obj);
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
        // GET carries the parameters in the query map; POST passes the same query map plus a fixed
        // string argument.
        switch (method){
            case GET:
                omcHttpCall = omcHttpClient.GET(headerMap,
                        schemeStr, hostStr, portInt, pathStr, queryMap,
                        omcHttpCallback);
                break;
            case POST:
                omcHttpCall = omcHttpClient.POST(headerMap,
                        schemeStr, hostStr, portInt, pathStr, queryMap, "postTest",
                        omcHttpCallback);
                break;
        }
        omcAuthCall = new OMCPortalCall(omcHttpCall);
        return omcAuthCall;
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
        // onError receives null for the OMCPortalCall. Posting to the main looper instead of
        // calling directly means that, when the request is made on the main thread, the callback
        // runs only after the request method has returned.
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
        // Null or empty API names are rejected with the AAA address error before any URL is built.
        if (TextUtils.isEmpty(apiName)){
            return OMCError.getAAAAddressError();
        }
        return null;
    }

    private OMCError validateApiParameters(Map<String, String> apiParametersMap){
        // TODO: Validate apiParameterMap, returns an error.
        return null;
    }

    private OMCError validateCallback(OMCPortalCallback portalCallback){
        // TODO: Validate authCallback, returns an error.
        return null;
    }

    private OMCError validatePortalRes(ArrayMap resBodyMap){
        // TODO: Validate res from auth server. To judge if status is 0.
        return null;
    }
}
