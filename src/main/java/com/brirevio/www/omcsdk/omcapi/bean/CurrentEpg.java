/*
 * Carries what is playing now and what comes next on one channel, with every value held as a
 * string exactly as deserialized. The four time strings each have a matching Date getter that
 * parses the raw string through DateUtil.getInstance().getPortalTypeTime on every call. Nothing is
 * cached, so the string and Date forms are always read from the same field and a setter change is
 * seen by both at once. Setters return void, so they cannot be chained.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 当前节目播放信息
 */
public class CurrentEpg {
    private String channelID;//频道ID
    private String currentProgramName;//当前节目名
    private String currentProgramDes;//当前节目描述
    private String currentStartTime;//当前节目开始时间
    private String currentEndTime;//当前节目结束时间
    private String nextProgramName;//后续节目名
    private String nextProgramDes;//后续节目描述
    private String nextStartTime;//后续节目开始时间
    private String nextEndTime;//后续节目结束时间
    /**
     * The JSON key liveRealImg fills liveRealImage, so this field can be renamed freely as long as
     * the annotation stays.
     */
    @SerializedName("liveRealImg")
    private String liveRealImage;//实时直播图

    public String getChannelID() {
        return channelID;
    }

    public String getCurrentProgramName() {
        return currentProgramName;
    }

    public String getCurrentProgramDes() {
        return currentProgramDes;
    }

    public String getCurrentStartTime() {
        return currentStartTime;
    }

    /**
     * 当前节目开始时间 Date
     *
     * @return 当前节目开始时间 Date
     */
    public Date getCurrentStart() {
        // The string is parsed anew on each call. Which formats are accepted, and what comes back
        // for a null or malformed string, is decided entirely by DateUtil.getPortalTypeTime.
        return DateUtil.getInstance().getPortalTypeTime(currentStartTime);
    }

    public String getCurrentEndTime() {
        return currentEndTime;
    }

    /**
     * 当前节目结束时间 Date
     *
     * @return 当前节目结束时间 Date
     */
    public Date getCurrentEnd() {
        // Same parse as getCurrentStart, applied to currentEndTime.
        return DateUtil.getInstance().getPortalTypeTime(currentEndTime);
    }

    public String getNextProgramName() {
        return nextProgramName;
    }

    public String getNextProgramDes() {
        return nextProgramDes;
    }

    public String getNextStartTime() {
        return nextStartTime;
    }

    /**
     * 后续节目开始时间 Date
     *
     * @return 后续节目开始时间 Date
     */
    public Date getNextStart() {
        // The next-programme Date getters mirror the current ones, each parsing only its own
        // string field.
        return DateUtil.getInstance().getPortalTypeTime(nextStartTime);
    }

    public String getNextEndTime() {
        return nextEndTime;
    }

    /**
     * 后续节目结束时间 Date
     *
     * @return 后续节目结束时间 Date
     */
    public Date getNextEnd() {
        return DateUtil.getInstance().getPortalTypeTime(nextEndTime);
    }

    public String getLiveRealImage() {
        return liveRealImage;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setCurrentProgramName(String currentProgramName) {
        this.currentProgramName = currentProgramName;
    }

    public void setCurrentProgramDes(String currentProgramDes) {
        this.currentProgramDes = currentProgramDes;
    }

    public void setCurrentStartTime(String currentStartTime) {
        this.currentStartTime = currentStartTime;
    }

    public void setCurrentEndTime(String currentEndTime) {
        this.currentEndTime = currentEndTime;
    }

    public void setNextProgramName(String nextProgramName) {
        this.nextProgramName = nextProgramName;
    }

    public void setNextProgramDes(String nextProgramDes) {
        this.nextProgramDes = nextProgramDes;
    }

    public void setNextStartTime(String nextStartTime) {
        this.nextStartTime = nextStartTime;
    }

    public void setNextEndTime(String nextEndTime) {
        this.nextEndTime = nextEndTime;
    }

    public void setLiveRealImage(String liveRealImage) {
        this.liveRealImage = liveRealImage;
    }

    /**
     * The label liveRealImage is the field name, not the JSON key liveRealImg that Gson reads.
     */
    @Override
    public String toString() {
        return "CurrentEpg{" +
                "channelID='" + channelID + '\'' +
                ", currentProgramName='" + currentProgramName + '\'' +
                ", currentProgramDes='" + currentProgramDes + '\'' +
                ", currentStartTime='" + currentStartTime + '\'' +
                ", currentEndTime='" + currentEndTime + '\'' +
                ", nextProgramName='" + nextProgramName + '\'' +
                ", nextProgramDes='" + nextProgramDes + '\'' +
                ", nextStartTime='" + nextStartTime + '\'' +
                ", nextEndTime='" + nextEndTime + '\'' +
                ", liveRealImage='" + liveRealImage + '\'' +
                '}';
    }
}
