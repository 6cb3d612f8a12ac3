/*
 * Sends a user feedback report under the API name "feedback", carrying a category code, contact
 * details and the suggestion text. It validates the suggestion and builds a JSONObject whose
 * feedbackType value is the code string held by the FeedbackType enum. It sends that object
 * through ReportClient and forwards the result to a callback that must not be null.
 */
package com.brirevio.www.report.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.http.ReportClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈相关<br>
 * 包括意见反馈上报
 *
 */
public class ApiCollection {
    private static final String TAG = "ApiCollection";

    public void feedback(FeedbackType feedbackType, String contactInfo,
                         String suggestion, @NonNull final ReportCallBack callBack) {

        String apiName = "feedback";

        // Only a null or empty suggestion is rejected, with onError(-1, ...) and no request;
        // contactInfo may be empty.
        String errStr = validFeedbackParameter(contactInfo, suggestion);
        if (!TextUtils.isEmpty(errStr)) {
            LogUtil.e(TAG, "feedback参数异常！");
            callBack.onError(-1, errStr);
            return;
        }

        //组装json
        JSONObject jsonObject = new JSONObject();
        try {
            // feedbackType must not be null because its type field is read directly; APP_CRASH,
            // for example, sends "TYPE_APP_CRASH".
            jsonObject.put("feedbackType", feedbackType.type);
            jsonObject.put("contactInfo", contactInfo);
            jsonObject.put("suggestion", suggestion);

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

    private String validFeedbackParameter(String contactInfo, String suggestion) {
        if (TextUtils.isEmpty(suggestion)) {
            return "反馈内容为空";
        }
        return "";
    }

    /**
     * Each constant carries the string code sent to the server as feedbackType, which differs from
     * the constant's own name.
     */
    public enum FeedbackType {

        /**
         * 卡顿
         */
        PLAYBACK_STALLING("TYPE_PLAYBACK_STALLING"),
        /**
         * 跳帧
         */
        PLAYBACK_OUT_OF_SYNC("TYPE_PLAYBACK_OUT_OF_SYNC"),
        /**
         * 广告较多
         */
        TOO_MANY_ADS("TYPE_TOO_MANY_ADS"),
        /**
         * 闪退
         */
        APP_CRASH("TYPE_APP_CRASH"),
        /**
         * 下载错误
         */
        DOWNLOAD_ERROR("TYPE_DOWNLOAD_ERROR"),
        /**
         * 其它
         */
        UNKNOWN("TYPE_UNKNOWN"),
        /**
         * 意见建议
         */
        ADVISE("TYPE_ADVISE");

        private String type;

        FeedbackType(String type) {
            this.type = type;
        }
    }

}
