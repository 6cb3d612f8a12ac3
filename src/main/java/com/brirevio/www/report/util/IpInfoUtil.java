/*
 * Fetches this device's public-IP details with one GET per getIpInfo call to the URL in sUrl,
 * parses the JSON body into IpInfo with Gson, and hands the outcome to the caller's HttpCallBack
 * on the main looper through post. All calls share one static client, with 10 s connect and read
 * timeouts, and one static URL that setUrl replaces for later requests. An error carries -1 when
 * there is no HTTP status (a bad URL, or a transport or read failure) and the status code
 * otherwise, including a 2xx whose body does not parse or is rejected.
 */
package com.brirevio.www.report.util;

import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.bean.IpInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up the public IP, country, region, city and ISP of this device at a public-IP service,
 * which answers a JSON object with those fields. Results are handed on on the main looper.
 */
public class IpInfoUtil {

    private static final String TAG = "IpInfoUtil";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private static String sUrl = "https://ip-info.example/json"; // 公网IP查询地址

    public interface HttpCallBack {
        void onSuccess(IpInfo ipInfo);

        void onError(int code, String error);
    }

    /**
     * 设置公网IP查询地址
     */
    public static void setUrl(String url) {
        LogUtil.d(TAG, "设置公网IP查询地址:" + url);
        sUrl = url;
    }

    public static void getIpInfo(final HttpCallBack callBack) {
        // Bound to the main looper so the callback runs on the main thread, whichever thread calls
        // getIpInfo and whichever dispatcher thread finishes the request.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request;
        try {
            // A URL OkHttp cannot parse throws IllegalArgumentException here; it is reported as -1
            // and nothing is sent.
            request = new Request.Builder().url(sUrl).get().build();
        } catch (IllegalArgumentException e) {
            post(handler, callBack, null, -1, e.getMessage());
            return;
        }
        // enqueue returns at once and both methods below run on an OkHttp dispatcher thread, which
        // is why every result goes through post.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "获取公网IP信息失败:" + e.getMessage());
                post(handler, callBack, null, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Read once, before the status check, because string() consumes the body; a
                    // missing body becomes "", which Gson turns into null, so the invalid-info
                    // branch reports it.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        post(handler, callBack, null, response.code(), response.message());
                        return;
                    }
                    IpInfo info = new Gson().fromJson(text, IpInfo.class);
                    if (info == null || !info.isValid()) {
                        post(handler, callBack, null, response.code(), "无效的IP信息:" + text);
                    } else {
                        post(handler, callBack, info, 0, null);
                    }
                } catch (JsonParseException e) {
                    // A malformed body keeps the HTTP status, e.g. 200, rather than -1, so the
                    // caller can tell it from a network failure.
                    post(handler, callBack, null, response.code(), e.getMessage());
                } catch (IOException e) {
                    post(handler, callBack, null, -1, e.getMessage());
                } finally {
                    // Runs on every path, the early return for a non-2xx status included,
                    // releasing the response.
                    response.close();
                }
            }
        });
    }

    private static void post(Handler handler, final HttpCallBack callBack, final IpInfo info,
                             final int code, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A non-null info alone selects onSuccess; code and error are then ignored.
                if (info != null) callBack.onSuccess(info);
                else callBack.onError(code, error);
            }
        });
    }
}
