/*
 * Holds the client-side network details attached to a crash report: network type, IP, gateway and
 * DNS. Setters pass each value through StringUtil.trans before storing it. toJSONObject writes the
 * four values again through trans, under the same keys as the Gson @SerializedName annotations, so
 * both serializations use identical keys. equals and hashCode cover all four fields, with null
 * matching only null.
 */
package com.brirevio.www.report.bean;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 客户端信息
 */
public class CrashClientInfo {

    /**
     * These annotation names must stay in step with the literal keys in toJSONObject, or Gson
     * output and toJSONObject output will use different keys.
     */
    @SerializedName("cClientNetworkType")
    private String networkType;
    @SerializedName("cClientIP")
    private String ip;
    @SerializedName("cClientGateway")
    private String gateway;
    @SerializedName("cClientDNS")
    private String cDNS;

    public CrashClientInfo() {

    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = StringUtil.trans(networkType);
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = StringUtil.trans(ip);
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = StringUtil.trans(gateway);
    }

    public String getcDNS() {
        return cDNS;
    }

    public void setcDNS(String cDNS) {
        this.cDNS = StringUtil.trans(cDNS);
    }

    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // Applying trans again here treats fields that were never set through a setter,
            // including null ones, the same way as set ones.
            obj.put("cClientNetworkType", StringUtil.trans(this.networkType));
            obj.put("cClientIP", StringUtil.trans(this.ip));
            obj.put("cClientGateway", StringUtil.trans(this.gateway));
            obj.put("cClientDNS", StringUtil.trans(this.cDNS));
        } catch (JSONException ex) {
            LogUtil.e("JSONException", "CrashClientInfo parse fail!");
        }
        return obj;
    }

    @Override
    public String toString() {
        return "CrashClientInfo{" +
                "networkType='" + networkType + '\'' +
                ", ip='" + ip + '\'' +
                ", gateway='" + gateway + '\'' +
                ", cDNS='" + cDNS + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CrashClientInfo that = (CrashClientInfo) o;

        if (networkType != null ? !networkType.equals(that.networkType) : that.networkType != null)
            return false;
        if (ip != null ? !ip.equals(that.ip) : that.ip != null) return false;
        if (gateway != null ? !gateway.equals(that.gateway) : that.gateway != null) return false;
        return cDNS != null ? cDNS.equals(that.cDNS) : that.cDNS == null;

    }

    @Override
    public int hashCode() {
        // Folds the four fields with the usual multiplier 31, a null field counting as 0; an
        // instance with every field null hashes to 0.
        int result = networkType != null ? networkType.hashCode() : 0;
        result = 31 * result + (ip != null ? ip.hashCode() : 0);
        result = 31 * result + (gateway != null ? gateway.hashCode() : 0);
        result = 31 * result + (cDNS != null ? cDNS.hashCode() : 0);
        return result;
    }
}
