/*
 * Turns a JavaScript bridge web view into a gateway that lets page scripts call portal, user, live
 * and on-demand services, and fetch or launch play addresses. Both constructors run init, which
 * registers four named handlers: a setup handshake, a portal API dispatcher, a config handler that
 * copies keys into the shared OMCPortalParameter singleton, and a player handler. The API
 * dispatcher maps the method to a portal path. When it gets one, it sends a generic portal request
 * and unwraps a single value from the reply; otherwise it calls a typed API class. The player path
 * chains asynchronous calls (channel or program lookup, an optional EPG search, then auth) before
 * onPlayUrl replies and may start a viewer. Results and failures go back as JSON objects with a
 * "result" or "error" key, built by the onOMCCallback and onOMCError helpers.
 */
package com.brirevio.www.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;

import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.OMCApiUser;
import com.brirevio.www.omcsdk.omcapi.OMCApiVod;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcapi.bean.Location;
import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcapi.bean.Resolution;
import com.brirevio.www.omcsdk.omcapi.bean.VodCategory;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerTools;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCallback;
import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;
import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Extends the bridge web view so that handlers registered by name can be called from page scripts,
 * each getting a response callback to answer through. This class keeps no fields of its own;
 * shared data is read from and written to the OMCPortalParameter and OMCPlayerSettings singletons.
 */
public class OMCWebView extends WVJBWebView {

    /**
     * Log tag shared by every LogUtil call in this class.
     */
    private static final String TAG = "OMCWebView";

    /** 注册到WebView的OMCSetup方法 */
    public static final String SETUP = "OMCSetup";
    /** 使用API扩展功能时，注册到WebView的OMCPortalAPI方法 */
    public static final String PORTAL_API = "OMCPortalAPI";
    /** 向WebView传入Portal配置参数时，注册到WebView的OMCPortalConfig方法 */
    public static final String PORTAL_CONFIG = "OMCPortalConfig";
    /** 获取播放链接时，注册到WebView的OMCPlayer方法 */
    public static final String PLAYER = "OMCPlayer";

    /** 请求方法的参数key名 */
    public static final String METHOD = "method";

    /** 获取区域列表 */
    public static final String METHOD_LOCATION = "reqLocations";
    /** 获取分辨率列表 */
    public static final String METHOD_RESOLUTION = "reqResolutions";

    /** 注册 */
    public static final String METHOD_REGISTER = "register";

    /** 登录 */
    public static final String METHOD_LOGIN = "login";
    /** 登出 */
    public static final String METHOD_LOGOUT = "logout";

    /** 直播分类列表 */
    public static final String METHOD_LIVE_CATE = "reqLiveCategories";
    /**
     * The live and on-demand method names below are matched in three places: getPathByMethod,
     * getKeyByMethod and the typed-API switch. A new name must be added consistently to all of
     * them.
     */
    public static final String METHOD_CHANNEL = "reqChannels";
    public static final String METHOD_EPG = "reqEPG";

    /**
     * On-demand method names. Each one maps to a portal path and a reply key, so requests using
     * them take the generic portal route.
     */
    public static final String METHOD_COLUMN = "reqColumns";
    public static final String METHOD_PROGRAM = "reqPrograms";
    public static final String METHOD_EPISODE = "reqEpisodes";

    /** 仅获取播放地址 */
    public static final String METHOD_URL = "getURL";
    /** 获取播放地址后直接播放 */
    public static final String METHOD_PLAY = "play";

    /** 参数key名 */
    public static final String PARAMS = "params";

    /** 区域相关参数 */
    public static final String PARAMS_CITY_NAME = "cityName";
    /**
     * Read together with cityName when a location list is requested; a missing key becomes an
     * empty string through optString.
     */
    public static final String PARAMS_COUNTY_NAME = "countyName";

    /** 用户相关参数 */
    public static final String PARAMS_USER = "user";
    /**
     * Password is read for both register and login; a missing key is sent as an empty string
     * rather than rejected.
     */
    public static final String PARAMS_PASSWORD = "password";
    /**
     * Phone number is read only by the register branch, which places it second in the
     * OMCApiUser.register argument list.
     */
    public static final String PARAMS_PHONE_NUMBER = "phoneNumber";
    /**
     * Token read from the register params and passed last to OMCApiUser.register; playback auth
     * instead takes its token from OMCPortalParameter.
     */
    public static final String PARAMS_TOKEN = "token";

    /** 通用的分类 ID */
    public static final String PARAMS_CATEGORY_ID = "categoryID";

    /** 开始，结束索引/下标 */
    public static final String PARAMS_START = "start";
    /**
     * The defaults for start and end differ by request: the channel list uses -1 when a key is
     * absent, while the program list uses 0.
     */
    public static final String PARAMS_END = "end";

    /** 频道名称 */
    public static final String PARAMS_CHANNEL_NAME = "channelName";
    /** 节目名称 */
    public static final String PARAMS_PROGRAM_NAME = "programName";
    /** 列表排序 */
    public static final String PARAMS_SORT_TYPE = "sortType";

    /** 频道 ID */
    public static final String PARAMS_CHANNEL_ID = "channelID";
    /** 开始，结束时间 */
    public static final String PARAMS_START_TIME = "startTime";
    /**
     * Start and end times for the EPG request are passed through as the caller's strings, with no
     * parsing or validation here.
     */
    public static final String PARAMS_END_TIME = "endTime";

    /** 点播栏目 ID */
    public static final String PARAMS_COLUMN_ID = "columnID";
    /** 年份 */
    public static final String PARAMS_YEAR = "year";
    /** 区域 */
    public static final String PARAMS_LOCATION = "location";

    /** 节目 ID */
    public static final String PARAMS_PROGRAM_ID = "programID";
    /** 资源 ID */
    public static final String PARAMS_ASSET_ID = "assetID";
    /** Provider ID*/
    public static final String PARAMS_PROVIDER_ID = "providerID";
    /** 剧集 ID */
    public static final String PARAMS_EPISODE_ID = "episodeID";

    /** 播放时间，（直播回看时的时间） */
    public static final String PARAMS_PLAY_DATE = "playDate";

    /** 请求地址参数名 */
    public static final String PATH = "path";

    /** 返回结果key */
    public static final String RESULT = "result";

    /** 返回错误key */
    public static final String ERROR = "error";

    /** 输入 JSON 解析失败提示 */
    public static final String JSON_ERROR =  "传入数据不是有效的JSON";

    /** 不支持的 method */
    public static final String METHOD_ERROR = "不支持的method:";

    /**
     * 初始化
     * @param context
     * @param attrs
     */
    public OMCWebView(Context context, AttributeSet attrs) {
        // Called when the view is inflated from layout XML; the attributes go straight to the
        // bridge web view.
        super(context, attrs);
        LogUtil.d(TAG, "OMCWebView: AttributeSet");
        // Runs in both constructors, so the four bridge handlers exist however the view is
        // created.
        init();
    }

    /**
     * 初始化
     * @param context
     */
    public OMCWebView(Context context) {
        // Programmatic constructor, used when the view is built in code rather than inflated.
        super(context);
        LogUtil.d(TAG, "OMCWebView: ");
        // Registration must happen here, before any page script calls a handler; an unregistered
        // name gets no answer from this class.
        init();
    }

    /** 获取请求地址 */
    private String getPathByMethod(String method, String path){
        // Chooses the portal path used by the generic request. The eight listed method names each
        // return a fixed, non-empty path, which sends them down the OMCPortalClient route. Any
        // other method falls through to the caller's own path.
        if (METHOD_LOCATION.equals(method)){//获取区域列表
            return "ptl_ipvp_cmn_cmn006";
        }else if (METHOD_RESOLUTION.equals(method)){//获取分辨率列表
            return "ptl_ipvp_cmn_cmn009";
        }else if (METHOD_LIVE_CATE.equals(method)){//获取直播分类列表
            return "ptl_ipvp_live_live003";

        }else if (METHOD_CHANNEL.equals(method)){//获取直播频道列表
            return "ptl_ipvp_live_live005";

        }else if (METHOD_EPG.equals(method)){//获取EPG列表
            return "ptl_ipvp_live_live008";

        }else if (METHOD_COLUMN.equals(method)){//请求获取点播栏目
            return "ptl_ipvp_vod_vod008";

        }else if (METHOD_PROGRAM.equals(method)){//请求获取点播栏目下的节目
            return "ptl_ipvp_vod_vod011";

        }else if (METHOD_EPISODE.equals(method)){//请求获取剧集列表
            return "ptl_ipvp_vod_vod012";

        }
        // For an unmapped method, the caller's "path" value is returned as given. optString yields
        // "" when it is absent, and that empty string is what sends the request to the typed-API
        // switch.
        return path;
    }

    /** 获取返回 key */
    private String getKeyByMethod(String method){
        // Names the key whose value is returned from a generic portal reply. For example, reqEPG
        // gives "epgs", so only dataMap.get("epgs") is sent back. Unmapped methods give "", and
        // the caller then returns the whole reply map.
        if (METHOD_LOCATION.equals(method)){//获取区域列表
            return "locations";

        }else if (METHOD_RESOLUTION.equals(method)){//获取分辨率列表
            return "resolutions";

        }else if (METHOD_LIVE_CATE.equals(method)){//获取直播分类列表
            return "liveCategoryList";

        }else if (METHOD_CHANNEL.equals(method)){//获取直播频道列表
            return "channelInfos";

        }else if (METHOD_EPG.equals(method)){//获取EPG列表
            return "epgs";

        }else if (METHOD_COLUMN.equals(method)){//请求获取点播栏目
            return "columns";

        }else if (METHOD_PROGRAM.equals(method)){//请求获取点播栏目下的节目
            return "programs";

        }else if (METHOD_EPISODE.equals(method)){//请求获取剧集列表
            return "programItems";

        }
        // The empty string signals "no unwrapping" to the onResponse handler of the generic portal
        // request.
        return "";
    }

    /** 初始化，注册事件 */
    private void init(){
        // Registers the handlers once per view instance. Each handler answers through its own
        // callback, so concurrent calls do not share reply state.
        LogUtil.d(TAG, "init");
        /** 注册 OMCSetup，用于确认桥接建立 */
        registerHandler(SETUP, new WVJBHandler<Object, Object>() {
            // Handshake handler: it ignores the payload and always answers with a fixed
            // confirmation string, so scripts can tell when the bridge is ready.
            @Override
            public void handler(Object data, final WVJBResponseCallback<Object> callback) {
                LogUtil.d(TAG, "OMCSetup data:" + data);
                // Replies with a plain string, not the JSON result wrapper the other handlers use.
                callback.onResult("建立成功");
            }
        });

        /* 注册 Portal API 请求 */
        registerHandler(PORTAL_API, new WVJBHandler<Object, Object>() {
            // Dispatcher for data requests. The payload must be a JSON object with "method", plus
            // optional "path" and "params". Any JSONException, whether from parsing or from inside
            // the synchronous part of the dispatch, is answered with JSON_ERROR.
            @Override
            public void handler(Object data, final WVJBResponseCallback<Object> callback) {
                LogUtil.d(TAG, "OMCPortalAPI handler");
                try {
                    // The bridge payload is turned into text first. A null payload becomes "null",
                    // which cannot be parsed as a JSON object, so it ends in the JSON error reply.
                    JSONObject parentObj = new JSONObject(String.valueOf(data));
                    // Declared final because the portal callback below reads it later to pick the
                    // reply key. A missing method becomes "".
                    final String method = parentObj.optString(METHOD);
                    String path = parentObj.optString(PATH);

                    LogUtil.d(TAG, "method:" + method + ";path:" + path);

                    /** 请求走 OMCPortalClient.getInstance().OMCPortalRequest，需要根据 method 来获取请求地址 */
                    path = getPathByMethod(method, path);
                    LogUtil.d(TAG, "path:" + path);

                    // A non-empty path, either mapped from the method or given by the caller,
                    // selects the generic portal request. An empty path falls back to the
                    // typed-API switch.
                    if (!TextUtils.isEmpty(path)){
                        // Every top-level param is flattened to a string with optString, so
                        // numbers become their text (for example 5 becomes "5") and nested objects
                        // become their JSON text.
                        Map<String, String> apiParametersMap = new ArrayMap<>();
                        JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                        if (null != paramsObj){
                            Iterator<String> iterator = paramsObj.keys();
                            while (iterator.hasNext()){
                                String key = iterator.next();
                                LogUtil.v(TAG, "key:" + key);
                                // JSONObject keys are unique, so each key is put once; a missing
                                // params object leaves the map empty, and the request is still
                                // sent.
                                apiParametersMap.put(key, paramsObj.optString(key));
                            }
                        }

                        // Copy made only so the anonymous callback can capture the path in its log
                        // lines.
                        final String finalPath = path;
                        OMCPortalClient.getInstance().OMCPortalRequest(path, apiParametersMap, new OMCPortalCallback() {

                            @Override
                            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                                LogUtil.i(TAG, finalPath + " data:" + dataMap);
                                // The whole reply map is the fallback result. It is replaced below
                                // only when a reply key exists for the method and is present in
                                // the reply.
                                Object onCallBackObj = dataMap;
                                /** 需要根据 method 来取对应内容 */
                                String key = getKeyByMethod(method);

                                // Example: method reqChannels with a reply containing
                                // "channelInfos" returns only that entry. If the key is missing,
                                // or the method has no key, the full map is sent back instead.
                                if (!TextUtils.isEmpty(key) && dataMap.containsKey(key)){
                                    onCallBackObj = dataMap.get(key);
                                }
                                // Wraps the chosen value under "result"; if OMCJsonUtils cannot
                                // convert it, the script gets JSON_ERROR instead.
                                onOMCCallback(callback, onCallBackObj);

                            }

                            @Override
                            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                                LogUtil.i(TAG, finalPath + " error callback");
                                // Portal failures become {"error": message}, using the error's
                                // message text.
                                onOMCError(callback, omcError);

                            }
                        });

                    }else {
                        ////////////////////////下面为直接使用 API 接口/////////////////////////////////////////////////////
                        switch (method) {
                            // Location list by city and county name; either name may be empty when
                            // params or keys are absent.
                            case METHOD_LOCATION: {//获取区域列表
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                // Empty defaults let the request go out even without a params
                                // object.
                                String cityName = "", countyName = "";
                                if (null != paramsObj) {
                                    cityName = paramsObj.optString(PARAMS_CITY_NAME);
                                    countyName = paramsObj.optString(PARAMS_COUNTY_NAME);
                                }
                                OMCApiCommon.getLocationList(cityName, countyName, new OMCApiCallback<List<Location>>() {
                                    @Override
                                    public void onResponse(List<Location> apiData) {
                                        LogUtil.i(TAG, "location list:" + apiData);
                                        // Passes the list of Location beans to be serialized under
                                        // "result".
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get location list error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }

                            case METHOD_RESOLUTION: {//获取分辨率列表
                                // Resolution list takes no parameters, so any params sent with
                                // this method are ignored.
                                OMCApiCommon.getResolutions(new OMCApiCallback<List<Resolution>>() {
                                    @Override
                                    public void onResponse(List<Resolution> apiData) {
                                        LogUtil.i(TAG, "Resolution list:" + apiData);
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get Resolution list error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }

                            // Registration reads user, password, phone number and token; all
                            // default to empty strings.
                            case METHOD_REGISTER: {//注册
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                String user = "", password = "", phoneNumber = "", token = "";
                                if (null != paramsObj) {
                                    user = paramsObj.optString(PARAMS_USER);
                                    password = paramsObj.optString(PARAMS_PASSWORD);
                                    phoneNumber = paramsObj.optString(PARAMS_PHONE_NUMBER);
                                    token = paramsObj.optString(PARAMS_TOKEN);
                                }

                                // Only four arguments come from the caller. The other positional
                                // arguments are fixed empty strings, so their order in this call
                                // must follow the OMCApiUser.register signature.
                                OMCApiUser.register(user, phoneNumber, "", password, "", "", "", token, new OMCApiCallback() {
                                    @Override
                                    public void onResponse(Object apiData) {
                                        LogUtil.d(TAG, "register success:" + apiData);
                                        // Success is reported only as {"result": true}; the
                                        // apiData returned by the API is logged and not sent back.
                                        onOMCCallback(callback, true);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.d(TAG, "register fail:" + omcError);
                                        // Failure is reported as {"result": false} rather than an
                                        // "error" object, so the error message reaches only the
                                        // log.
                                        onOMCCallback(callback, false);
                                    }
                                });

                                break;
                            }

                            // Login sends user and password, and the LoginResult bean is returned
                            // under "result".
                            case METHOD_LOGIN: {//登录
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                String user = "", password = "";
                                if (null != paramsObj) {
                                    user = paramsObj.optString(PARAMS_USER);
                                    password = paramsObj.optString(PARAMS_PASSWORD);
                                }
                                // Empty strings are sent when credentials are missing, leaving
                                // validation to OMCApiUser.login.
                                OMCApiUser.login(user, password, new OMCApiCallback<LoginResult>() {
                                    @Override
                                    public void onResponse(LoginResult apiData) {
                                        LogUtil.i(TAG, "login:" + apiData.toString());
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "login error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }

                            case METHOD_LOGOUT: {//注销
                                // Logout takes no params and, like register, answers only with a
                                // true or false result.
                                OMCApiUser.logout(new OMCApiCallback() {
                                    @Override
                                    public void onResponse(Object apiData) {
                                        LogUtil.d(TAG, "logout success:" + apiData);
                                        // The boolean literal picks the boolean overload of
                                        // onOMCCallback, producing {"result": true}.
                                        onOMCCallback(callback, true);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.d(TAG, "logout fail:" + omcError);
                                        onOMCCallback(callback, false);
                                    }
                                });
                                break;
                            }

                            //////////////直播部分///////////////////////////////////////////////////////////////////////
                            case METHOD_LIVE_CATE: {//获取直播分类列表
                                // Live category list, with no parameters read.
                                OMCApiLive.getLiveCategories(new OMCApiCallback<List<LiveCategory>>() {
                                    @Override
                                    public void onResponse(List<LiveCategory> apiData) {
                                        LogUtil.i(TAG, "category list:" + apiData.toString());
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get category list error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }
                            // Channel list. The defaults are category "0", start and end -1, no
                            // name filters and STB sort order; they apply when params or
                            // individual keys are absent.
                            case METHOD_CHANNEL: {//获取直播频道列表
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                String categoryID = "0";
                                int start = -1, end = -1;
                                String channelName = "", programName = "";
                                OMCApiLive.ChannelListSortType sortType = OMCApiLive.ChannelListSortType.STB;
                                if (null != paramsObj) {
                                    categoryID = paramsObj.optString(PARAMS_CATEGORY_ID, "0");
                                    start = paramsObj.optInt(PARAMS_START, -1);
                                    end = paramsObj.optInt(PARAMS_END, -1);
                                    channelName = paramsObj.optString(PARAMS_CHANNEL_NAME);
                                    programName = paramsObj.optString(PARAMS_PROGRAM_NAME);
                                    // sortType is read as a string, so both "1" and the number 1
                                    // select SCORE. "0" selects NAME, and "2", an empty value or
                                    // anything unrecognized selects STB.
                                    switch (paramsObj.optString(PARAMS_SORT_TYPE)) {
                                        case "0":
                                            sortType = OMCApiLive.ChannelListSortType.NAME;
                                            break;
                                        case "1":
                                            sortType = OMCApiLive.ChannelListSortType.SCORE;
                                            break;
                                        case "2":
                                        default:
                                            sortType = OMCApiLive.ChannelListSortType.STB;
                                            break;
                                    }

                                }

                                // The argument order here is start, end, sort, channel name,
                                // program name, category, which differs from the order the params
                                // are read in.
                                OMCApiLive.getChannelList(start, end, sortType, channelName, programName, categoryID, new OMCApiCallback<List<LiveChannel>>() {
                                    @Override
                                    public void onResponse(List<LiveChannel> apiData) {
                                        LogUtil.i(TAG, "Live Channel list:" + apiData.toString());
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get channel list error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });
                                break;
                            }

                            // EPG list for one channel between two times; all three values default
                            // to empty strings.
                            case METHOD_EPG: {//获取EPG列表
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                String channelID = "", startTime = "", endTime = "";
                                if (null != paramsObj) {
                                    channelID = paramsObj.optString(PARAMS_CHANNEL_ID);
                                    startTime = paramsObj.optString(PARAMS_START_TIME);
                                    endTime = paramsObj.optString(PARAMS_END_TIME);
                                }

                                // The times are passed in the format the caller supplied; no
                                // conversion through DateUtil happens on this path.
                                OMCApiLive.getEpgs(channelID, startTime, endTime, new OMCApiCallback<List<Epg>>() {
                                    @Override
                                    public void onResponse(List<Epg> apiData) {
                                        LogUtil.i(TAG, "Live Epg list:" + apiData.toString());
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get Epg list error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }

                            ////////////点播部分/////////////////////////////////////////////////////////////////////////
                            case METHOD_COLUMN: {//获取点播栏目
                                // On-demand column list; no params are read.
                                OMCApiVod.getCategories(new OMCApiCallback<List<VodCategory>>() {
                                    @Override
                                    public void onResponse(List<VodCategory> apiData) {
                                        LogUtil.i(TAG, "Column list:" + apiData);
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get Column list error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }

                            // Program list in a column. Start and end default to 0, the text
                            // filters default to empty, and the sort defaults to SHELF_TIME.
                            case METHOD_PROGRAM: {//获取点播栏目下的节目
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                int start = 0, end = 0;
                                String columnId = "", categoryId = "", programName = "", year = "", location = "";
                                OMCApiVod.VodListSortType programSortType = OMCApiVod.VodListSortType.SHELF_TIME;

                                if (null != paramsObj) {
                                    columnId = paramsObj.optString(PARAMS_COLUMN_ID);
                                    categoryId = paramsObj.optString(PARAMS_CATEGORY_ID);
                                    start = paramsObj.optInt(PARAMS_START, 0);
                                    end = paramsObj.optInt(PARAMS_END, 0);
                                    programName = paramsObj.optString(PARAMS_PROGRAM_NAME);
                                    year = paramsObj.optString(PARAMS_YEAR);
                                    location = paramsObj.optString(PARAMS_LOCATION);

                                    // String sort codes: "1" SCORE, "2" SHOW_TIME, "3"
                                    // CLICK_NUMBER, "4" RECOMMEND. "0", a missing value or any
                                    // other value gives SHELF_TIME.
                                    switch (paramsObj.optString(PARAMS_SORT_TYPE)) {
                                        case "1":
                                            programSortType = OMCApiVod.VodListSortType.SCORE;
                                            break;
                                        case "2":
                                            programSortType = OMCApiVod.VodListSortType.SHOW_TIME;
                                            break;
                                        case "3":
                                            programSortType = OMCApiVod.VodListSortType.CLICK_NUMBER;
                                            break;
                                        case "4":
                                            programSortType = OMCApiVod.VodListSortType.RECOMMEND;
                                            break;
                                        case "0":
                                        default:
                                            programSortType = OMCApiVod.VodListSortType.SHELF_TIME;
                                            break;
                                    }
                                }

                                // Eight positional arguments; the sort type goes last, just before
                                // the callback.
                                OMCApiVod.getVodPrograms(start, end, columnId, categoryId, programName, year, location, programSortType, new OMCApiCallback<List<VodProgram>>() {
                                    @Override
                                    public void onResponse(List<VodProgram> apiData) {
                                        LogUtil.i(TAG, "Vod Program list:" + apiData.toString());
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get Vod Program error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });

                                break;
                            }

                            // Episode list for a program, identified by program, asset, provider
                            // and episode IDs, all passed as given.
                            case METHOD_EPISODE: {//获取剧集列表
                                JSONObject paramsObj = parentObj.optJSONObject(PARAMS);
                                String programId = "", assetId = "", providerId = "", episodeID = "";
                                if (null != paramsObj) {
                                    programId = paramsObj.optString(PARAMS_PROGRAM_ID);
                                    assetId = paramsObj.optString(PARAMS_ASSET_ID);
                                    providerId = paramsObj.optString(PARAMS_PROVIDER_ID);
                                    episodeID = paramsObj.optString(PARAMS_EPISODE_ID);
                                }

                                // The IDs go through unchanged, so the caller must supply the
                                // values that match a program from reqPrograms.
                                OMCApiVod.getVodEpisodes(programId, assetId, providerId, episodeID, new OMCApiCallback<List<VodProgramItem>>() {
                                    @Override
                                    public void onResponse(List<VodProgramItem> apiData) {
                                        LogUtil.i(TAG, "Vod episode list:" + apiData.toString());
                                        onOMCCallback(callback, apiData);
                                    }

                                    @Override
                                    public void onError(OMCError omcError) {
                                        LogUtil.i(TAG, "get Vod episode error callback");
                                        onOMCError(callback, omcError);
                                    }
                                });
                                break;
                            }
                            // Reached for methods with no path and no case, including an empty
                            // method. For example, method "foo" is answered with METHOD_ERROR
                            // followed by "foo".
                            default:
                                onOMCError(callback, METHOD_ERROR + method);
                                break;

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures on the payload end here, and the script receives JSON_ERROR
                    // under "error".
                    onOMCError(callback, JSON_ERROR);
                }
            }
        });

        /** 注册 PortalConfig */
        registerHandler(PORTAL_CONFIG, new WVJBHandler<Object, Object>() {
            // Config handler: every top-level key of the payload is stored as a string parameter
            // in the OMCPortalParameter singleton. That singleton is shared with later portal and
            // auth calls.
            @Override
            public void handler(Object data, final WVJBResponseCallback<Object> callback) {
                LogUtil.d(TAG, "OMCPortalConfig handler:" + data);
                try {
                    JSONObject parentObj = new JSONObject(String.valueOf(data));

                    Iterator<String> iterator = parentObj.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        LogUtil.v(TAG, "key:" + key);
                        // Values are stringified with optString, and a key that is sent again
                        // replaces or adds according to addParameter, which is called once per
                        // key.
                        OMCPortalParameter.getInstance().addParameter(key, parentObj.optString(key));
                    }

                    /** 所有参数填入后再进行回调 */
                    callback.onResult(data);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onOMCError(callback, JSON_ERROR);
                }
            }
        });

        /** 注册 使用OMCPlayer 获取播放地址 或 直接播放 */
        registerHandler(PLAYER, new WVJBHandler<Object, Object>() {
            // Player handler: "params" may be missing, in which case getUrl sees null and answers
            // with the missing-parameter error.
            @Override
            public void handler(Object data, final WVJBResponseCallback<Object> callback) {
                LogUtil.d(TAG, "OMCPlayer handler:" + data);
                try {
                    JSONObject parentObj = new JSONObject(String.valueOf(data));
                    JSONObject paramsObj = parentObj.optJSONObject(PARAMS);

                    /** 播放类型，是否需要直接播放 */
                    String method = parentObj.optString(METHOD);

                    // "getURL" returns the address only; "play" also launches a viewer once auth
                    // succeeds. Any other method gets the unsupported-method error.
                    switch (method) {
                        case METHOD_URL:
                            /** 仅获取播放地址 */
                            getUrl(paramsObj, false, callback);
                            break;
                        case METHOD_PLAY:
                            /** 获取播放地址后直接播放 */
                            getUrl(paramsObj, true, callback);
                            break;
                        default:
                            onOMCError(callback, METHOD_ERROR + method);
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onOMCError(callback, JSON_ERROR);
                }
            }
        });

    }

    /**
     * <p>获取播放链接</p>
     * <p>[1]根据是直播还是点播进行相应的处理<br></p>
     * <p>[2]当不能获取到播放地址时，向 callback 返回错误信息<br></p>
     * <p>[3]当 needPlay 为 true 且获取到播放地址时，会进行播放<br></p>
     *
     * @param paramsObj 存放播放相关的参数
     * @param needPlay 是否需要播放
     * @param callback 返回播放地址
     */
    private void getUrl(JSONObject paramsObj, final boolean needPlay, final WVJBResponseCallback<Object> callback) {
        // All identifiers default to empty strings. The choice below is ordered: a non-empty
        // channelID always selects live, even when column and program IDs are also present.
        String columnID = "", programID = "", episodeID = "";
        String channelID = "";
        String playDate = "";
        if (null != paramsObj) {
            columnID = paramsObj.optString(PARAMS_COLUMN_ID);
            programID = paramsObj.optString(PARAMS_PROGRAM_ID);
            episodeID = paramsObj.optString(PARAMS_EPISODE_ID);
            channelID = paramsObj.optString(PARAMS_CHANNEL_ID);
            playDate = paramsObj.optString(PARAMS_PLAY_DATE);
        }

        // Live or catch-up branch. The channel is looked up first, then playDate decides between
        // live, timeshift and catch-up.
        if (!TextUtils.isEmpty(channelID)){//直播
            /** 直播 */
            LogUtil.d(TAG, "直播:" + channelID);
            // Final copies for the anonymous callbacks. finalPlayDate comes from parsing playDate
            // with DateUtil, and the code treats a null result as "no requested time".
            final String finalChannelID = channelID;
            /** 需要回看时，获取到指定时间 */
            final Date finalPlayDate = DateUtil.getInstance().getPortalTypeTime(playDate);
            /** 当传入频道 ID 时证明不是点播 */
            OMCApiLive.getChannelList(0, 1000, OMCApiLive.ChannelListSortType.STB,
                    "", "", "0", new OMCApiCallback<List<LiveChannel>>() {

                        @Override
                        public void onResponse(List<LiveChannel> apiData) {
                            // The lookup requests the channel list with start 0, end 1000, STB
                            // order and category "0". The wanted channel must be in that returned
                            // list to be found.
                            LogUtil.d(TAG, "channel List:" + apiData);
                            LiveChannel channel = null;
                            // Linear scan that stops at the first channel whose ID equals the
                            // requested one.
                            for (LiveChannel item : apiData) {
                                if (finalChannelID.equals(item.getChannelId())){
                                    channel = item;
                                    break;
                                }
                            }
                            LogUtil.d(TAG, "频道:" + channel);
                            // An unknown channel ID produces the "no such channel" error, and no
                            // auth is attempted.
                            if (channel == null){
                                onOMCError(callback, "无此频道");

                            }else {
                                /** 计算指定时间的偏移量（当前时间与播放指定时间的差，单位秒） */
                                long timeInterval = finalPlayDate == null ? 0 :
                                        (System.currentTimeMillis() - finalPlayDate.getTime()) / 1000;

                                // timeInterval is seconds into the past. For example, a playDate 2
                                // hours ago gives 7200, no playDate gives 0, and a future playDate
                                // gives a negative value.
                                LogUtil.d(TAG, "指定时间偏移量:" + timeInterval +
                                        "；支持的时移总时长：" + OMCPlayerSettings.getInstance().getTimeshiftTotal());

                                // Compared with the configured timeshift total. With a total of
                                // 3600, an interval of 7200 goes to catch-up via the EPG; with a
                                // total of 10800, the same 7200 goes to the timeshift branch
                                // below.
                                if (timeInterval >= OMCPlayerSettings.getInstance().getTimeshiftTotal()){
                                    /** 如果超过指定时移时间，则进行回看 */
                                    /** 回看需要检索频道的EPG列表，取指定时间前后各4小时来寻找指定的播放时间 */
                                    long fourHoursMillis = 4 * 60 * 60 * 1000;
                                    // Catch-up searches the EPG from 4 hours before to 4 hours
                                    // after the requested time; fourHoursMillis is 14,400,000 ms.
                                    // Both bounds are formatted back to portal time strings.
                                    if (finalPlayDate != null) {
                                        OMCApiLive.getEpgs(channel.getChannelId(),
                                                DateUtil.getInstance().getPortalTypeTime(finalPlayDate.getTime() - fourHoursMillis),
                                                DateUtil.getInstance().getPortalTypeTime(finalPlayDate.getTime() + fourHoursMillis),
                                                new OMCApiCallback<List<Epg>>() {

                                                    @Override
                                                    public void onResponse(List<Epg> apiData) {
                                                        LogUtil.d(TAG, "epg list:" + apiData);
                                                        // Finds the programme that covers the requested
                                                        // instant, using start <= playDate < end. The seek
                                                        // is measured in seconds from that programme's
                                                        // start. Example: a 20:00–21:00 item with playDate
                                                        // 20:25:30 gives seekTime 1530.
                                                        Epg epg = null;
                                                        long seekTime = 0;
                                                        if (null != apiData) {
                                                            for (final Epg item : apiData) {
                                                                Date startDate = DateUtil.getInstance().getPortalTypeTime(item.getStartTime());
                                                                if (finalPlayDate.getTime() >= startDate.getTime()) {
                                                                    Date endDate = DateUtil.getInstance().getPortalTypeTime(item.getEndTime());
                                                                    if (finalPlayDate.getTime() < endDate.getTime()) {
                                                                        epg = item;
                                                                        seekTime = (finalPlayDate.getTime() - startDate.getTime()) / 1000;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        LogUtil.d(TAG, "seekTime:" + seekTime + ";epg:" + epg);

                                                        // No covering programme in the window produces the
                                                        // "EPG not found" error.
                                                        if (epg == null){
                                                            onOMCError(callback, "未找到epg");

                                                        }else {
                                                            String originalPlayUrl = "";
                                                            // Catch-up addresses come from the programme's
                                                            // history URL list, not the channel's.
                                                            List<Map<String, String>> urlList = epg.getHistoryUrls();
                                                            LogUtil.d(TAG, "回看地址列表:" + urlList);

                                                            // Picks the URL map for the preferred bitrate and
                                                            // takes the value of its first entry in iteration
                                                            // order; an empty or null map leaves the URL empty.
                                                            Map<String, String> urlSingleMap = OMCPlayerSettings.getInstance().
                                                                    getPlayUrlMapWithBitrateType(urlList, OMCPlayerSettings.getInstance().getPriorityBitrate());
                                                            if (null != urlSingleMap && urlSingleMap.size() > 0) {
                                                                for (Map.Entry<String, String> entry : urlSingleMap.entrySet()) {
                                                                    originalPlayUrl = entry.getValue();
                                                                    break;
                                                                }
                                                            }
                                                            LogUtil.d(TAG, "回看 originalPlayUrl:" + originalPlayUrl);
                                                            // An empty address is reported as a parse failure
                                                            // before any auth request is made.
                                                            if (TextUtils.isEmpty(originalPlayUrl)){
                                                                onOMCError(callback, "解析播放地址失败");
                                                            }else {
                                                                // Final copy so the auth callback can hand the seek
                                                                // offset to onPlayUrl.
                                                                final long finalSeekTime = seekTime;
                                                                // Catch-up auth passes the channel ID, the
                                                                // programme's EPG ID, the stored token and media
                                                                // type 2, which differs from the 0/1 used for live
                                                                // and timeshift.
                                                                OMCApiAuth.auth(
                                                                        "",
                                                                        finalChannelID,
                                                                        OMCApiAuth.AuthType.NORMAL,
                                                                        "",
                                                                        originalPlayUrl,
                                                                        epg.getEpgId(),
                                                                        OMCPortalParameter.getInstance().getToken(),
                                                                        OMCApiAuth.Operation.PLAY,
                                                                        2,
                                                                        new OMCApiCallback<AuthResult>() {
                                                                            @Override
                                                                            public void onResponse(AuthResult apiData) {
                                                                                LogUtil.d(TAG, "回看鉴权结果:" + apiData);
                                                                                // Auth succeeds only when it returns a non-empty
                                                                                // play URL; otherwise the script gets the
                                                                                // auth-failure error.
                                                                                if (null != apiData && !TextUtils.isEmpty(apiData.getPlayUrl())){
                                                                                    // The seek time found in the EPG search is passed as
                                                                                    // the offset argument.
                                                                                    onPlayUrl(callback, apiData.getPlayUrl(), finalSeekTime, needPlay);

                                                                                }else {
                                                                                    onOMCError(callback, "鉴权失败");
                                                                                }

                                                                            }

                                                                            @Override
                                                                            public void onError(OMCError omcError) {
                                                                                onOMCError(callback, omcError);
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(OMCError omcError) {
                                                        // Failure of the EPG request itself is forwarded as
                                                        // an error message.
                                                        onOMCError(callback, omcError);
                                                    }
                                                });
                                    }
                                }else {//mediaType 0表示直播，1表示时移
                                    // Live or timeshift branch. mediaType is 0 when timeInterval
                                    // is zero or negative, and 1 when it is positive but below the
                                    // timeshift total.
                                    String originalPlayUrl = "";
                                    List<Map<String, String>> backupUrlList;

                                    int mediaType;

                                    // A zero or future offset plays live from the channel's normal
                                    // URL list.
                                    if (timeInterval <= 0){
                                        mediaType = 0;
                                        /** 直播 */
                                        backupUrlList = channel.getChannelUrlMap();

                                    }else {
                                        // A positive offset within the timeshift window uses the
                                        // timeshift URL list. The channel's timeshift flag is
                                        // logged and not checked here.
                                        mediaType = 1;
                                        LogUtil.d(TAG, "1表示有时移权限:" + channel.getTimeshiftEnable());
                                        /** 时移 */
                                        backupUrlList = channel.getTimeshiftUrlMap();

                                        // A null or empty timeshift list falls back to the live
                                        // URL list, and the offset query added later still
                                        // applies.
                                        if (backupUrlList == null || backupUrlList.size() < 1){
                                            LogUtil.d(TAG, "无时移地址列表，使用直播地址列表。");
                                            backupUrlList = channel.getChannelUrlMap();
                                        }
                                    }

                                    LogUtil.d(TAG, "播放地址列表:" + backupUrlList);

                                    // Same bitrate selection as catch-up: the first entry's value
                                    // from the map chosen for the priority bitrate.
                                    Map<String, String> urlSingleMap = OMCPlayerSettings.getInstance().
                                            getPlayUrlMapWithBitrateType(backupUrlList, OMCPlayerSettings.getInstance().getPriorityBitrate());
                                    if (null != urlSingleMap && urlSingleMap.size() > 0) {
                                        for (Map.Entry<String, String> entry : urlSingleMap.entrySet()) {
                                            originalPlayUrl = entry.getValue();
                                            break;
                                        }
                                    }

                                    LogUtil.d(TAG, "直播/时移地址:" + originalPlayUrl);

                                    // No usable address means no auth request, and the
                                    // parse-failure error is sent.
                                    if (TextUtils.isEmpty(originalPlayUrl)){
                                        onOMCError(callback, "解析播放地址失败");
                                    }else {
                                        // Auth for live and timeshift passes the channel ID, an
                                        // empty EPG ID, the stored token and the mediaType
                                        // computed above.
                                        OMCApiAuth.auth(
                                                "",
                                                channel.getChannelId(),
                                                OMCApiAuth.AuthType.NORMAL,
                                                "",
                                                originalPlayUrl,
                                                "",
                                                OMCPortalParameter.getInstance().getToken(),
                                                OMCApiAuth.Operation.PLAY,
                                                mediaType,
                                                new OMCApiCallback<AuthResult>() {
                                                    @Override
                                                    public void onResponse(AuthResult apiData) {
                                                        LogUtil.d(TAG, "鉴权结果:" + apiData);
                                                        if (null != apiData && !TextUtils.isEmpty(apiData.getPlayUrl())){
                                                            // Live plays the auth URL unchanged. Timeshift
                                                            // rewrites its query so that offset equals
                                                            // timeInterval; for example, 1800 seconds back gives
                                                            // a URL ending with offset=1800. The onPlayUrl
                                                            // offset argument stays 0 in both cases.
                                                            if (timeInterval <= 0){//0 直播
                                                                onPlayUrl(callback, apiData.getPlayUrl(), 0, needPlay);

                                                            }else {/** 增加偏移量为 timeInterval */
                                                                onPlayUrl(callback, getUrlAddOffsetQuery(apiData.getPlayUrl(), timeInterval), 0, needPlay);
                                                            }

                                                        }else {
                                                            // An empty or missing play URL in the auth result is
                                                            // reported as an auth failure.
                                                            onOMCError(callback, "鉴权失败");
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(OMCError omcError) {
                                                        onOMCError(callback, omcError);
                                                    }
                                                }
                                        );
                                    }

                                }
                            }

                        }

                        @Override
                        public void onError(OMCError omcError) {
                            // Failure of the initial channel-list request ends the live path with
                            // that error's message.
                            onOMCError(callback, omcError);
                        }
                    });

        }else if (!TextUtils.isEmpty(columnID) && !TextUtils.isEmpty(programID)){
            /**当传入 栏目ID、节目ID 时证明是点播 */
            final String finalProgramID = programID;
            // Final copies for the nested callbacks. An empty episode ID is allowed and leads to
            // the first-episode fallback below.
            final String finalEpisodeID = episodeID;
            LogUtil.d(TAG, "columnId:" + columnID + ";programId:" + programID + ";episodeId:" + episodeID);
            // On-demand lookup requests the column's programs with start 0, end 50, sorted by
            // SHELF_TIME. The requested program must appear in that result to be found.
            OMCApiVod.getVodPrograms(0, 50, columnID, "", "",
                    "", "", OMCApiVod.VodListSortType.SHELF_TIME, new OMCApiCallback<List<VodProgram>>() {

                        @Override
                        public void onResponse(List<VodProgram> apiData) {
                            LogUtil.d(TAG, "点播栏目下的节目:" + apiData);
                            // A null or empty program list is reported as "no such column", even
                            // when the column exists but has no programs in range.
                            if (apiData == null || apiData.size() < 1){
                                onOMCError(callback, "无此栏目");

                            }else {
                                // Stops at the first program whose ID matches.
                                VodProgram program = null;
                                for (VodProgram item : apiData) {
                                    if (finalProgramID.equals(item.getProgramID())){
                                        program = item;
                                        break;
                                    }
                                }
                                LogUtil.d(TAG, "点播节目:" + program);

                                // A missing program gives "no such program", and no episode
                                // request is made.
                                if (program == null){
                                    onOMCError(callback, "无此节目");

                                }else {
                                    // Episodes are requested with the found program's own program,
                                    // asset and provider IDs, plus the caller's episode ID.
                                    OMCApiVod.getVodEpisodes(program.getProgramID(), program.getAssertID(),
                                            program.getProviderID(), finalEpisodeID, new OMCApiCallback<List<VodProgramItem>>() {
                                                @Override
                                                public void onResponse(List<VodProgramItem> apiData) {
                                                    LogUtil.d(TAG, "点播剧集：" + apiData);
                                                    // An empty episode list is reported as "this program
                                                    // has no episodes".
                                                    if (apiData == null || apiData.size() < 1){
                                                        onOMCError(callback, "此节目无剧集");

                                                    }else {
                                                        // Starts from the first episode. The loop has no
                                                        // break, so when several episodes match the
                                                        // requested ID the last one wins; if none match, the
                                                        // first is played.
                                                        VodProgramItem episode = apiData.get(0);
                                                        for (VodProgramItem item : apiData) {
                                                            if (item.getEpisodeId().equals(finalEpisodeID)){
                                                                episode = item;
                                                            }
                                                        }
                                                        LogUtil.d(TAG, "点播剧集:" + episode);

                                                        // On-demand addresses come from the episode's movie
                                                        // URL list.
                                                        List<Map<String, String>> urlList =  episode.getMovieUrl();
                                                        String originalPlayUrl = "";
                                                        LogUtil.d(TAG, "点播地址列表:" + urlList);

                                                        // Uses the same bitrate selection as the live paths
                                                        // and takes the first entry's value.
                                                        Map<String, String> urlSingleMap = OMCPlayerSettings.getInstance().
                                                                getPlayUrlMapWithBitrateType(urlList, OMCPlayerSettings.getInstance().getPriorityBitrate());
                                                        if (null != urlSingleMap && urlSingleMap.size() > 0) {
                                                            for (Map.Entry<String, String> entry : urlSingleMap.entrySet()) {
                                                                originalPlayUrl = entry.getValue();
                                                                break;
                                                            }
                                                        }
                                                        LogUtil.d(TAG, "点播地址:" + originalPlayUrl);

                                                        // An empty address stops the chain with the
                                                        // parse-failure error.
                                                        if (TextUtils.isEmpty(originalPlayUrl)){
                                                            onOMCError(callback, "解析播放地址失败");
                                                        }else {
                                                            // On-demand auth passes the episode's movie asset ID
                                                            // in place of a channel ID, an empty EPG ID, the
                                                            // stored token and media type 3.
                                                            OMCApiAuth.auth(
                                                                    episode.getMovieAssertId(),
                                                                    "",
                                                                    OMCApiAuth.AuthType.NORMAL,
                                                                    "",
                                                                    originalPlayUrl,
                                                                    "",
                                                                    OMCPortalParameter.getInstance().getToken(),
                                                                    OMCApiAuth.Operation.PLAY,
                                                                    3,
                                                                    new OMCApiCallback<AuthResult>() {
                                                                        @Override
                                                                        public void onResponse(AuthResult apiData) {
                                                                            LogUtil.d(TAG, "点播鉴权结果:" + apiData);
                                                                            if (null != apiData && !TextUtils.isEmpty(apiData.getPlayUrl())){
                                                                                // On-demand playback starts at offset 0.
                                                                                onPlayUrl(callback, apiData.getPlayUrl(), 0, needPlay);

                                                                            }else {
                                                                                onOMCError(callback, "鉴权失败");
                                                                            }

                                                                        }

                                                                        @Override
                                                                        public void onError(OMCError omcError) {
                                                                            onOMCError(callback, omcError);
                                                                        }
                                                                    }
                                                            );
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onError(OMCError omcError) {
                                                    // Failure of the episode request is forwarded as an
                                                    // error message.
                                                    onOMCError(callback, omcError);
                                                }
                                            });
                                }

                            }

                        }

                        @Override
                        public void onError(OMCError omcError) {
                            // Failure of the program-list request is forwarded as an error
                            // message.
                            onOMCError(callback, omcError);
                        }
                    });

        }else {
            // Reached when there is no channelID and either the column ID or the program ID is
            // empty.
            onOMCError(callback, "缺少必要的参数");
        }
    }

    /**
     * 当WVJBCallBack 的onResult只需要回传 true 或 false 时
     * @param callback JS 的 callback
     * @param flag 结果
     */
    private void onOMCCallback(final WVJBResponseCallback<Object> callback, boolean flag) {
        // Chosen for boolean arguments, since overload resolution prefers boolean over boxing to
        // Object. The reply is {"result": true} or {"result": false}.
        try {
            // The JSONException is declared by put but not expected for a fixed key and a boolean;
            // it is still mapped to JSON_ERROR.
            callback.onResult(new JSONObject().put(RESULT, flag));
        } catch (JSONException e) {
            e.printStackTrace();
            onOMCError(callback, JSON_ERROR);
        }

    }

    /**
     * 向 WVJBCallBack 传入 object
     * @param callback JS 的 callback
     * @param object 结果对象
     */
    private void onOMCCallback(final WVJBResponseCallback<Object> callback, Object object) {
        // Delegates serialization of lists, beans or maps to OMCJsonUtils, wrapped under "result";
        // a null return means conversion failed.
        JSONObject resultObj = OMCJsonUtils.toJSONObject(RESULT, object);

        LogUtil.d(TAG, "result:" + resultObj);
        // A failed conversion answers with JSON_ERROR, so the script still gets exactly one reply.
        if (null == resultObj){
            onOMCError(callback, JSON_ERROR);
        }else {
            callback.onResult(resultObj);
        }
    }

    /**
     * 向 WVJBCallBack 传入 OMCError
     * @param callback JS 的 callback
     * @param omcError 错误信息
     */
    private void onOMCError(final WVJBResponseCallback<Object> callback, OMCError omcError) {
        // Unwraps the SDK error into its message text and reuses the string overload, which
        // decides whether anything is sent.
        onOMCError(callback, omcError.getErrorMsg());

    }

    /**
     * 向 WVJBCallBack 传入 String
     * @param callback JS 的 callback
     * @param omcError 错误信息
     */
    private void onOMCError(final WVJBResponseCallback<Object> callback, String omcError) {
        // With a null callback or a null message, the method returns without sending a reply.
        if (callback == null || omcError == null){
            return;
        }

        // Builds {"error": message}. If put throws, the exception is only printed and an empty
        // object is sent.
        JSONObject result = new JSONObject();
        try {
            result.put(ERROR, omcError);

        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Exactly one error object is sent per call, through the callback given by the handler.
        callback.onResult(result);
    }

    /**
     * 获取到播放地址 onPlayUrl
     * @param callback JS 的 callback
     * @param playUrl 获取到的播放地址
     * @param offset 回看时的播放偏移量（秒），其他情况为 0
     * @param needPlay 是否需要播放
     */
    private void onPlayUrl(final WVJBResponseCallback<Object> callback, final String playUrl, long offset, boolean needPlay) {
        // Final step of every successful play chain; needPlay decides whether a viewer is launched
        // after the reply.
        LogUtil.d(TAG, "播放地址:" + playUrl);
        LogUtil.d(TAG, "偏移量:" + offset + "；是否播放：" + needPlay);
        // A blank address becomes an error reply, and nothing is launched.
        if (TextUtils.isEmpty(playUrl)){
            if (callback != null) {
                onOMCError(callback, "获取播放地址失败");
            }
            return;
        }

        // The address is sent under "result" before any launch is attempted, so the script
        // receives it whether or not an activity starts.
        if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put(RESULT, playUrl);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            callback.onResult(result);
        }

        // Builds a VIEW intent with a MIME type guessed from the URL's extension. For example,
        // ".../a.mp4?offset=1800" gives "mp4" and then "video/mp4"; an unknown extension gives a
        // null type.
        if (needPlay) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(playUrl);
            LogUtil.d(TAG, "extension:" + extension);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            LogUtil.d(TAG, "mimeType:"+mimeType);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(playUrl), mimeType);
            try {
                // Starts the activity with the view's own context.
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException | AndroidRuntimeException e) {
                // 没有可播放的应用，或当前 context 不能直接启动 Activity；播放地址已返回
                LogUtil.e(TAG, "无法启动播放:" + playUrl, e);
            }
        }
    }

    /**
     * 变更播放地址的偏移量
     * @param originalUrl
     * @param offsetSec
     * @return
     */
    private String getUrlAddOffsetQuery(String originalUrl, long offsetSec) {
        // Strips any existing "offset" and "duration" query parameters, then appends offset with
        // the given seconds. For example, an offset of 1800 leaves the URL with offset=1800 and no
        // duration.
        String urlNoOffsetQuery = OMCPlayerTools.removeUrlQureyWithQuryKey(originalUrl, "offset");
        String urlNoOffsetNoDurationQuery = OMCPlayerTools.removeUrlQureyWithQuryKey(urlNoOffsetQuery, "duration");
        return OMCPlayerTools.addUrlQueryWithQueryStr(urlNoOffsetNoDurationQuery, "offset=" + offsetSec);

    }

}
