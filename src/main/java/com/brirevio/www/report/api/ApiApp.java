/*
 * Reports app startup and app update events to the server through ReportClient, under the API
 * names "startup" and "update". Each public overload takes either no arguments (values read from
 * DataUtil), long times or Date times. Each converts its timestamps to strings with
 * MessageUtil.getTime and passes them to one private String-based method. That method validates,
 * builds a JSONObject, sends it and passes the server's success or error to a ReportCallBack that
 * may be null. A validation failure reports code -1 and sends nothing.
 */
package com.brirevio.www.report.api;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.http.ReportClient;
import com.brirevio.www.report.util.DataUtil;
import com.brirevio.www.report.util.MessageUtil;
import com.brirevio.www.report.util.StringUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App相关<br>
 * 包括app公共行为上报
 *
 */
public class ApiApp {
    private static final String TAG = "ApiApp";

    /**
     * Reads install, last-online and last-startup values from the DataUtil singleton;
     * lastOnlineTime is passed on as a raw long.
     */
    public void startup(ReportCallBack callBack) {
        startup(DataUtil.getInstance().getInstallTime(),
                        DataUtil.getInstance().getLastOnlineTime(),
                        DataUtil.getInstance().getLastStartupTime(),
                        callBack);
    }

    public void startup(long installTime, long lastOnlineTime, long lastStartupTime,
                        ReportCallBack callBack) {
        // Only the two timestamps go through MessageUtil.getTime; lastOnlineTime stays numeric so
        // it can be checked for being negative and sent as a number.
        startup(MessageUtil.getTime(installTime), lastOnlineTime, MessageUtil.getTime(lastStartupTime), callBack);
    }

    public void startup(Date installTime, long lastOnlineTime, Date lastStartupTime,
                        ReportCallBack callBack) {
        startup(MessageUtil.getTime(installTime), lastOnlineTime, MessageUtil.getTime(lastStartupTime), callBack);
    }

    private void startup(String installTime, long lastOnlineTime, String lastStartupTime,
                         ReportCallBack callBack) {

        String apiName = "startup";

        // A non-empty result means invalid input: lastOnlineTime = -5 yields the negative-duration
        // message, the callback gets onError(-1, message) and no request is made.
        String errStr = validStartupParameter(installTime, lastOnlineTime, lastStartupTime);
        if (!TextUtils.isEmpty(errStr)) {
            LogUtil.e(TAG, "startup参数异常！");
            if (callBack != null) {
                callBack.onError(-1, errStr);
            }
            return;
        }

        //组装json
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request below is still sent with whatever
        // keys were put before the failure.
        try {
            jsonObject.put("installTime", installTime);
            jsonObject.put("lastOnlineTime", lastOnlineTime);
            jsonObject.put("lastStartupTime", lastStartupTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求
        new ReportClient().request(apiName, jsonObject, new ReportClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callBack != null) {
                    callBack.onSuccess(json);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }
        });
    }

    /**
     * Reads install time, update time and the previous version name from DataUtil before
     * delegating.
     */
    public void update(ReportCallBack callBack) {
        update(DataUtil.getInstance().getInstallTime(),
                        DataUtil.getInstance().getUpdateTime(),
                        DataUtil.getInstance().getLastVersionName(),
                        callBack);
    }

    public void update(long installTime, long updateTime, String lastAppVersion,
                       ReportCallBack callBack) {
        update(MessageUtil.getTime(installTime), MessageUtil.getTime(updateTime), lastAppVersion, callBack);
    }

    public void update(Date installTime, Date updateTime, String lastAppVersion,
                       ReportCallBack callBack) {
        update(MessageUtil.getTime(installTime), MessageUtil.getTime(updateTime), lastAppVersion, callBack);
    }

    private void update(String installTime, String updateTime, String lastAppVersion,
                        ReportCallBack callBack) {

        String apiName = "update";

        String errStr = validUpdateParameter(installTime, updateTime, lastAppVersion);
        if (!TextUtils.isEmpty(errStr)) {
            LogUtil.e(TAG, "update参数异常！");
            if (callBack != null) {
                callBack.onError(-1, errStr);
            }
            return;
        }

        //组装json
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("installTime", installTime);
            jsonObject.put("updateTime", updateTime);
            // The version name goes through StringUtil.trans, while the two times are sent as
            // MessageUtil.getTime produced them.
            jsonObject.put("lastVersionName", StringUtil.trans(lastAppVersion));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ReportClient().request(apiName, jsonObject, new ReportClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if (callBack != null) {
                    callBack.onSuccess(json);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }
        });
    }

    private String validStartupParameter(String installTime, long lastOnlineTime,
                                         String lastStartupTime) {
        // Only lastOnlineTime is checked: -1 returns the error text, while zero and positive
        // values return the empty string that callers treat as valid.
        if (lastOnlineTime < 0) {
            return "lastOnlineTime为负数，累计运行时长统计错误！";
        }
        return "";
    }

    private String validUpdateParameter(String installTime, String updateTime,
                                        String lastAppVersion) {
        return "";
    }

}
