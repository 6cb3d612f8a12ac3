/*
 * Singleton holding the common parameters for report requests. init stores the application
 * context, system type and portal URL, and setters update login type, location, public IP info and
 * the server base URL. addPubQuery appends timestamp, nonce and hmac query parameters to a URL.
 * addPubBody wraps a business JSON object under privateParam together with app, device, system,
 * network, login, location and IP fields. Until init has stored a context, addPubBody returns the
 * request unchanged, so init must come first.
 */
package com.brirevio.www.report;

import android.content.Context;

import com.brirevio.www.omcsdk.omcutils.DeviceIdUtils;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.bean.IpInfo;
import com.brirevio.www.report.bean.Location;
import com.brirevio.www.report.util.MessageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求必要参数组装。通过单例模式实现。
 */
public class ReportParameter {


    private static final String TAG = "ReportParameter";

    private static final class Holder {
        private static final ReportParameter instance = new ReportParameter();
    }

    private ReportParameter() {}

    public static ReportParameter getInstance() {
        return Holder.instance;
    }

    // **************************************
    // 常规参数
    // **************************************
    private Context mContext;

    private String mSystemType;
    private String mPortalBaseUrl;

    // **************************************
    // 公参
    // **************************************
    private String mLoginType = "0"; // 登录用户类型
    /**
     * Location and IpInfo start as empty objects so that addPubBody can serialize them before any
     * setter runs.
     */
    private Location mLocation = new Location(); // 地理位置信息
    private IpInfo mIpInfo = new IpInfo(); // 公网IP信息
    // **************************************
    // 默认配置
    // **************************************
    private String baseUrl = "https://report-server.example/report/v2/"; // 上报请求根路径

    /**
     * 初始化，需尽量保证成功初始化。
     *
     * @param systemType    使用的系统类型
     * @param portalBaseUrl 系统初始化地址
     */
    public void init(Context context, String systemType, String portalBaseUrl) {
        // A null context leaves every field as it was, so addPubBody keeps returning the bare
        // request.
        if (context == null) {
            LogUtil.e(TAG, "初始化时使用的上下文为空！！！");
            return;
        }
        // Keeping the application context means an Activity passed to init is not retained.
        mContext = context.getApplicationContext();
        mSystemType = systemType;
        mPortalBaseUrl = portalBaseUrl;
        LogUtil.d(TAG, "init with type:" + systemType + ";portal:" + portalBaseUrl);
    }

    /**
     * 获取默认上报服务器地址
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 设置默认上报服务器地址
     *
     * @param baseUrl 服务器地址
     */
    public void setBaseUrl(String baseUrl) {
        LogUtil.d(TAG, "设置Report服务器地址:" + baseUrl);
        this.baseUrl = baseUrl;
    }

    /**
     * 获取系统初始化地址
     */
    public String getPortalBaseUrl() {
        return mPortalBaseUrl;
    }

    /**
     * 设置系统初始化地址
     *
     * @param baseUrl 初始化地址
     */
    public void setPortalBaseUrl(String baseUrl) {
        LogUtil.d(TAG, "设置Portal地址:" + baseUrl);
        this.mPortalBaseUrl = baseUrl;
    }

    /**
     * 设置用户登录状态
     *
     * @param hasLogin true为已登录，false为游客
     */
    public void setLoginType(boolean hasLogin) {
        LogUtil.d(TAG, "设置登录状态:" + hasLogin);
        // Login state is sent as the string "1" or "0" in the loginType field.
        if (hasLogin) mLoginType = "1";
        else mLoginType = "0";
    }

    /**
     * 设置地区信息
     *
     * @param location 地区信息
     */
    public void setLocation(Location location) {
        // Null is ignored and the previous location kept, whereas setIpInfo replaces null with an
        // empty IpInfo.
        if (location == null) return;
        LogUtil.d(TAG, "设置地区信息:" + location.toJSONObject());
        this.mLocation = location;
    }

    /**
     * 设置公网ip及运营商信息
     *
     * @param info ip信息
     */
    public void setIpInfo(IpInfo info) {
        if (info == null) info = new IpInfo();
        LogUtil.d(TAG, "设置公网IP信息:" + info.toJSONObject());
        this.mIpInfo = info;
    }

    // ********** 公共请求参数 **********

    /**
     * 拼装公共URL参数，包括：<br/>
     * 当前时间戳（单位：秒）、<br/>
     * 随机字符串nonce、<br/>
     * 签名字段hmac（由时间戳字段和随机字符串计算得到）。
     *
     * @param originalUrl 原始url
     * @return 返回拼接了公共参数后的url。参数自动拼接至url末尾。<br/>
     * 例如：<br/> url==/a/b ---> /a/b?name1=xxx&name2=xxx&...<br/>
     * url==/a/b?hobby=baseball ---> /a/b?hobby=baseball&name1=xxx&name2=xxx&...<br/>
     */
    public String addPubQuery(String originalUrl) {
        // Whole seconds: 1234567 ms gives "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = MessageUtil.getNonceString();
        // hmac is computed from the same timestamp and nonce appended below, so the three values
        // go out together.
        String hmac = MessageUtil.getHmac(timestamp, nonce);

        StringBuilder url = new StringBuilder(originalUrl);
        // A bare URL gets "?" to start the query, and one that already has a query gets "&" to
        // continue it.
        if (originalUrl.contains("?")) url.append("&");
        else url.append("?");
        url.append("timestamp=").append(timestamp)
                .append("&nonce=").append(nonce)
                .append("&hmac=").append(hmac);
        LogUtil.d(TAG, "url:" + url);
        return url.toString();
    }

    /**
     * 拼装约定公参及系统级公参
     *
     * @param request 原始JSON参数对象
     * @return 公共参数+原始参数的组合
     */
    public JSONObject addPubBody(JSONObject request) {
        // Before init the caller's JSON is returned as it is, without common fields or the
        // privateParam wrapper.
        if (mContext == null) {
            LogUtil.e(TAG, "尚未初始化公参！");
            return request;
        }
        if (mLocation == null) mLocation = new Location();
        if (mIpInfo == null) mIpInfo = new IpInfo();

        JSONObject pubBody = new JSONObject();
        // A JSONException stops filling at the failing key, yet the partly filled pubBody is still
        // returned.
        try {
            // ReportTime 上报时间
            pubBody.put("reportTime", MessageUtil.getTime());

            // AppName 应用名
            pubBody.put("appName", MessageUtil.getAppName(mContext));

            // AppId 应用标识
            pubBody.put("appId", MessageUtil.getAppId(mContext));

            // DeviceId 设备标识码
            if (LogUtil.debug()) {
                // Debug builds send a fixed device id instead of the one from DeviceIdUtils.
                pubBody.put("deviceId", "00000000");
            } else {
                pubBody.put("deviceId", new DeviceIdUtils().getDeviceId(mContext));
            }

            // VersionName 应用版本名称
            pubBody.put("versionName", MessageUtil.getVersionName(mContext));

            // PlatformType 平台类型
            pubBody.put("platformType", MessageUtil.getPlatformType());

            // SystemInfo 系统版本
            pubBody.put("systemInfo", MessageUtil.getSystemInfo());

            // SystemType 系统标识码
            pubBody.put("systemType", mSystemType);

            // NetworkType 网络类型
            pubBody.put("networkType", MessageUtil.getNetworkType(mContext));

            // LoginType 登录类型
            pubBody.put("loginType", mLoginType);

            // LocationInfo 地区信息
            pubBody.put("locationInfo", mLocation.toJSONObject());

            // IpInfo IP信息
            pubBody.put("ipInfo", mIpInfo.toJSONObject());

            // PrivateParam 业务参数
            pubBody.put("privateParam", request);

        } catch (JSONException e) {
            LogUtil.e("JSONException", "ReportBean parse fail!");
        }
        LogUtil.d(TAG, "public body:" + pubBody);
        // The result nests the original request under privateParam; the caller's object is not
        // modified.
        return pubBody;
    }
}
