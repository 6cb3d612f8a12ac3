/*
 * Probes the portal host taken from ReportParameter with ping, TCP ping and traceroute, all
 * started from one call. Each probe's completion callback writes its part into one shared
 * CrashServerInfo and passes it to the caller when isReady reports true. Progress lines are only
 * logged. A malformed URL or a null callback stops everything before any probe starts, and the
 * caller then gets no response.
 */
package com.brirevio.www.report.util;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.qiniu.netdiag.Output;
import com.brirevio.www.qiniu.netdiag.Ping;
import com.brirevio.www.qiniu.netdiag.TcpPing;
import com.brirevio.www.qiniu.netdiag.TraceRoute;
import com.brirevio.www.report.ReportParameter;
import com.brirevio.www.report.bean.CrashServerInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class ServerInfoUtil {

    private static final String TAG = "ServerInfoUtil";

    /**
     * Receives the shared info object from whichever probe callback finds it ready.
     */
    public interface CallBack {
        void onResponse(CrashServerInfo serverInfo);
    }

    /**
     * 获取服务器信息
     * @param callBack
     */
    public static void getServerInfo(final CallBack callBack){
        String url = ReportParameter.getInstance().getPortalBaseUrl();
        LogUtil.d(TAG, "服务器地址:" + url);
        URL portal = null;
        try {
            portal = new URL(url);
        } catch (MalformedURLException e) {
            LogUtil.e(TAG, "portal地址不是标准的URL。");
        }

        // The URL is parsed before the null callback check, so a bad URL is logged even when no
        // callback is given.
        if(callBack == null || portal == null){
            return;
        }

        final CrashServerInfo info = new CrashServerInfo();
        // Resolution holds "unknown" until the ping result overwrites it with the resolved IP.
        info.setResolution("unknown");

        // Five pings go to the host part of the URL only; the path and port are ignored here.
        Ping.start(portal.getHost(), 5, new Output() {
            @Override
            public void write(String str) {
                LogUtil.v(TAG, "ping:" + str);
            }
        }, new Ping.Callback() {
            @Override
            public void complete(Ping.Result result) {
                LogUtil.d(TAG, "ping result:" + result);
                info.setPing(result.result);
                info.setResolution(result.ip);
                if(info.isReady()){
                    callBack.onResponse(info);
                }
            }
        });

        int port = portal.getPort();
        // URL未指定端口时按协议取默认端口
        if (port > 65535 || port < 0) {
            String protocol = portal.getProtocol();
            LogUtil.d(TAG, "协议:" + protocol);
            if ("https".equals(protocol)) {
                port = 443;
            } else {
                port = 80;
            }
        }
        LogUtil.d(TAG, "端口号:" + port);
        TcpPing.start(portal.getHost(), port, 5, new Output() {
            @Override
            public void write(String str) {
                LogUtil.v(TAG, "TCPPing:" + str);
            }
        }, new TcpPing.Callback() {
            @Override
            public void complete(TcpPing.Result result) {
                LogUtil.d(TAG, "TcpPing result:" + result);
                // Stores the result's string form, or "null" if the result is null.
                info.setPingTCP(String.valueOf(result));
                if(info.isReady()){
                    callBack.onResponse(info);
                }
            }
        });

        TraceRoute.start(portal.getHost(), new Output() {
            @Override
            public void write(String str) {
                LogUtil.v(TAG, "trace:" + str);
            }
        }, new TraceRoute.Callback() {
            @Override
            public void complete(TraceRoute.Result result) {
                LogUtil.d(TAG, "trace result:" + result.content());
                info.setTrace(result.content());
                if(info.isReady()){
                    callBack.onResponse(info);
                }
            }
        });
    }


}
