/*
 * Sends user-account requests (register, login, logout) through the shared OMCAAAClient rather
 * than the portal client, returning each one wrapped in an OMCApiCall. Register and login first
 * check username and password lengths locally. On failure they report the error to the callback
 * synchronously and return null, so callers must handle a null call. Passwords are digested with
 * StringUtil before being put in the map. Login and logout also update the shared
 * OMCPortalParameter: a parsed login result stores the user and AAA token, and a successful logout
 * resets the user.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcaaa.OMCAAACall;
import com.brirevio.www.omcsdk.omcaaa.OMCAAACallback;
import com.brirevio.www.omcsdk.omcaaa.OMCAAAClient;
import com.brirevio.www.omcsdk.omcapi.bean.LoginResult;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.Map;

/**
 * AAA基本鉴权系统, 主要功能: 注册, 登录
 */
public class OMCApiUser {

    /**
     * describe: 注册
     *
     * @param username     用户名
     *                     用户名长度限制4-32字节。可以包含字母，数字，点号和下划线，用户名中不能有空格，分号，UTF－8字符
     * @param phone        手机号码
     * @param email        电子邮箱
     * @param password     用户密码
     * @param cardNumber   卡号
     * @param cardPassword 卡密码
     * @param accountId    包账号
     * @param captcha      验证码或Token
     * @param apiCallback          json callback
     * @return call
     */
    public static OMCApiCall register(String username, String phone, String email, String password, String cardNumber, String cardPassword, String accountId, String captcha, @NonNull final OMCApiCallback apiCallback) {
        final String apiName = "aaa_usr_usr002";
        // Validation runs before any map is built, so an invalid call never reaches OMCAAAClient.
        OMCError omcError = validParameters(username, password);
        if (omcError != null) {
            apiCallback.onError(omcError);
            return null;
        }
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        apiParametersMap.put("user", username);
        apiParametersMap.put("phoneNumber", phone);
        apiParametersMap.put("email", email);
        // Only the digest of the password is put in the map; the plain password is not.
        apiParametersMap.put("password", StringUtil.digestPassword(password));
        apiParametersMap.put("protected", "1");
        apiParametersMap.put("cardNumber", cardNumber);
        apiParametersMap.put("cardPassword", cardPassword);
        apiParametersMap.put("accountID", accountId);
        apiParametersMap.put("token", captcha);

        final OMCAAACallback aaaCallback = new OMCAAACallback() {
            @Override
            public void onResponse(OMCAAACall omcaaaCall, ArrayMap dataMap) {
                // Registration passes the raw response map on. The callback is untyped, so it
                // accepts the map as-is.
                apiCallback.onResponse(dataMap);
            }

            @Override
            public void onError(OMCAAACall omcaaaCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCAAACall omcAAACall = OMCAAAClient.getInstance().get(apiName, apiParametersMap, aaaCallback);
        return new OMCApiCall(omcAAACall);
    }

    /**
     * describe: 登录
     *
     * @param username 用户名
     *                 用户名长度限制4-32字节。可以包含字母，数字，点号和下划线，用户名中不能有空格，分号，UTF－8字符
     * @param password 用户密码
     *                 用户密码字符长度限制6-32；用户密码内容不能有空格，分号
     * @param apiCallback      json callback
     * @return call
     */
    public static OMCApiCall login(final String username, String password, @NonNull final OMCApiCallback<LoginResult> apiCallback) {
        final String apiName = "aaa_usr_usr001";
        OMCError omcError = validParameters(username, password);
        if (omcError != null) {
            apiCallback.onError(omcError);
            return null;
        }
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        apiParametersMap.put("user", username);
        apiParametersMap.put("password", StringUtil.digestPassword(password));
        apiParametersMap.put("protected", "1");
        final OMCAAACallback aaaCallback = new OMCAAACallback() {
            @Override
            public void onResponse(OMCAAACall omcaaaCall, ArrayMap dataMap) {
                // The user and token are stored only when parsing succeeds. A null result leaves
                // OMCPortalParameter unchanged and reports an error instead.
                LoginResult data = OMCJsonUtils.toOMCObject(dataMap, LoginResult.class);
                if (data != null) {
                    // username is declared final so this anonymous callback can capture it.
                    OMCPortalParameter.getInstance().setUser(username);
                    OMCPortalParameter.getInstance().setToken(data.getTokenAAA());
                    apiCallback.onResponse(data);
                } else {
                    apiCallback.onError(OMCError.getPortalError("登录返回结果为空！"));
                }
            }

            @Override
            public void onError(OMCAAACall omcaaaCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCAAACall omcAAACall = OMCAAAClient.getInstance().get(apiName, apiParametersMap, aaaCallback);
        return new OMCApiCall(omcAAACall);
    }

    /**
     * describe: 登出
     *
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall logout(@NonNull final OMCApiCallback apiCallback) {
        final String apiName = "aaa_usr_usr003";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        final OMCAAACallback aaaCallback = new OMCAAACallback() {
            @Override
            public void onResponse(OMCAAACall omcaaaCall, ArrayMap dataMap) {
                // The stored user is reset only on a successful response; an error leaves that
                // state as it was.
                OMCPortalParameter.getInstance().resetUser();
                apiCallback.onResponse(dataMap);
            }

            @Override
            public void onError(OMCAAACall omcaaaCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCAAACall omcAAACall = OMCAAAClient.getInstance().get(apiName, apiParametersMap, aaaCallback);
        return new OMCApiCall(omcAAACall);
    }

    /**
     * 本地检验参数合法性
     *
     * @param username 用户名
     * @param password 密码
     * @return 异常
     */
    private static OMCError validParameters(String username, String password) {
        // Length is String.length(), which counts UTF-16 units, not bytes. For example, "abc" (3)
        // fails and "abcd" (4) passes. The username is checked first, so if both values are
        // invalid only the username error is returned.
        if (TextUtils.isEmpty(username) || username.length() < 4 || username.length() > 32) {
            return OMCError.getUsernameError();
        }
        // Null or empty fails through TextUtils.isEmpty before the length is read. Otherwise 6 to
        // 32 units are required, so a 5-character password fails.
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 32) {
            return OMCError.getPasswordError();
        }
        // null signals that both checks passed; callers treat any non-null value as the error to
        // report.
        return null;
    }
}
