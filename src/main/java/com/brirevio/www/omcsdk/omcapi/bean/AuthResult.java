/*
 * Holds the outcome of a playback authorization: a result code and reason, the stream address, a
 * rights value, a preview duration and flag, a third-party URL, a token, a media type and a raw
 * response map. Every setter returns this same instance, so callers can chain several settings
 * onto one object. Any field left unset keeps its initializer, so a fresh instance reads errorCode
 * "0", right "15", previewDuration "60", mediaType -1, empty strings for the addresses, token and
 * reason, an empty map and isPreview false.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import java.util.HashMap;
import java.util.Map;

public class AuthResult {
    private String errorCode = "0";//返回码
    private String playUrl = "";//播控流地址
    private String right = "15";//是否有权限
    private String previewDuration = "60";//试看时间
    private String authResultURL = "";//第三方URL
    private String token = "";
    private int mediaType = -1;
    private String errorReason = "";//返回失败原因
    /**
     * getResponse returns this empty map until setResponse replaces it, and setResponse keeps a
     * reference to the caller's map rather than a copy, so later changes the caller makes to that
     * map show up here.
     */
    private Map<String, String> response = new HashMap<>();
    private boolean isPreview = false;

    public String getErrorCode() {
        return errorCode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getRight() {
        return right;
    }

    public String getPreviewDuration() {
        return previewDuration;
    }

    public String getAuthResultURL() {
        return authResultURL;
    }

    public String getToken() {
        return token;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public Map<String, String> getResponse() {
        return response;
    }

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * The code and reason can only be set together, so each call overwrites both, even when only
     * one of them needs to change.
     */
    public AuthResult setErrorMessage(String code, String msg) {
        this.errorCode = code;
        this.errorReason = msg;
        return this;
    }

    /**
     * Writes playUrl, which is read back through getPlayUrl.
     */
    public AuthResult setUrl(String url) {
        this.playUrl = url;
        return this;
    }

    public AuthResult setRight(String right) {
        this.right = right;
        return this;
    }

    public AuthResult setPreviewDuration(String previewTime) {
        this.previewDuration = previewTime;
        return this;
    }

    /**
     * Writes authResultURL, which is read back through getAuthResultURL despite the differing
     * name.
     */
    public AuthResult setAuthResult(String authResult) {
        this.authResultURL = authResult;
        return this;
    }

    public AuthResult setToken(String token) {
        this.token = token;
        return this;
    }

    public AuthResult setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public AuthResult setResponse(Map<String, String> response) {
        this.response = response;
        return this;
    }

    public AuthResult setPreview(boolean preview) {
        isPreview = preview;
        return this;
    }

    @Override
    public String toString() {
        return "AuthResult{" +
                "errorCode='" + errorCode + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", right='" + right + '\'' +
                ", previewDuration='" + previewDuration + '\'' +
                ", authResultURL='" + authResultURL + '\'' +
                ", token='" + token + '\'' +
                ", mediaType=" + mediaType +
                ", errorReason='" + errorReason + '\'' +
                ", response=" + response +
                ", isPreview=" + isPreview +
                '}';
    }
}
