/*
 * Authorizes a play URL through the AAA service and turns the answer into an AuthResult. The full
 * auth overload replaces null strings with empty ones. If config says AAA auth is not needed, it
 * answers at once with the original URL and the portal token. Otherwise it validates the input and
 * sends a GET to "aaa_aut_aut002" carrying portal identity fields and play details. The reply's
 * "authResult" is a URL whose query carries token, acl, error and preview fields. authorize copies
 * those fields, checks the acl against the requested media type through AuthUtil, and, if allowed,
 * rebuilds the play URL from whitelisted auth parameters followed by the original query.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcaaa.OMCAAACall;
import com.brirevio.www.omcsdk.omcaaa.OMCAAACallback;
import com.brirevio.www.omcsdk.omcaaa.OMCAAAClient;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcutils.AuthUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.OMCServiceConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OMCApiAuth {

    /**
     * 播放鉴权方式
     */
    public enum AuthType {
        /**
         * 普通链接鉴权方式
         */
        NORMAL("0"),

        /**
         * 混合鉴权方式
         */
        MIX("1");

        /**
         * This code is sent as the "authType" query value.
         */
        private String type;

        AuthType(String type) {
            this.type = type;
        }
    }

    /**
     * 地址鉴权操作类型
     */
    public enum Operation {
        /**
         * 播放鉴权
         */
        PLAY("0"),

        /**
         * 缓存鉴权
         */
        CACHE("1");

        /**
         * This code is sent as the "ot" query value.
         */
        private String type;

        Operation(String type) {
            this.type = type;
        }
    }

    /** 播放地址鉴权返回参数 token */
    public static final String P_TOKEN = "t";

    /** 播放地址鉴权返回参数 acl */
    public static final String P_ACL = "a";

    /** 播放地址鉴权返回参数 错误码 */
    public static final String P_ERROR_CODE = "errorcode";

    /** 播放地址鉴权返回参数 预览时长 */
    public static final String P_PREVIEW_DURATION = "pd";

    /** 播放地址鉴权返回参数 错误描述 */
    public static final String P_ERROR_REASON = "errorReason";

    /**
     * 播放鉴权
     *
     * @param pid           节目ID
     * @param cid           CP ID
     * @param authType      鉴权方式
     * @param secondAuthid  混合鉴权ID
     * @param url           播放地址
     * @param operationType 操作类型
     * @param mediaType     媒体类型
     * @param apiCallback   callback
     * @return api call
     */
    public static OMCApiCall auth(String pid, String cid, AuthType authType, String secondAuthid,
                                  String url, Operation operationType, int mediaType, @NonNull final OMCApiCallback<AuthResult> apiCallback) {
        // epgId and tokenDRM are sent as empty strings.
        return auth(pid, cid, authType, secondAuthid, url, "", "",
                operationType, mediaType, apiCallback);
    }

    /**
     * 播放鉴权
     *
     * @param pid         节目ID
     * @param cid         CP ID
     * @param url         播放地址
     * @param mediaType   媒体类型
     * @param apiCallback callback
     * @return api call
     */
    public static OMCApiCall auth(String pid, String cid, String url, int mediaType, @NonNull final OMCApiCallback<AuthResult> apiCallback) {
        // The defaults are normal auth with no secondAuthid and a play operation.
        return auth(pid, cid, AuthType.NORMAL, "", url, "", "",
                Operation.PLAY, mediaType, apiCallback);
    }


    /**
     * 播放鉴权
     *
     * @param pid           节目ID
     * @param cid           CP ID
     * @param authType      鉴权方式
     * @param secondAuthid  混合鉴权ID
     * @param url           播放地址
     * @param epgId         epgId
     * @param tokenDRM      drm ID
     * @param operationType 操作类型
     * @param mediaType     媒体类型
     * @param apiCallback   callback
     * @return api call
     */
    public static OMCApiCall auth(String pid, String cid, AuthType authType, String secondAuthid,
                                  String url, String epgId, String tokenDRM, Operation operationType, int mediaType, @NonNull final OMCApiCallback<AuthResult> apiCallback) {
        // Null strings become empty so that the request sends these fields as empty values and
        // validParameters sees "" in place of null.
        if (null == pid) {
            pid = "";
        }
        if (null == cid) {
            cid = "";
        }
        if (null == secondAuthid) {
            secondAuthid = "";
        }
        if (null == url) {
            url = "";
        }
        if (null == epgId) {
            epgId = "";
        }
        if (null == tokenDRM) {
            tokenDRM = "";
        }

        // On this path the callback runs synchronously on the caller's thread and no call handle
        // is returned. On the AAA path the callbacks arrive later, through the main looper.
        if (!OMCServiceConfig.getInstance().needAuthByAAA()) {
            AuthResult authResult = new AuthResult()
                    .setUrl(url)
                    .setToken(OMCPortalParameter.getInstance().getToken())
                    .setMediaType(mediaType);
            apiCallback.onResponse(authResult);
            return null;
        }

        // An empty url becomes a null Uri, which validParameters rejects.
        final Uri playUrl = TextUtils.isEmpty(url) ? null : Uri.parse(url);
        OMCError omcError = validParameters(pid, cid, authType, secondAuthid, epgId, tokenDRM, mediaType, playUrl);

        if (null != omcError) {
            // Validation failures are reported synchronously, before anything is sent.
            apiCallback.onError(omcError);
            return null;
        }

        String apiName = "aaa_aut_aut002";
        Map<String, String> apiParametersMap = new ArrayMap();
        apiParametersMap.put("DRMtoken", tokenDRM);
        apiParametersMap.put("epgID", epgId);
        apiParametersMap.put("authType", String.valueOf(authType.type));
        apiParametersMap.put("secondAuthid", secondAuthid);
        apiParametersMap.put(P_TOKEN, OMCPortalParameter.getInstance().getToken());
        apiParametersMap.put("pid", pid);
        apiParametersMap.put("cid", cid);
        apiParametersMap.put("u", OMCPortalParameter.getInstance().getUser());
        apiParametersMap.put("p", OMCPortalParameter.getInstance().getType());
        apiParametersMap.put("l", OMCPortalParameter.getInstance().getLocation());
        apiParametersMap.put("d", OMCPortalParameter.getInstance().getSerialNumber());
        // This is the m3u8 file stem of the play URL, or empty if there is none.
        apiParametersMap.put("n", getNtypeValue(url));
        apiParametersMap.put("v", "2");
        apiParametersMap.put("ot", operationType.type);

        OMCAAACallback aaaCallback = new OMCAAACallback() {
            @Override
            public void onResponse(OMCAAACall omcAAACall, ArrayMap dataMap) {
                if (dataMap == null) {
                    apiCallback.onError(OMCError.getAuthResultError());
                    return;
                }
                // The AAA data is expected to hold a URL string whose query parameters carry the
                // grant.
                String authResult = String.valueOf(dataMap.get("authResult"));
                if (TextUtils.isEmpty(authResult)) {
                    apiCallback.onError(OMCError.getAuthResultError());
                    return;
                }

                Uri authUrl = TextUtils.isEmpty(authResult) ? null : Uri.parse(authResult);
                if (null != authUrl) {
                    // This already runs on the main thread, because OMCAAAClient posts its
                    // callbacks there.
                    apiCallback.onResponse(authorize(authUrl, playUrl, mediaType));
                } else {
                    apiCallback.onError(OMCError.getAuthResultError());
                }
            }

            @Override
            public void onError(OMCAAACall omcAAACall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        OMCAAACall omcAAACall = OMCAAAClient.getInstance().get(apiName, apiParametersMap,
                aaaCallback);

        return new OMCApiCall(omcAAACall);
    }

    private static String getNtypeValue(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(".m3u8")) {
            return "";
        }
        int end = url.indexOf(".m3u8");
        String substring = url.substring(0, end);
        int start = substring.lastIndexOf("/");
        if (start == -1) {
            return "";
        }
        return url.substring(start + 1, end);
    }

    /**
     * Builds the result from the auth URL's query. The error, preview duration, acl and full auth
     * URL are always set. A token and a rebuilt play URL are set only when the acl allows the
     * media type or preview.
     */
    private static AuthResult authorize(Uri authUrl, Uri playUrl, int mediaType) {
        String aclValue = authUrl.getQueryParameter(P_ACL);
        AuthResult authResult = new AuthResult()
                .setErrorMessage(authUrl.getQueryParameter(P_ERROR_CODE),
                        authUrl.getQueryParameter(P_ERROR_REASON))
                .setPreviewDuration(authUrl.getQueryParameter(P_PREVIEW_DURATION))
                .setAuthResult(authUrl.toString())
                .setRight(aclValue)
                .setMediaType(mediaType);

        // Every query parameter is copied into the response map; for a repeated name,
        // Uri.getQueryParameter keeps the first value.
        Set<String> keySet = authUrl.getQueryParameterNames();
        Map<String, String> response = new HashMap<String, String>();
        for (String s : keySet) {
            response.put(s, authUrl.getQueryParameter(s));
        }
        authResult.setResponse(response);

        // acl stays 15 when "a" is missing or not a number, because Integer.valueOf throws
        // NumberFormatException for both.
        int acl = 15;
        try {
            acl = Integer.valueOf(aclValue);
        } catch (NumberFormatException ignored) {
        }
        // 4 = 预览
        if (mediaType != 4 && checkAcl(acl, mediaType)) {
            // A full grant needs a requested type other than preview and an acl check for that
            // type that passes.
            authResult
                    .setToken(authUrl.getQueryParameter(P_TOKEN))
                    .setUrl(buildPlayUrl(authUrl, playUrl));
        } else if (checkAcl(acl, 4)) {
            // The fallback is preview: this branch is taken when preview itself was requested, or
            // when the full check failed but the acl still allows preview.
            authResult
                    .setToken(authUrl.getQueryParameter(P_TOKEN))
                    .setPreview(true)
                    .setUrl(buildPlayUrl(authUrl, playUrl));
        } else {
            // With no grant, the URL is empty and no token is set, but the error fields set above
            // remain for the caller.
            authResult.setUrl("");
        }
        return authResult;
    }

    /**
     * Maps each mediaType code from 0 to 4 to its own AuthUtil acl check; any other code is
     * refused.
     */
    private static boolean checkAcl(int acl, int mediaType) {
        switch (mediaType) {
            case 0:
                return AuthUtil.checkLiveAcl(acl);
            case 1:
                return AuthUtil.checkTimeShiftAcl(acl);
            case 2:
                return AuthUtil.checkLookBackAcl(acl);
            case 3:
                return AuthUtil.checkVodAcl(acl);
            case 4:
                return AuthUtil.checkPreviewAcl(acl);
            default:
                return false;
        }
    }

    private static String buildPlayUrl(Uri authUrl, Uri playUrl) {
        // This is the whitelist of auth parameter names copied into the play URL. It must be
        // sorted before the binarySearch calls below, because binarySearch assumes sorted input.
        String[] paramKeys = {
                P_TOKEN, // 权限鉴权校验字段
                "u",    // 用户名
                "p",    // 业务类型标识
                "pid",
                "cid",
                "l",    // STB位置信息
                "d",    // STB序列号
                "sid",
                "r",
                "e",
                "nc",
                "a",    // 权限标识
                "v",
                "ptype",
                "plocation",
                "puser",
                "ptoken",
                "ot",   // operationType
        };
        // 参数key排序
        Arrays.sort(paramKeys);
        // The original query is cleared so that whitelisted auth parameters come first, then the
        // original parameters whose names are not whitelisted. For example, play
        // "...a.m3u8?t=old&x=1" with auth "...?t=new&a=3&zz=9" gives "...a.m3u8?t=new&a=3&x=1".
        Uri.Builder builder = playUrl.buildUpon();
        builder.clearQuery();
        Set<String> parameterNames = authUrl.getQueryParameterNames();
        // 权限鉴权校验后返回的播放地址中的参数
        for (String s : parameterNames) {
            // 仅使用指定的参数
            if (Arrays.binarySearch(paramKeys, s) >= 0) {
                builder.appendQueryParameter(s, authUrl.getQueryParameter(s));
            }
        }
        parameterNames = playUrl.getQueryParameterNames();
        // 原始播放地址中的参数
        for (String s : parameterNames) {
            // 播放地址参数暂不支持同名参数
            if (Arrays.binarySearch(paramKeys, s) < 0) {
                // Each remaining name is appended once, with its first value only.
                builder.appendQueryParameter(s, playUrl.getQueryParameter(s));
            }
        }
        return String.valueOf(builder.build());
    }

    /**
     * Checks three rules: mixed auth needs a non-empty secondAuthid, mediaType must be from 0 to
     * 4, and url must be non-null. For example, mediaType 5 gives the error "mediaType:5".
     */
    private static OMCError validParameters(String pid, String cid, AuthType authType,
                                            String secondAuthid, String epgId,
                                            String tokenDRM, int mediaType, Uri url) {

        if (AuthType.MIX.equals(authType)) {
            if (TextUtils.isEmpty(secondAuthid)) {
                return OMCError.getParameterError("混合鉴权，但未传secondAuthid");
            }
        }

        if (mediaType != 0 && mediaType != 1
                && mediaType != 2 && mediaType != 3
                && mediaType != 4) {
            return OMCError.getParameterError("mediaType:" + mediaType);
        }

        if (null == url) {
            return OMCError.getParameterError("url:" + url);
        }

        return null;
    }
}
