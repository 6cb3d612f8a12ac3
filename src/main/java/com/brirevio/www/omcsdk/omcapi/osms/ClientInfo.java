/*
 * Mutable holder of two strings, both null until their setters run. Nothing here checks their
 * values.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

/**
 * 应用的 appId 与 appKey
 */
public class ClientInfo {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
