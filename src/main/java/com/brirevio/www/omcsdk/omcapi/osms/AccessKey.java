/*
 * Holds the result of the omcaccesskey request: authorization info with its expiry, the access key
 * still in encrypted form, and the SDK version status and info. OMCApiAuth.getAccessKey builds it
 * from the response map with OMCJsonUtils.toOMCObject.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

import com.google.gson.annotations.SerializedName;

/**
 * omcaccesskey接口返回的数据：权限认证信息、加密的AccessKey，以及SDK版本状态与版本信息。
 */
public class AccessKey {
    private String authorizationInfo;
    /**
     * This is a primitive long, so an absent key leaves it at 0 rather than null.
     */
    private long authorizationExpire;
    /**
     * Filled from the JSON key omcAccessKeyEncrypt. The value stays encrypted until
     * AuthHeader.getAccessKey decodes and decrypts a string of this kind.
     */
    @SerializedName(value = "omcAccessKeyEncrypt")
    private String accessKeyEncrypt;

    /**
     * These upper-case JSON keys differ from the field names, which is why both fields carry an
     * explicit mapping.
     */
    @SerializedName(value = "SDKVersionStatus")
    private String versionStatus;
    @SerializedName(value = "SDKVersionInfo")
    private String versionInfo;

    public String getAuthorizationInfo() {
        return authorizationInfo;
    }

    public long getAuthorizationExpire() {
        return authorizationExpire;
    }

    public String getAccessKeyEncrypt() {
        return accessKeyEncrypt;
    }

    public String getVersionStatus() {
        return versionStatus;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setAuthorizationInfo(String authorizationInfo) {
        this.authorizationInfo = authorizationInfo;
    }

    public void setAuthorizationExpire(long authorizationExpire) {
        this.authorizationExpire = authorizationExpire;
    }

    public void setAccessKeyEncrypt(String accessKeyEncrypt) {
        this.accessKeyEncrypt = accessKeyEncrypt;
    }

    public void setVersionStatus(String versionStatus) {
        this.versionStatus = versionStatus;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "AccessKey{" +
                "authorizationInfo='" + authorizationInfo + '\'' +
                ", authorizationExpire=" + authorizationExpire +
                ", accessKeyEncrypt='" + accessKeyEncrypt + '\'' +
                ", versionStatus='" + versionStatus + '\'' +
                ", versionInfo='" + versionInfo + '\'' +
                '}';
    }
}
