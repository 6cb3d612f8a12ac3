/*
 * Builds GET and POST requests from separate header, scheme, host, port, path and query parts,
 * then sends them asynchronously with OkHttp. Every public overload runs into one GET or private
 * POST builder: validate, fix the port, build the URL with Uri.Builder, add headers, then call
 * execute. A validation failure calls onError at once with a null call and makes the method return
 * null. Otherwise execute sends the request with either the shared OMCClientManager client or a
 * fresh one, and the outcome arrives later through OMCHttpCallback. Only a 200 reply is parsed and
 * delivered; 307 and 308 are re-sent to the Location URL; other codes and I/O failures become
 * errors and are sent to ReportManager.
 */
package com.brirevio.www.omcsdk.omcprotocol.omchttp;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;
import com.brirevio.www.omcsdk.omcutils.SSLContextUtil;
import com.brirevio.www.report.ReportManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OMCHttpClient {
    private static final String TAG = "OMCHttpClient";
    private static final int DEFAULT_PORT = 80;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Uses the shared client (newClient false) with the caller's timeout.
     */
    public OMCHttpCall GET(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                           int portInt, String pathStr, ArrayMap<String, String> queryMap,
                           Long timeSecLong, @NonNull OMCHttpCallback omcCallback) {
        return GET(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, timeSecLong,
                false, omcCallback);
    }

    /**
     * Validation errors are delivered on the caller's thread before this returns null; all later
     * outcomes arrive on OkHttp's background thread.
     */
    public OMCHttpCall GET(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                           int portInt, String pathStr, ArrayMap<String, String> queryMap,
                           Long timeSecLong,
                           boolean newClient, @NonNull OMCHttpCallback omcCallback) {
        //1、参数检查
        OMCError omcError = validateInputData(headerMap, schemeStr, hostStr,
                portInt, pathStr, queryMap, null, omcCallback);
        if (null != omcError) {
            omcCallback.onError(null, omcError);
            return null;
        }

        // validatePort has already rejected values above 65535 and below -1, so only -1 reaches
        // this branch. Example: scheme "HTTPS" with port -1 becomes 443, and "http" with -1
        // becomes 80.
        if (portInt > 65535 || portInt < 0) {
            portInt = "https".equalsIgnoreCase(schemeStr) ? 443 : DEFAULT_PORT;
        }
        //2、根据入参构建URL
        Uri.Builder httpUrlBuilder = new Uri.Builder();
        httpUrlBuilder.scheme(schemeStr).encodedAuthority(hostStr + ":" + portInt).path(pathStr);
        // queryMap is read here without a null check, so callers with no parameters pass an empty
        // map. Parameters are appended in the ArrayMap's index order.
        for (int i = 0; i < queryMap.size(); i++) {
            httpUrlBuilder.appendQueryParameter(queryMap.keyAt(i), queryMap.valueAt(i));
        }
        String requestURL = httpUrlBuilder.build().toString();

        //3、构建Request对象，设置请求相关参数，如：请求方式、请求参数等
        Request.Builder requestBuilder = new Request.Builder()
                .url(requestURL);
        // A null headerMap adds no headers. addHeader keeps repeated names instead of replacing
        // them.
        for (int i = 0; headerMap != null && i < headerMap.size(); i++) {
            requestBuilder.addHeader(headerMap.keyAt(i), headerMap.valueAt(i));
        }

        //4、执行请求，客户端发出请求并要求服务器响应
        Call call = execute(timeSecLong, requestBuilder.build(), requestURL, newClient, omcCallback);
        // The wrapper lets the caller cancel the call; a cancelled call then reaches onError with
        // the cancel error from the enqueue callback.
        return new OMCHttpCall(call);
    }

    /**
     * 30 seconds equals OMCClientManager's default, so the shared client is reused as is and no
     * copy is built.
     */
    public OMCHttpCall GET(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                           int portInt, String pathStr, ArrayMap<String, String> queryMap,
                           @NonNull OMCHttpCallback omcCallback) {
        return GET(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, 30L, omcCallback);
    }


    public OMCHttpCall POST(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                            int portInt, String pathStr, ArrayMap<String, String> queryMap,
                            String bodyJsonStr, Long timeSecLong, @NonNull OMCHttpCallback omcCallback) {
        return POST(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, bodyJsonStr,
                timeSecLong, false, omcCallback);
    }

    public OMCHttpCall POST(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                            int portInt, String pathStr, ArrayMap<String, String> queryMap,
                            String bodyJsonStr, Long timeSecLong, boolean newClient,
                            @NonNull OMCHttpCallback omcCallback) {
        // Only null is rejected; an empty string is sent as a zero-length body with the JSON
        // content type.
        OMCError omcError = validateBody(bodyJsonStr);
        if (null != omcError) {
            omcCallback.onError(null, omcError);
            return null;
        }

        RequestBody requestBody = RequestBody.create(JSON, bodyJsonStr);
        return POST(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, requestBody,
                timeSecLong, newClient, omcCallback);
    }

    public OMCHttpCall POST(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                            int portInt, String pathStr, ArrayMap<String, String> queryMap,
                            Map<String, String> bodyMap, Long timeSecLong,
                            @NonNull OMCHttpCallback omcCallback) {
        return POST(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap,
                bodyMap, timeSecLong, false, omcCallback);
    }

    public OMCHttpCall POST(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                            int portInt, String pathStr, ArrayMap<String, String> queryMap,
                            Map<String, String> bodyMap, Long timeSecLong,
                            boolean newClient, @NonNull OMCHttpCallback omcCallback) {
        // A null map is rejected here because the loop below iterates it directly.
        OMCError omcError = validateBody(bodyMap);
        if (null != omcError) {
            omcCallback.onError(null, omcError);
            return null;
        }

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Fields follow the map's iteration order, and a null value is sent as an empty field, so
        // {"a": null} posts "a=".
        for (String name : bodyMap.keySet()) {
            String value = bodyMap.get(name);
            if (value == null) value = "";
            bodyBuilder.add(name, value);
        }

        RequestBody requestBody = bodyBuilder.build();
        return POST(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, requestBody,
                timeSecLong, newClient, omcCallback);
    }

    /**
     * Shared POST path. It repeats GET's URL and header steps and attaches the body, which
     * validateInputData checks again for null.
     */
    private OMCHttpCall POST(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                             int portInt, String pathStr, ArrayMap<String, String> queryMap,
                             RequestBody body, Long timeSecLong, boolean newClient,
                             @NonNull OMCHttpCallback omcCallback) {
        //1、参数检查
        OMCError omcError = validateInputData(headerMap, schemeStr, hostStr,
                portInt, pathStr, queryMap, body, omcCallback);
        if (null != omcError) {
            omcCallback.onError(null, omcError);
            return null;
        }

        if (portInt > 65535 || portInt < 0) {
            portInt = "https".equalsIgnoreCase(schemeStr) ? 443 : DEFAULT_PORT;
        }
        //2、根据入参构建URL
        Uri.Builder httpUrlBuilder = new Uri.Builder();
        httpUrlBuilder.scheme(schemeStr).encodedAuthority(hostStr + ":" + portInt).path(pathStr);
        for (int i = 0; i < queryMap.size(); i++) {
            httpUrlBuilder.appendQueryParameter(queryMap.keyAt(i), queryMap.valueAt(i));
        }
        String requestURL = httpUrlBuilder.build().toString();

        //3、构建Request对象，设置请求相关参数，如：请求方式、请求参数等
        Request.Builder requestBuilder = new Request.Builder().url(requestURL);
        for (int i = 0; headerMap != null && i < headerMap.size(); i++) {
            requestBuilder.addHeader(headerMap.keyAt(i), headerMap.valueAt(i));
        }
        Request request = requestBuilder
                .url(requestURL)
                .post(body)
                .build();

        //4、执行请求，客户端发出请求并要求服务器响应
        Call call = execute(timeSecLong, request, requestURL, newClient, omcCallback);
        return new OMCHttpCall(call);
    }

    /**
     * Picks the client, enqueues the request and returns the Call at once, before any response.
     * httpUrl is used only for logs and reports, and it stays the first URL across redirects.
     */
    private Call execute(final long time, final Request request, final String httpUrl, final boolean newClient,
                         final OMCHttpCallback omcCallback) {
        LogUtil.d(TAG, "new Client:" + newClient);
        OkHttpClient client;
        if (newClient) {
            // A fresh client gets its own timeouts, debug logging and, if SSLContextUtil is
            // initialised, its SSL settings, instead of the shared client's state.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(time, TimeUnit.SECONDS)//设置连接超时时间
                    .readTimeout(time, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(time, TimeUnit.SECONDS);
            if (LogUtil.debug()) {
                //OkHttp log插拔
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                        new HttpLoggingInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                Log.d("HttpLoggingInterceptor", message);
                            }
                        });
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addNetworkInterceptor(logging);
            }
            if (SSLContextUtil.getInstance().hasInit()) {
                clientBuilder.hostnameVerifier(SSLContextUtil.getInstance().getHostnameVerifier())
                        .sslSocketFactory(SSLContextUtil.getInstance().getSSLContext().getSocketFactory());
            }
            client = clientBuilder.build();
        } else {
            // The shared client has the SSL settings only if OMCClientManager.updateClient ran
            // after SSLContextUtil was initialised.
            client = OMCClientManager.getInstance().getClient(time);
        }

        //发起网络请求
        Call callReturn = client.newCall(request);

        LogUtil.v(TAG, "发起请求:" + httpUrl);
        callReturn.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                OMCHttpCall omcHttpCall = new OMCHttpCall(call);
                // OMCHttpCall.cancel makes OkHttp fail the call with isCanceled() true, so the
                // caller receives the dedicated cancel error instead of the I/O message.
                if (call.isCanceled()) {
                    omcCallback.onError(omcHttpCall, OMCError.getHttpCancelError());
                } else {
                    OMCError omcError = validateIOException(e);
                    omcCallback.onError(omcHttpCall, omcError);
                }
                // Error code: -1000
                String errorDes = "-1000;" + e.getMessage();
                // Runs after the callback for every failure, cancellations included.
                ReportManager.getInstance().report(httpUrl, "100", errorDes);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final OMCHttpCall omcHttpCall = new OMCHttpCall(call);
                OMCError omcError = validateResponse(response);
                if (null != omcError) {
                    omcCallback.onError(omcHttpCall, omcError);
                } else {
                    // Only 200 counts as success: a 204 or 201, for example, falls to the last
                    // branch and is delivered as an error.
                    if (response.code() == 200) {
                        String resStr = response.body().string();
                        LogUtil.v(TAG, "收到响应：" + "httpUrl=" + httpUrl + "\nrev=" + resStr);
                        ArrayMap resMap = OMCJsonUtils.toArrayMap(resStr);
                        omcCallback.onResponse(omcHttpCall, resMap);
                    }else if (response.code() == 307 || response.code() == 308) {
                        String location = response.header("Location");
                        LogUtil.i(TAG, "location:" + location);
                        //重定向请求
                        if (location != null){
                            // The builder keeps the method and body, and the timeout and client
                            // choice are reused, so the callback receives the redirected request's
                            // outcome. The new Call is not returned, so the OMCHttpCall the caller
                            // holds still refers to the first request.
                            execute(time, request.newBuilder().url(location).build(), httpUrl, newClient, omcCallback);
                        } else {
                            omcCallback.onError(omcHttpCall, OMCError.getHttpError(response.code(), response.message()));
                        }
                    } else {
                        omcCallback.onError(omcHttpCall, OMCError.getHttpError(response.code(), response.message()));
                        LogUtil.d(TAG, "httpUrl=" + httpUrl + "\ncode=" + response.code());
                        // Example: a 500 reply with message "Internal Server Error" is reported as
                        // "500;Internal Server Error".
                        String errorDes = response.code() + ";" + response.message();
                        ReportManager.getInstance().report(httpUrl, "100", errorDes);
                    }
                    // Closes the response after every branch here, including after a redirect has
                    // been re-sent.
                    response.close();
                }
            }
        });
        return callReturn;
    }

    /**
     * JSON-string POST with the default 30-second timeout and the shared client.
     */
    public OMCHttpCall POST(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                            int portInt, String pathStr, ArrayMap<String, String> queryMap,
                            String bodyJson, @NonNull OMCHttpCallback omcCallback) {
        return POST(headerMap, schemeStr, hostStr, portInt, pathStr, queryMap, bodyJson, 30L, omcCallback);
    }

    /**
     * Runs the checks in a fixed order (header, scheme, host, port, path, query, callback, body)
     * and returns the first error found, or null when all pass. A null header map or body skips
     * its check, which is how GET passes a null body.
     */
    private OMCError validateInputData(ArrayMap<String, String> headerMap, String schemeStr, String hostStr,
                                       int portInt, String pathStr, ArrayMap<String, String> queryMap,
                                       RequestBody body, OMCHttpCallback omcCallback) {
        OMCError omcError;
        if (null != headerMap) {
            omcError = validateHeader(headerMap);
            if (null != omcError) {
                return omcError;
            }
        }

        omcError = validateScheme(schemeStr);
        if (null != omcError) {
            return omcError;
        }

        omcError = validateHost(hostStr);
        if (null != omcError) {
            return omcError;
        }

        omcError = validatePort(portInt);
        if (null != omcError) {
            return omcError;
        }

        omcError = validatePath(pathStr);
        if (null != omcError) {
            return omcError;
        }

        omcError = validateQuery(queryMap);
        if (null != omcError) {
            return omcError;
        }

        omcError = validateCallback(omcCallback);
        if (null != omcError) {
            return omcError;
        }

        if (null != body) {
            omcError = validateBody(body);
            if (null != omcError) {
                return omcError;
            }
        }

        return omcError;
    }

    private OMCError validateHeader(ArrayMap<String, String> map) {
        OMCError ret = null;
        if (map == null) {
            ret = OMCError.getParameterError("header不能为null");
        }
        return ret;
    }

    private OMCError validateScheme(String scheme) {
        OMCError ret = null;
        return ret;
    }

    private OMCError validateHost(String host) {
        OMCError ret = null;
        return ret;
    }

    /**
     * Example: 70000 and -5 fail, 0 and 443 pass, and -1 passes to be replaced by the scheme's
     * default port.
     */
    private OMCError validatePort(int port) {
        OMCError ret = null;
        // The allowed range is 0 to 65535 inclusive; -1 (a URL without a port) takes the default port.
        if (port > 65535 || port < -1) {
            ret = OMCError.getHttpError("不合法的端口号。");
        }
        return ret;
    }

    private OMCError validatePath(String path) {
        OMCError ret = null;
        return ret;
    }

    private OMCError validateQuery(ArrayMap<String, String> queryMap) {
        OMCError ret = null;
        return ret;
    }

    private OMCError validateBody(RequestBody body) {
        OMCError ret = null;
        if (body == null) {
            ret = OMCError.getParameterError("Post请求的body不能为空！");
        }
        return ret;
    }

    private OMCError validateBody(String body) {
        OMCError ret = null;
        // Logs the whole body string at debug level before the null check.
        LogUtil.d(TAG, "bodyStr:" + body);
        if (body == null) {
            ret = OMCError.getParameterError("Post请求的body不能为空！");
        }
        return ret;
    }

    private OMCError validateBody(Map<String, String> body) {
        OMCError ret = null;
        // Logs the map at debug level; a null map is logged as "null" before being rejected.
        LogUtil.d(TAG, "bodyMap:" + body);
        if (body == null) {
            ret = OMCError.getParameterError("Post请求的body不能为空！");
        }
        return ret;
    }

    private OMCError validateCallback(OMCHttpCallback callback) {
        OMCError ret = null;
        return ret;
    }

    private OMCError validateResponse(Response response) {
        OMCError ret = null;
        if (response == null) {
            return OMCError.getHttpError("Http请求无响应");
        }
        return ret;
    }

    private OMCError validateIOException(IOException e) {
        // The error carries only the exception's message, which may be null; the exception itself
        // is logged in onFailure.
        return OMCError.getHttpError(e.getMessage());
    }
}
