/*
 * Reacts to connectivity broadcasts by fetching public IP information through IpInfoUtil and
 * storing the result in the ReportParameter singleton; a failed fetch is only logged.
 */
package com.brirevio.www.report.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.ReportParameter;
import com.brirevio.www.report.bean.IpInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";
    /**
     * Static, so only one broadcast per process is skipped, shared by every instance of this
     * receiver.
     */
    private static boolean first = true;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 忽略注册时收到的首次广播
        if (first) {
            first = false;
            return;
        }
        // Other actions and a null intent are ignored.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            LogUtil.d(TAG, "网络状态发生变化。");
            IpInfoUtil.getIpInfo(new IpInfoUtil.HttpCallBack() {
                @Override
                public void onSuccess(IpInfo ipInfo) {
                    LogUtil.d(TAG, "获取公网IP信息成功:" + ipInfo.toJSONObject());
                    ReportParameter.getInstance().setIpInfo(ipInfo);
                }

                @Override
                public void onError(int errorCode, String error) {
                    LogUtil.e(TAG, "获取公网IP信息失败！");
                }
            });
        }
    }

}
