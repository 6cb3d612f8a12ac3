/*
 * Reacts to system clock or time zone change broadcasts by asking OMCApiCommon for the server time
 * with the yyyyMMddHHmmss pattern. The callback here only logs the returned ServerTime or the
 * OMCError. Any other action is logged and otherwise ignored.
 */
package com.brirevio.www.omcsdk.omcutils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.bean.ServerTime;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;

/**
 * 时区及时间改变监听器
 * 获取到改变后更新服务器时间偏移量
 */

public class TimeChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "action:" + intent.getAction());
        // Both actions take the same path; equals is called on the constant, so a null action
        // simply fails the test.
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            OMCApiCommon.omcGetServerTime("yyyyMMddHHmmss", new OMCApiCallback<ServerTime>() {
                @Override
                public void onResponse(ServerTime apiData) {
                    LogUtil.d(TAG, "更新时间差:" + apiData);
                }

                @Override
                public void onError(OMCError omcError) {
                    LogUtil.e(TAG, "更新时间差失败:" + omcError);
                }
            });
        }
    }
}
