/*
 * Describes one programme guide entry: IDs, name and description, rank, tuning values (frequency,
 * network, transport stream and service IDs), start and end times, channel name, series details,
 * and two lists of string maps for replay addresses and images. Gson fills it, with
 * @SerializedName mapping JSON keys such as epgID, historyUrl and epgImageUrl onto differently
 * spelled fields. Times stay as raw strings, with no Date getters as in CurrentEpg.
 * getHistoryUrlMap is the one derived value: it hands the historyUrls list to StringUtil.listToMap
 * and returns that result, recomputing it on every call.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.brirevio.www.omcsdk.omcutils.StringUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 节目
 */
public class Epg {
    /**
     * The annotated keys differ from their field names only by capitalisation (epgID, networkID,
     * tsID, serviceID, epgSeriesID, epgSeriesTypeID) or by a plural s (historyUrl, epgImageUrl).
     * Removing an annotation makes Gson look for the field's own spelling instead, which no longer
     * matches that JSON key.
     */
    @SerializedName("epgID")
    private String epgId;//节目id
    private String epgName;//节目名称
    private String epgDes;//节目描述
    private String rank;//等级
    private String freq;//频率
    @SerializedName("networkID")
    private String networkId;//网络ID
    @SerializedName("tsID")
    private String tsId;//tsId
    @SerializedName("serviceID")
    private String serviceId;//serviceID
    private String startTime;//开始时间
    private String endTime;//结束时间
    /**
     * Gson expects a JSON array of objects with string values here, and each object becomes one
     * map in the list, in array order.
     */
    @SerializedName("historyUrl")
    private List<Map<String, String>> historyUrls;//回看地址
    private String channelName;//频道Name
    @SerializedName("epgSeriesID")
    private String epgSeriesId;//epg 系列id
    private String epgSeriesName;//epg 系列名称
    @SerializedName("epgSeriesTypeID")
    private String epgSeriesTypeId;//epg系列类型id
    private String epgSeriesTypeName;//epg系列类型名称
    /**
     * Has the same list-of-maps shape as historyUrls but no map-form getter.
     */
    @SerializedName("epgImageUrl")
    private List<Map<String, String>> epgImageUrls;//epg图片url

    public String getEpgId() {
        return epgId;
    }

    public String getEpgName() {
        return epgName;
    }

    public String getEpgDes() {
        return epgDes;
    }

    public String getRank() {
        return rank;
    }

    public String getFreq() {
        return freq;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getTsId() {
        return tsId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<Map<String, String>> getHistoryUrls() {
        return historyUrls;
    }

    /**
     * Reads the list through getHistoryUrls rather than the field. What happens for a null or
     * empty list, and how duplicate keys across entries are resolved, depends on
     * StringUtil.listToMap.
     */
    public Map<String, String> getHistoryUrlMap() {
        return StringUtil.listToMap(getHistoryUrls());
    }

    public String getChannelName() {
        return channelName;
    }

    public String getEpgSeriesId() {
        return epgSeriesId;
    }

    public String getEpgSeriesName() {
        return epgSeriesName;
    }

    public String getEpgSeriesTypeId() {
        return epgSeriesTypeId;
    }

    public String getEpgSeriesTypeName() {
        return epgSeriesTypeName;
    }

    public List<Map<String, String>> getEpgImageUrls() {
        return epgImageUrls;
    }

    public void setEpgId(String epgId) {
        this.epgId = epgId;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    public void setEpgDes(String epgDes) {
        this.epgDes = epgDes;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setTsId(String tsId) {
        this.tsId = tsId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the caller's list itself, so later edits to it are seen by getHistoryUrls and
     * getHistoryUrlMap.
     */
    public void setHistoryUrls(List<Map<String, String>> historyUrls) {
        this.historyUrls = historyUrls;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setEpgSeriesId(String epgSeriesId) {
        this.epgSeriesId = epgSeriesId;
    }

    public void setEpgSeriesName(String epgSeriesName) {
        this.epgSeriesName = epgSeriesName;
    }

    public void setEpgSeriesTypeId(String epgSeriesTypeId) {
        this.epgSeriesTypeId = epgSeriesTypeId;
    }

    public void setEpgSeriesTypeName(String epgSeriesTypeName) {
        this.epgSeriesTypeName = epgSeriesTypeName;
    }

    /**
     * Stores the caller's list by reference, so the caller's later edits show through
     * getEpgImageUrls.
     */
    public void setEpgImageUrls(List<Map<String, String>> epgImageUrls) {
        this.epgImageUrls = epgImageUrls;
    }

    /**
     * Prints both lists through their own toString, so every map entry appears inline.
     */
    @Override
    public String toString() {
        return "Epg{" +
                "epgId='" + epgId + '\'' +
                ", epgName='" + epgName + '\'' +
                ", epgDes='" + epgDes + '\'' +
                ", rank='" + rank + '\'' +
                ", freq='" + freq + '\'' +
                ", networkId='" + networkId + '\'' +
                ", tsId='" + tsId + '\'' +
                ", serviceId='" + serviceId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", historyUrls=" + historyUrls +
                ", channelName='" + channelName + '\'' +
                ", epgSeriesId='" + epgSeriesId + '\'' +
                ", epgSeriesName='" + epgSeriesName + '\'' +
                ", epgSeriesTypeId='" + epgSeriesTypeId + '\'' +
                ", epgSeriesTypeName='" + epgSeriesTypeName + '\'' +
                ", epgImageUrls=" + epgImageUrls +
                '}';
    }
}
