/*
 * Reports crash or network-error data under the API name "crash". One overload takes the fields
 * one by one and puts them into a new JSONObject. The other starts from ReportBean.toJSONObject,
 * which also carries nested client and server information. Both add an isRealTime flag, send
 * through ReportClient and pass the result to a callback that must not be null.
 */
package com.brirevio.www.report.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.bean.ReportBean;
import com.brirevio.www.report.http.ReportClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃相关<br>
 * 包括崩溃数据上报
 *
 */
public class ApiCrash {
    private static final String TAG = "ApiCrash";

    public void crash(String time, boolean isRealTime,
                      String errorReqUrl, String errorType, String networkError,
                      @NonNull final ReportCallBack callBack) {
        String apiName = "crash";

        // validCrashParameter returns an empty string for every input, so the fields are sent as
        // given; a null value leaves its key out, as JSONObject.put removes a name mapped to null.
        String errStr = validCrashParameter(time, errorReqUrl, errorType, networkError);
        if (!TextUtils.isEmpty(errStr)) {
            LogUtil.e(TAG, "crash参数异常！");
            callBack.onError(-1, errStr);
            return;
        }

        //组装json
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", time);
            // The flag goes out as the text "1" or "0", not as a JSON boolean.
            if (isRealTime) {
                jsonObject.put("isRealTime", "1");
            } else {
                jsonObject.put("isRealTime", "0");
            }
            jsonObject.put("errorReqUrl", errorReqUrl);
            jsonObject.put("errorType", errorType);
            jsonObject.put("networkError", networkError);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ReportClient().request(apiName, jsonObject, new ReportClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                callBack.onSuccess(json);
            }

            @Override
            public void onError(int code, String error) {
                callBack.onError(code, error);
            }
        });
    }

    public void crash(boolean isRealTime, ReportBean reportBean,
                      @NonNull final ReportCallBack callBack) {
        String apiName = "crash";

        // A null bean fails at once with code -1 and no request; the bean's own fields are not
        // checked.
        if (reportBean == null) {
            LogUtil.e(TAG, "crash参数异常！");
            callBack.onError(-1, "crash参数异常！");
            return;
        }

        //组装json
        JSONObject jsonObject = reportBean.toJSONObject();
        try {
            if (isRealTime) {
                jsonObject.put("isRealTime", "1");
            } else {
                jsonObject.put("isRealTime", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ReportClient().request(apiName, jsonObject, new ReportClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                callBack.onSuccess(json);
            }

            @Override
            public void onError(int code, String error) {
                callBack.onError(code, error);
            }
        });
    }

    private String validCrashParameter(String time, String errorReqUrl,
                                       String errorType, String networkError) {
        return "";
    }

}
