package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 服务器时间
 */
public class ServerTime {
    private String serverTime;//服务器时间，字符串
    private String absoluteTime;//绝对时间
    /**
     * Seconds since the Unix epoch. A missing key leaves 0.
     */
    @SerializedName("unixTimestamp")
    private long timestamp;// 单位为s(秒)的时间戳。

    public String getServerTime() {
        return serverTime;
    }

    public String getAbsoluteTime() {
        return absoluteTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setAbsoluteTime(String absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds a new Date on each call. A timestamp of 0 gives the epoch itself, and 1 gives one
     * second after it.
     */
    public Date getServerDate() {
        return new Date(timestamp * 1000L);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServerTime{");
        sb.append("serverTime='").append(serverTime).append('\'');
        sb.append(", absoluteTime='").append(absoluteTime).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append('}');
        return sb.toString();
    }
}
