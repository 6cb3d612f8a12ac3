/*
 * Holds the server-side diagnostics attached to a crash report: resolution, ping, TCP ping and
 * trace results. Setters store each value after StringUtil.trans, toJSONObject emits them under
 * the Gson @SerializedName keys, and isReady reports whether all four have been filled. ReportBean
 * embeds one of these as crashServerInfo and creates an empty one when none was set.
 */
package com.brirevio.www.report.bean;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.util.StringUtil;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 服务器信息
 */
public class CrashServerInfo {

    @SerializedName("cServerResolution")
    private String resolution;
    @SerializedName("cServerPing")
    private String ping;
    @SerializedName("cServerTCPPing")
    private String pingTCP;
    @SerializedName("cServerTrace")
    private String trace;

    public CrashServerInfo() {

    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = StringUtil.trans(resolution);
    }

    public String getPing() {
        return ping;
    }

    public void setPing(String ping) {
        this.ping = StringUtil.trans(ping);
    }

    public String getPingTCP() {
        return pingTCP;
    }

    public void setPingTCP(String pingTCP) {
        this.pingTCP = StringUtil.trans(pingTCP);
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = StringUtil.trans(trace);
    }

    /**
     * True only when all four stored fields are neither null nor zero-length, so a single unfilled
     * field, for example trace still null, gives false. Each call also logs the full JSON at
     * verbose level, which builds a JSONObject every time.
     */
    public boolean isReady() {
        LogUtil.v("ServerInfo", "check:"+toJSONObject());
        return !TextUtils.isEmpty(resolution)
                && !TextUtils.isEmpty(ping)
                && !TextUtils.isEmpty(pingTCP)
                && !TextUtils.isEmpty(trace);
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Values go through trans again here, so fields never set through a setter are handled
            // the same way before output.
            jsonObject.put("cServerResolution", StringUtil.trans(resolution));
            jsonObject.put("cServerPing", StringUtil.trans(ping));
            jsonObject.put("cServerTCPPing", StringUtil.trans(pingTCP));
            jsonObject.put("cServerTrace", StringUtil.trans(trace));
        } catch (JSONException ex) {
            LogUtil.e("JSONException", "CrashServerInfo parse fail!");
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "CrashServerInfo{" +
                "resolution='" + resolution + '\'' +
                ", ping='" + ping + '\'' +
                ", pingTCP='" + pingTCP + '\'' +
                ", trace='" + trace + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CrashServerInfo that = (CrashServerInfo) o;

        // Fields are compared pairwise, each null equal only to null; two fresh instances with
        // nothing set are equal.
        if (resolution != null ? !resolution.equals(that.resolution) : that.resolution != null)
            return false;
        if (ping != null ? !ping.equals(that.ping) : that.ping != null) return false;
        if (pingTCP != null ? !pingTCP.equals(that.pingTCP) : that.pingTCP != null) return false;
        return trace != null ? trace.equals(that.trace) : that.trace == null;

    }

    @Override
    public int hashCode() {
        // Uses the same 31-based fold as CrashClientInfo, so equal objects get equal hashes.
        int result = resolution != null ? resolution.hashCode() : 0;
        result = 31 * result + (ping != null ? ping.hashCode() : 0);
        result = 31 * result + (pingTCP != null ? pingTCP.hashCode() : 0);
        result = 31 * result + (trace != null ? trace.hashCode() : 0);
        return result;
    }
}
