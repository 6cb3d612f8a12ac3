/*
 * Holds one live TV channel record as a mutable bean that Gson can fill from JSON or callers can
 * fill through the setters, and that Android can copy between components as a Parcelable. The
 * @SerializedName annotations map JSON keys that differ from the field names, such as channelID to
 * channelId. writeToParcel and the Parcel constructor must keep the same field order, because a
 * Parcel is read back in sequence with no field names. CREATOR is how the platform rebuilds
 * instances from that stream. equals and hashCode cover every field, including the four lists, so
 * two channels match only when all values match.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * String fields start as null and the two int settings start as 0 when the JSON omits them or the
 * no-argument constructor is used; nothing here checks or defaults them further.
 */
public class LiveChannel implements Parcelable {
    /**
     * Gson reads the JSON key channelID into this field; fields without an annotation are matched
     * to a JSON key with their own name by default.
     */
    @SerializedName("channelID")
    private String channelId;//频道id
    private String channelName;//频道名称
    private String channelDes;//频道描述
    @SerializedName("liveRealImg")
    private String liveRealImage;//频道实时图片地址
    /**
     * Filled from a JSON array of strings; list order matters for equals and hashCode, so the same
     * IDs in another order make a different channel.
     */
    @SerializedName("categoryID")
    private List<String> categoryIds;//频道分类列表
    /**
     * Each element is one string-to-string map from the JSON array; this class reads no particular
     * key out of these maps and only stores, parcels, compares and prints them.
     */
    @SerializedName("imageUrl")
    private List<Map<String, String>> imageUrlMap;//图片信息地址
    @SerializedName("timeshiftUrl")
    private List<Map<String, String>> timeshiftUrlMap;//timeshiftURl地址
    @SerializedName("channelUrl")
    private List<Map<String, String>> channelUrlMap;//channelURl地址
    @SerializedName("serviceID")
    private String serviceId;//服务id
    private String programNumber;//节目号
    private String otherInfo;//其他信息
    private String hdFlag;//高清标识
    private String charges;//商品id字符串
    private String timeshiftEnable;//回看标识
    private String modulation;//调制方式  前端
    private String freq;//频率  前端
    @SerializedName("audioPID")
    private String audioPId;//音频PID   前端
    @SerializedName("videoPID")
    private String videoPId;//视频PID  前端
    private String symbolRate;//符号率  前端
    private String rank;//频道在列表中的排序

    @SerializedName("tsID")
    private String tsId;//TS ID  前端
    private String peopleCount;
    private String pinCode;
    /**
     * Plain ints, so they read as 0 rather than null when absent from the JSON, and equals
     * compares them with != instead of the null-safe pattern.
     */
    private int intranetSetting;
    private int outerNetSetting;
    @SerializedName("networkID")
    private String netWorkId;
    @SerializedName("onetID")
    private String onetId;

    /**
     * Used by Gson to create instances before setting fields, and run implicitly by
     * LiveChannelGD's constructors; leaves every field at its default.
     */
    public LiveChannel() {
    }

    /**
     * Rebuilds a channel from a Parcel written by writeToParcel, reading values in exactly the
     * written order: 4 strings, 4 lists, 15 strings, 2 ints, then 2 strings. Adding, removing or
     * reordering a read here without the same change in writeToParcel shifts every later read onto
     * the wrong value.
     */
    protected LiveChannel(Parcel in) {
        channelId = in.readString();
        channelName = in.readString();
        channelDes = in.readString();
        liveRealImage = in.readString();
        // Parcel.readList appends into an existing list rather than returning a new one, so a list
        // has to exist before each read; on an object under construction these fields are still
        // null.
        if (categoryIds == null) {
            categoryIds = new ArrayList<String>();
        }
        // writeList stores each element with a type tag, and readList uses those tags to rebuild
        // the elements, so the strings come back as String values.
        in.readList(categoryIds, Integer.class.getClassLoader());
        if (imageUrlMap == null) {
            imageUrlMap = new ArrayList<Map<String, String>>();
        }
        // Each element was written as a map value and is read back as a new map with the same
        // string keys and values.
        in.readList(imageUrlMap, Map.class.getClassLoader());
        if (timeshiftUrlMap == null) {
            timeshiftUrlMap = new ArrayList<Map<String, String>>();
        }
        in.readList(timeshiftUrlMap, Map.class.getClassLoader());
        if (channelUrlMap == null) {
            channelUrlMap = new ArrayList<Map<String, String>>();
        }
        in.readList(channelUrlMap, Map.class.getClassLoader());
        serviceId = in.readString();
        programNumber = in.readString();
        otherInfo = in.readString();
        hdFlag = in.readString();
        charges = in.readString();
        timeshiftEnable = in.readString();
        modulation = in.readString();
        freq = in.readString();
        audioPId = in.readString();
        videoPId = in.readString();
        symbolRate = in.readString();
        rank = in.readString();
        tsId = in.readString();
        peopleCount = in.readString();
        pinCode = in.readString();
        // The two int settings sit between pinCode and netWorkId in the stream, matching their
        // position in writeToParcel.
        intranetSetting = in.readInt();
        outerNetSetting = in.readInt();
        netWorkId = in.readString();
        onetId = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild a LiveChannel from a Parcel; newArray only
     * allocates an array of the requested size with every slot null.
     */
    public static final Creator<LiveChannel> CREATOR = new Creator<LiveChannel>() {
        @Override
        public LiveChannel createFromParcel(Parcel in) {
            return new LiveChannel(in);
        }

        @Override
        public LiveChannel[] newArray(int size) {
            return new LiveChannel[size];
        }
    };

    /**
     * The setters and getters store and return references exactly as given, with no copying or
     * validation. A list taken from a getter is the same object the channel holds, so changing it
     * also changes the channel's equals and hashCode results.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelDes(String channelDes) {
        this.channelDes = channelDes;
    }

    public void setLiveRealImage(String liveRealImage) {
        this.liveRealImage = liveRealImage;
    }

    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setImageUrlMap(List<Map<String, String>> imageUrlMap) {
        this.imageUrlMap = imageUrlMap;
    }

    public void setTimeshiftUrlMap(List<Map<String, String>> timeshiftUrlMap) {
        this.timeshiftUrlMap = timeshiftUrlMap;
    }

    public void setChannelUrlMap(List<Map<String, String>> channelUrlMap) {
        this.channelUrlMap = channelUrlMap;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setProgramNumber(String programNumber) {
        this.programNumber = programNumber;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setHdFlag(String hdFlag) {
        this.hdFlag = hdFlag;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public void setTimeshiftEnable(String timeshiftEnable) {
        this.timeshiftEnable = timeshiftEnable;
    }

    public void setModulation(String modulation) {
        this.modulation = modulation;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setAudioPId(String audioPId) {
        this.audioPId = audioPId;
    }

    public void setVideoPId(String videoPId) {
        this.videoPId = videoPId;
    }

    public void setSymbolRate(String symbolRate) {
        this.symbolRate = symbolRate;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setTsId(String tsId) {
        this.tsId = tsId;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setIntranetSetting(int intranetSetting) {
        this.intranetSetting = intranetSetting;
    }

    public void setOuterNetSetting(int outerNetSetting) {
        this.outerNetSetting = outerNetSetting;
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    public void setOnetId(String onetId) {
        this.onetId = onetId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDes() {
        return channelDes;
    }

    public String getLiveRealImage() {
        return liveRealImage;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public List<Map<String, String>> getImageUrlMap() {
        return imageUrlMap;
    }

    public List<Map<String, String>> getTimeshiftUrlMap() {
        return timeshiftUrlMap;
    }

    public List<Map<String, String>> getChannelUrlMap() {
        return channelUrlMap;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getProgramNumber() {
        return programNumber;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getHdFlag() {
        return hdFlag;
    }

    public String getCharges() {
        return charges;
    }

    public String getTimeshiftEnable() {
        return timeshiftEnable;
    }

    public String getModulation() {
        return modulation;
    }

    public String getFreq() {
        return freq;
    }

    public String getAudioPId() {
        return audioPId;
    }

    public String getVideoPId() {
        return videoPId;
    }

    public String getSymbolRate() {
        return symbolRate;
    }

    public String getRank() {
        return rank;
    }

    public String getTsId() {
        return tsId;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getIntranetSetting() {
        return intranetSetting;
    }

    public int getOuterNetSetting() {
        return outerNetSetting;
    }

    public String getNetWorkId() {
        return netWorkId;
    }

    public String getOnetId() {
        return onetId;
    }

    /**
     * Debug text listing every field in declaration order; lists and maps print through their own
     * toString, and null values print as the word null.
     */
    @Override
    public String toString() {
        return "LiveChannel{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelDes='" + channelDes + '\'' +
                ", liveRealImage='" + liveRealImage + '\'' +
                ", categoryIds=" + categoryIds +
                ", imageUrlMap=" + imageUrlMap +
                ", timeshiftUrlMap=" + timeshiftUrlMap +
                ", channelUrlMap=" + channelUrlMap +
                ", serviceId='" + serviceId + '\'' +
                ", programNumber='" + programNumber + '\'' +
                ", otherInfo='" + otherInfo + '\'' +
                ", hdFlag='" + hdFlag + '\'' +
                ", charges='" + charges + '\'' +
                ", timeshiftEnable='" + timeshiftEnable + '\'' +
                ", modulation='" + modulation + '\'' +
                ", freq='" + freq + '\'' +
                ", audioPId='" + audioPId + '\'' +
                ", videoPId='" + videoPId + '\'' +
                ", symbolRate='" + symbolRate + '\'' +
                ", rank='" + rank + '\'' +
                ", tsId='" + tsId + '\'' +
                ", peopleCount='" + peopleCount + '\'' +
                ", pinCode='" + pinCode + '\'' +
                ", intranetSetting=" + intranetSetting +
                ", outerNetSetting=" + outerNetSetting +
                ", netWorkId='" + netWorkId + '\'' +
                ", onetId='" + onetId + '\'' +
                '}';
    }

    /**
     * Returns 0 to tell the platform that the parcelled data holds no file descriptors or other
     * special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. LiveChannelGD writes this
     * same sequence through the getters before appending its own fields, so any change here must
     * be repeated in that class's writeToParcel and in both Parcel constructors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(channelName);
        dest.writeString(channelDes);
        dest.writeString(liveRealImage);
        // writeList records the list size and then each element with a type tag, which readList on
        // the other side uses to rebuild the strings and maps.
        dest.writeList(categoryIds);
        dest.writeList(imageUrlMap);
        dest.writeList(timeshiftUrlMap);
        dest.writeList(channelUrlMap);
        dest.writeString(serviceId);
        dest.writeString(programNumber);
        dest.writeString(otherInfo);
        dest.writeString(hdFlag);
        dest.writeString(charges);
        dest.writeString(timeshiftEnable);
        dest.writeString(modulation);
        dest.writeString(freq);
        dest.writeString(audioPId);
        dest.writeString(videoPId);
        dest.writeString(symbolRate);
        dest.writeString(rank);
        dest.writeString(tsId);
        dest.writeString(peopleCount);
        dest.writeString(pinCode);
        dest.writeInt(intranetSetting);
        dest.writeInt(outerNetSetting);
        dest.writeString(netWorkId);
        dest.writeString(onetId);
    }

    /**
     * Compares field by field. Because of the getClass check, a LiveChannel never equals a
     * LiveChannelGD that holds the same values, and two null fields count as equal. Lists compare
     * by content and order, so category IDs [a, b] and [b, a] are different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveChannel that = (LiveChannel) o;

        // The int fields are checked first because they need no null handling.
        if (intranetSetting != that.intranetSetting) return false;
        if (outerNetSetting != that.outerNetSetting) return false;
        // Null-safe comparison repeated for every reference field: if this side is null the other
        // side must be null too, otherwise equals on this side decides.
        if (channelId != null ? !channelId.equals(that.channelId) : that.channelId != null)
            return false;
        if (channelName != null ? !channelName.equals(that.channelName) : that.channelName != null)
            return false;
        if (channelDes != null ? !channelDes.equals(that.channelDes) : that.channelDes != null)
            return false;
        if (liveRealImage != null ? !liveRealImage.equals(that.liveRealImage) : that.liveRealImage != null)
            return false;
        if (categoryIds != null ? !categoryIds.equals(that.categoryIds) : that.categoryIds != null)
            return false;
        if (imageUrlMap != null ? !imageUrlMap.equals(that.imageUrlMap) : that.imageUrlMap != null)
            return false;
        if (timeshiftUrlMap != null ? !timeshiftUrlMap.equals(that.timeshiftUrlMap) : that.timeshiftUrlMap != null)
            return false;
        if (channelUrlMap != null ? !channelUrlMap.equals(that.channelUrlMap) : that.channelUrlMap != null)
            return false;
        if (serviceId != null ? !serviceId.equals(that.serviceId) : that.serviceId != null)
            return false;
        if (programNumber != null ? !programNumber.equals(that.programNumber) : that.programNumber != null)
            return false;
        if (otherInfo != null ? !otherInfo.equals(that.otherInfo) : that.otherInfo != null)
            return false;
        if (hdFlag != null ? !hdFlag.equals(that.hdFlag) : that.hdFlag != null)
            return false;
        if (charges != null ? !charges.equals(that.charges) : that.charges != null)
            return false;
        if (timeshiftEnable != null ? !timeshiftEnable.equals(that.timeshiftEnable) : that.timeshiftEnable != null)
            return false;
        if (modulation != null ? !modulation.equals(that.modulation) : that.modulation != null)
            return false;
        if (freq != null ? !freq.equals(that.freq) : that.freq != null)
            return false;
        if (audioPId != null ? !audioPId.equals(that.audioPId) : that.audioPId != null)
            return false;
        if (videoPId != null ? !videoPId.equals(that.videoPId) : that.videoPId != null)
            return false;
        if (symbolRate != null ? !symbolRate.equals(that.symbolRate) : that.symbolRate != null)
            return false;
        if (rank != null ? !rank.equals(that.rank) : that.rank != null)
            return false;
        if (tsId != null ? !tsId.equals(that.tsId) : that.tsId != null)
            return false;
        if (peopleCount != null ? !peopleCount.equals(that.peopleCount) : that.peopleCount != null)
            return false;
        if (pinCode != null ? !pinCode.equals(that.pinCode) : that.pinCode != null)
            return false;
        if (netWorkId != null ? !netWorkId.equals(that.netWorkId) : that.netWorkId != null)
            return false;
        // The last field's comparison gives the final result directly, because every earlier
        // difference has already returned false.
        return onetId != null ? onetId.equals(that.onetId) : that.onetId == null;

    }

    /**
     * Agrees with equals because it hashes the same fields, using 0 for null and folding each in
     * as result = 31 * result + h in field order; int overflow wraps around. Example: with every
     * reference field null, intranetSetting 1 and outerNetSetting 2, result stays 0 until it
     * becomes 1, then 31*1+2 = 33, and the two trailing null IDs give 33*31 = 1023 and 1023*31 =
     * 31713.
     */
    @Override
    public int hashCode() {
        int result = channelId != null ? channelId.hashCode() : 0;
        result = 31 * result + (channelName != null ? channelName.hashCode() : 0);
        result = 31 * result + (channelDes != null ? channelDes.hashCode() : 0);
        result = 31 * result + (liveRealImage != null ? liveRealImage.hashCode() : 0);
        result = 31 * result + (categoryIds != null ? categoryIds.hashCode() : 0);
        result = 31 * result + (imageUrlMap != null ? imageUrlMap.hashCode() : 0);
        result = 31 * result + (timeshiftUrlMap != null ? timeshiftUrlMap.hashCode() : 0);
        result = 31 * result + (channelUrlMap != null ? channelUrlMap.hashCode() : 0);
        result = 31 * result + (serviceId != null ? serviceId.hashCode() : 0);
        result = 31 * result + (programNumber != null ? programNumber.hashCode() : 0);
        result = 31 * result + (otherInfo != null ? otherInfo.hashCode() : 0);
        result = 31 * result + (hdFlag != null ? hdFlag.hashCode() : 0);
        result = 31 * result + (charges != null ? charges.hashCode() : 0);
        result = 31 * result + (timeshiftEnable != null ? timeshiftEnable.hashCode() : 0);
        result = 31 * result + (modulation != null ? modulation.hashCode() : 0);
        result = 31 * result + (freq != null ? freq.hashCode() : 0);
        result = 31 * result + (audioPId != null ? audioPId.hashCode() : 0);
        result = 31 * result + (videoPId != null ? videoPId.hashCode() : 0);
        result = 31 * result + (symbolRate != null ? symbolRate.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (tsId != null ? tsId.hashCode() : 0);
        result = 31 * result + (peopleCount != null ? peopleCount.hashCode() : 0);
        result = 31 * result + (pinCode != null ? pinCode.hashCode() : 0);
        result = 31 * result + intranetSetting;
        result = 31 * result + outerNetSetting;
        result = 31 * result + (netWorkId != null ? netWorkId.hashCode() : 0);
        result = 31 * result + (onetId != null ? onetId.hashCode() : 0);
        return result;
    }
}
