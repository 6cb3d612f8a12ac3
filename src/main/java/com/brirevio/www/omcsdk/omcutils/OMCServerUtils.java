/*
 * Manages which portal base URL the SDK talks to. ServerInfo holds candidate URLs in ordered
 * groups, built either from one URL or from a JSON config. setBaseUrl and setServerInfoWithJson
 * install that info and, when validation is wanted, post a job to a background HandlerThread. The
 * job tries the groups in order and checks every URL of a group concurrently through the caller's
 * RequestServerAddress. It adopts the first URL that answers without error as the URL in use and
 * reports it through ValidateCallback, or reports a portal address error when no group yields one.
 * isValidatingServerInfo stays true from posting until the job ends.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Semaphore;

public class OMCServerUtils {
    private static final String TAG = "OMCServerUtils";
    /**
     * Set only once a URL is accepted: directly by the non-validating paths, or from a validation
     * callback thread.
     */
    private String _baseUrlInUse;
    private ServerInfo _serverInfo;

    /*
     * 服务器配置信息结构体
     */
    public class ServerInfo {
        public ServerInfo() {

        }

        public class BaseUrlInfo {
            public BaseUrlInfo() {

            }

            /**
             * URLs of one group, which are validated in parallel with each other.
             */
            public ArrayList<String> baseUrlsList;
        }

        /**
         * Groups in priority order. A later group is only tried after every requested URL of the
         * earlier ones failed.
         */
        public ArrayList<BaseUrlInfo> baseUrlInfoList;

        /**
         * A non-empty string becomes one group with one URL, and its scheme is not checked here.
         * Empty or null gives a portal address error and leaves the list null.
         */
        public OMCError initWithBaseUrlStr(String baseUrlStr) {
            OMCError error = null;
            if (!TextUtils.isEmpty(baseUrlStr)) {
                BaseUrlInfo baseUrlInfo = new BaseUrlInfo();
                baseUrlInfo.baseUrlsList = new ArrayList<String>();
                baseUrlInfo.baseUrlsList.add(baseUrlStr);
                baseUrlInfoList = new ArrayList<>();
                baseUrlInfoList.add(baseUrlInfo);
            } else {
                error = OMCError.getPortalAddressError();
            }

            return error;
        }

        /***** 通过服务器配置信息json字串生成格式化服务器配置信息 *****/
        public OMCError initWithJsonStr(String jsonStr) {
            OMCError error = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    Gson g = new Gson();
                    JsonElement je = g.fromJson(jsonStr, JsonElement.class);
                    JsonObject jo = je.getAsJsonObject();
                    JsonArray servers = jo.getAsJsonArray("servers");
                    baseUrlInfoList = new ArrayList<BaseUrlInfo>();
                    for (int m = 0; m < servers.size(); m++) {
                        JsonObject server = (JsonObject) servers.get(m);
                        JsonArray baseUrls = server.getAsJsonArray("baseUrls");
                        BaseUrlInfo baseUrlInfo = new BaseUrlInfo();
                        baseUrlInfo.baseUrlsList = new ArrayList<String>();
                        for (int n = 0; n < baseUrls.size(); n++) {
                            LogUtil.e(TAG, "url:" + baseUrls.get(n));
                            // 字符串元素取其值，避免 toString 带上引号
                            JsonElement url = baseUrls.get(n);
                            // Non-primitive entries are kept as their JSON text.
                            baseUrlInfo.baseUrlsList.add(url.isJsonPrimitive() ? url.getAsString() : String.valueOf(url));
                        }

                        baseUrlInfoList.add(baseUrlInfo);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "Portal地址配置错误: " + jsonStr);
                    error = OMCError.getDataTypeError();
                }
            } else {
                error = OMCError.getDataTypeError();
            }


            return error;
        }

        private void makeTestServerInfo() {
            BaseUrlInfo b = new BaseUrlInfo();
            b.baseUrlsList = new ArrayList<String>();
            b.baseUrlsList.add("http://portal.operator.example:8080/PortalServer-App//");
            b.baseUrlsList.add("http://portal.operator.example:8080/PortalServer-App/nw/");
            BaseUrlInfo c = new BaseUrlInfo();
            c.baseUrlsList = new ArrayList<String>();
            c.baseUrlsList.add("http://portal.operator.example:8080/PortalServer-App//");
            c.baseUrlsList.add("http://portal.operator.example:8080/PortalServer-App/ndddew/");
            BaseUrlInfo d = new BaseUrlInfo();
            d.baseUrlsList = new ArrayList<String>();
            d.baseUrlsList.add("http://portal.operator.example:8080/PortalServer-App//");
            d.baseUrlsList.add("http://portal.operator.example:8080/PortalServer-App/new/");

            baseUrlInfoList = new ArrayList<>();
            baseUrlInfoList.add(b);
            baseUrlInfoList.add(c);
            baseUrlInfoList.add(d);
        }
    }

    public HandlerThread validateServerInfoThread;
    public boolean isValidatingServerInfo;

    /**
     * The thread gets a random numeric suffix from 1 to 100000. It is created but not started;
     * validation starts it on first use.
     */
    public OMCServerUtils() {
        Random random = new java.util.Random();
        String threadName = "com.sumavision.validateserver" + (random.nextInt(100000) + 1);
        threadName = String.format(threadName);
        validateServerInfoThread = new HandlerThread(threadName);
        isValidatingServerInfo = false;
    }

    /*
     * 设置门户地址
     */
    public OMCError setBaseUrl(String baseUrlStr) {
        ServerInfo serverInfo = new ServerInfo();
        OMCError error = serverInfo.initWithBaseUrlStr(baseUrlStr);
        if (null == error) {
            _baseUrlInUse = baseUrlStr;
            _serverInfo = serverInfo;
        }

        return error;
    }

    /**
     * With needValidate, only the server info is replaced now, and the URL in use changes later
     * when validation succeeds; the previous URL stays in use meanwhile. Without it, the URL is
     * adopted at once.
     */
    public OMCError setBaseUrl(String baseUrlStr, boolean needValidate, ValidateCallback validateCallback, RequestServerAddress validateServerAddress) {
        ServerInfo serverInfo = new ServerInfo();
        OMCError error = serverInfo.initWithBaseUrlStr(baseUrlStr);
        if (null == error) {
            _serverInfo = serverInfo;

            if (needValidate) {
                validatePortalAddressWithServerInfo(_serverInfo, validateCallback, validateServerAddress);
            } else {
                _baseUrlInUse = baseUrlStr;
            }
        }

        return error;
    }

    /**
     * A parse error is reported twice: synchronously through the callback on the calling thread,
     * and as the return value. On success the return is null and the result arrives later through
     * the callback.
     */
    public OMCError setServerInfoWithJson(String jsonStr, ValidateCallback validateCallback, RequestServerAddress validateServerAddress) {
        ServerInfo serverInfo = new ServerInfo();
        OMCError error = serverInfo.initWithJsonStr(jsonStr);
        if (null == error) {
            _serverInfo = serverInfo;
            validatePortalAddressWithServerInfo(_serverInfo, validateCallback, validateServerAddress);
        } else {
            validateCallback.onCompletion("", error);
        }

        return error;
    }


    public String getBaseUrlInUse() {
        return _baseUrlInUse;
    }

    /*
     * 服务器验证请求回调
     */
    public interface ValidateCallback {
        public void onCompletion(String baseUrlInUse, OMCError err);
    }

    /*
     * 服务器请求结果
     */
    public interface RequestServerResultCallback {
        public void onCompletion(String requestResult, OMCError err);
    }


    /*
     * 服务器验证请求定义
     */
    public interface RequestServerAddress {
        public void validateServerMethod(String baseUrlStr,
                                         RequestServerResultCallback requestServerResultCallback);
    }

    private OMCError validateBaseUrl(String baseUrlStr) {
        OMCError error = null;
        if ((TextUtils.isEmpty(baseUrlStr))
                || (!baseUrlStr.startsWith("http"))) {
            error = OMCError.getPortalAddressError();
        }
        return error;
    }

    /**
     * Starts the shared thread only once and posts each job to its looper, so overlapping
     * validations queue up and run one after another.
     */
    private void validatePortalAddressWithServerInfo(final ServerInfo serverInfo, final ValidateCallback validateCallback, final RequestServerAddress validateServerAddress) {
        if (validateServerInfoThread.getState() == Thread.State.NEW) {
            validateServerInfoThread.start();
        }
        isValidatingServerInfo = true;
        Handler validateBaseUrlHandler = new Handler(validateServerInfoThread.getLooper());
        validateBaseUrlHandler.post(new Runnable() {
            @Override
            public void run() {

                if (serverInfo.baseUrlInfoList.size() > 0) {
                    // One-element arrays let the anonymous callbacks change these values, since
                    // captured locals must be effectively final.
                    boolean[] isFindedValidBaseUrl = new boolean[1];
                    isFindedValidBaseUrl[0] = false;

                    for (ServerInfo.BaseUrlInfo baseUrlInfo : serverInfo.baseUrlInfoList) {
                        // Created with one permit and drained at once, so the later acquire blocks
                        // this thread until a callback releases.
                        Semaphore semaphore = new Semaphore(1);
                        try {
                            semaphore.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                        int[] baseUrlLeftCount = new int[1];
                        baseUrlLeftCount[0] = 0;
                        // Counts only the URLs that will really be requested, so the countdown
                        // reaches zero at the last answer.
                        for (String baseUrlStr : baseUrlInfo.baseUrlsList) {
                            if (validateBaseUrl(baseUrlStr) == null) {
                                baseUrlLeftCount[0]++;
                            }
                        }

                        // 没有可验证的地址时不会有回调释放信号量
                        if (0 == baseUrlLeftCount[0]) {
                            continue;
                        }

                        for (String baseUrlStr : baseUrlInfo.baseUrlsList) {
                            if (validateBaseUrl(baseUrlStr) == null) {
                                // Each URL is checked on its own background thread. The
                                // RequestServerAddress implementation must call the callback once
                                // per URL for the countdown to finish.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                                        validateServerAddress.validateServerMethod(baseUrlStr, new RequestServerResultCallback() {
                                            @Override
                                            public void onCompletion(String requestResult, OMCError err) {
                                                // 各地址的验证结果在各自线程返回
                                                synchronized (baseUrlLeftCount) {
                                                    // Locking the shared counter keeps results from
                                                    // different threads from interleaving. An error only
                                                    // counts down.
                                                    if (null != err) {
                                                        LogUtil.v(TAG, String.format("__validate_error_baseurl:%s", baseUrlStr));
                                                    } else if (!isFindedValidBaseUrl[0]) {
                                                        // 只采用第一个验证成功的地址
                                                        LogUtil.v(TAG, String.format("__validate_success:%s", requestResult));
                                                        isFindedValidBaseUrl[0] = true;
                                                        _baseUrlInUse = baseUrlStr;

                                                        validateCallback.onCompletion(baseUrlStr, null);
                                                    }

                                                    baseUrlLeftCount[0]--;
                                                    // Releases once the last URL has answered or any
                                                    // success has been seen; the group is finished when
                                                    // either holds.
                                                    if ((0 == baseUrlLeftCount[0]) || isFindedValidBaseUrl[0]) {
                                                        semaphore.release();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }

                        try {
                            // Blocks until the group's outcome is known before moving to the next
                            // group.
                            semaphore.acquire();//信号量减一
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Breaking here means later groups are never requested after a success.
                        if (isFindedValidBaseUrl[0]) {
                            semaphore.release();
                            break;
                        }
                    }

                    // Reached without a success when every group failed or had no http URL.
                    if (!isFindedValidBaseUrl[0]) {
                        validateCallback.onCompletion("", OMCError.getPortalAddressError());
                    }

                    isValidatingServerInfo = false;
                } else {
                    // An empty server list fails at once without starting any request.
                    validateCallback.onCompletion("", OMCError.getPortalAddressError());
                    isValidatingServerInfo = false;
                }
            }
        });
    }
}
