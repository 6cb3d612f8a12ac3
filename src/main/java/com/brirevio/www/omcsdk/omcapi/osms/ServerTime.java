/*
 * Holds the servertimestamp value from the portal and the offset from the local clock, which
 * updateDifference fills in when the response arrives.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.google.gson.annotations.SerializedName;

public class ServerTime {
    @SerializedName(value = "servertimestamp")
    private long serverTime;

    private long difference;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getDifference() {
        return difference;
    }

    public void updateDifference() {
        // The offset is positive when the server is ahead: a server time of 1000 and a local time
        // of 400 give 600.
        this.difference = serverTime - DateUtil.getCurrentTime();
    }

    @Override
    public String toString() {
        return "ServerTime{" +
                "serverTime=" + serverTime +
                ", difference=" + difference +
                '}';
    }
}
