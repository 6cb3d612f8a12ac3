/*
 * Every outcome is posted to mMainHandler, whether building the request fails at once or OkHttp
 * answers later on its own thread. Failures report code -1 when there is no HTTP status and the
 * status code otherwise. The static CLIENT is shared by all instances, while each instance has its
 * own handler.
 */
package com.brirevio.www.report.http;

import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.ReportParameter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the report server: POSTs the public body around a report's private parameters to
 * baseUrl + apiName (with the public query) and hands on the JSON answer on the main looper. It does
 * not go through OMCHttpClient, whose failures are themselves reported here.
 */
public class ReportClient {

    private static final String TAG = "ReportClient";
    /**
     * This is the content type of every request body, and RequestBody.create encodes the string as
     * UTF-8 to match it.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single static client serves every ReportClient, so its connection pool and threads are
     * shared. Each timeout is 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Callbacks run on the main thread through this handler, so HttpCallBack code must not block.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallBack {
        void onSuccess(JSONObject json);

        void onError(int code, String error);
    }

    public void request(String apiName, JSONObject privateParam, final HttpCallBack callBack) {
        ReportParameter parameter = ReportParameter.getInstance();
        // No separator is inserted between the base URL and apiName.
        String url = parameter.addPubQuery(parameter.getBaseUrl() + apiName);
        String body = parameter.addPubBody(privateParam).toString();
        Request request;
        try {
            // url throws IllegalArgumentException for a malformed URL. That case is reported as
            // code -1 without any network call.
            request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "上报地址错误:" + url);
            error(callBack, -1, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "上报请求失败:" + e.getMessage());
                error(callBack, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status check, and a missing body counts as empty
                    // text.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // HTTP errors pass the status code and reason phrase, such as 404 and its
                        // message, not the body.
                        error(callBack, response.code(), response.message());
                        return;
                    }
                    // Empty or non-object text throws a JSONException, which is reported with the
                    // HTTP code, for example 200 for an HTML page.
                    final JSONObject json = new JSONObject(text);
                    // json is final so the Runnable can capture it; onSuccess runs later on the
                    // main thread.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(json);
                        }
                    });
                } catch (JSONException e) {
                    error(callBack, response.code(), "JSON解析失败:" + e.getMessage());
                } catch (IOException e) {
                    error(callBack, -1, e.getMessage());
                } finally {
                    // The response is closed on every path, including the early return.
                    response.close();
                }
            }
        });
    }

    /**
     * Every failure path goes through here, so onError runs on the main thread just like
     * onSuccess. callBack must not be null, because it is called without a check.
     */
    private void error(final HttpCallBack callBack, final int code, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(code, message);
            }
        });
    }
}
