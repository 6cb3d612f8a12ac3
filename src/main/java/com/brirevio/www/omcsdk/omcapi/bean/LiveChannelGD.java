/*
 * Extends the live channel bean with six more string fields and keeps it Parcelable. Its Parcel
 * layout is the parent's 27 values in the parent's order followed by its own six. The parent
 * values are written through the parent getters and read back through the parent setters, since
 * the parent fields are private. equals and hashCode first defer to LiveChannel and then add the
 * new fields, and toString puts the new fields ahead of the parent's text.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A separate CREATOR is needed so that reading a parcel produces a LiveChannelGD carrying the
 * extra fields rather than a plain LiveChannel.
 */
public class LiveChannelGD extends LiveChannel implements Parcelable {
    private String channelUniqueID;//频道唯一标识ID
    private String channelSource;//直播源厂商名称
    private String channelSourceCode;//直播源厂商code
    private String isStartOver;//回看支持标识
    private String isNpvr;//录制支持标识
    private String logoUrl;//频道Logo地址

    public LiveChannelGD() {
    }

    /**
     * Runs the empty LiveChannel constructor implicitly, then restores the parent fields through
     * setters because they are private to LiveChannel. The reads must follow writeToParcel below
     * exactly: 27 parent values, then the six own strings.
     */
    protected LiveChannelGD(Parcel in) {
        setChannelId(in.readString());
        setChannelName(in.readString());
        setChannelDes(in.readString());
        setLiveRealImage(in.readString());
        // Each list is created fresh because readList fills an existing list, and is then handed
        // to the parent through its setter.
        List<String> categoryIds = new ArrayList<String>();
        in.readList(categoryIds, String.class.getClassLoader());
        setCategoryIds(categoryIds);
        List<Map<String, String>> imageUrlMap = new ArrayList<>();
        in.readList(imageUrlMap, Map.class.getClassLoader());
        setImageUrlMap(imageUrlMap);
        List<Map<String, String>> timeshiftUrlMap = new ArrayList<>();
        in.readList(timeshiftUrlMap, Map.class.getClassLoader());
        setTimeshiftUrlMap(timeshiftUrlMap);
        List<Map<String, String>> channelUrlMap = new ArrayList<>();
        in.readList(channelUrlMap, Map.class.getClassLoader());
        setChannelUrlMap(channelUrlMap);
        setServiceId(in.readString());
        setProgramNumber(in.readString());
        setOtherInfo(in.readString());
        setHdFlag(in.readString());
        setCharges(in.readString());
        setTimeshiftEnable(in.readString());
        setModulation(in.readString());
        setFreq(in.readString());
        setAudioPId(in.readString());
        setVideoPId(in.readString());
        setSymbolRate(in.readString());
        setRank(in.readString());
        setTsId(in.readString());
        setPeopleCount(in.readString());
        setPinCode(in.readString());
        // The two ints keep their parent position between pinCode and netWorkId; reading them
        // elsewhere would shift every later value.
        setIntranetSetting(in.readInt());
        setOuterNetSetting(in.readInt());
        setNetWorkId(in.readString());
        setOnetId(in.readString());
        // The subclass's own fields come last, so the leading parent values keep the same layout
        // LiveChannel uses.
        channelUniqueID = in.readString();
        channelSource = in.readString();
        channelSourceCode = in.readString();
        isStartOver = in.readString();
        isNpvr = in.readString();
        logoUrl = in.readString();
    }

    /**
     * Lets the platform rebuild LiveChannelGD objects; newArray allocates an array of the
     * requested size with every slot null.
     */
    public static final Creator<LiveChannelGD> CREATOR = new Creator<LiveChannelGD>() {
        @Override
        public LiveChannelGD createFromParcel(Parcel in) {
            return new LiveChannelGD(in);
        }

        @Override
        public LiveChannelGD[] newArray(int size) {
            return new LiveChannelGD[size];
        }
    };

    public String getChannelUniqueID() {
        return channelUniqueID;
    }

    public void setChannelUniqueID(String channelUniqueID) {
        this.channelUniqueID = channelUniqueID;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    public String getChannelSourceCode() {
        return channelSourceCode;
    }

    public void setChannelSourceCode(String channelSourceCode) {
        this.channelSourceCode = channelSourceCode;
    }

    public String getIsStartOver() {
        return isStartOver;
    }

    public void setIsStartOver(String isStartOver) {
        this.isStartOver = isStartOver;
    }

    public String getIsNpvr() {
        return isNpvr;
    }

    public void setIsNpvr(String isNpvr) {
        this.isNpvr = isNpvr;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Prints the six own fields, then appends the parent's full LiveChannel{...} text right after
     * the closing brace.
     */
    @Override
    public String toString() {
        return "LiveChannelGD{" +
                "channelUniqueID='" + channelUniqueID + '\'' +
                ", channelSource='" + channelSource + '\'' +
                ", channelSourceCode='" + channelSourceCode + '\'' +
                ", isStartOver='" + isStartOver + '\'' +
                ", isNpvr='" + isNpvr + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}' + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors LiveChannel.writeToParcel value for value through the getters, then appends the six
     * own strings. A field change in either class must also be made here, in LiveChannel, and in
     * both Parcel constructors.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getChannelId());
        dest.writeString(getChannelName());
        dest.writeString(getChannelDes());
        dest.writeString(getLiveRealImage());
        dest.writeList(getCategoryIds());
        dest.writeList(getImageUrlMap());
        dest.writeList(getTimeshiftUrlMap());
        dest.writeList(getChannelUrlMap());
        dest.writeString(getServiceId());
        dest.writeString(getProgramNumber());
        dest.writeString(getOtherInfo());
        dest.writeString(getHdFlag());
        dest.writeString(getCharges());
        dest.writeString(getTimeshiftEnable());
        dest.writeString(getModulation());
        dest.writeString(getFreq());
        dest.writeString(getAudioPId());
        dest.writeString(getVideoPId());
        dest.writeString(getSymbolRate());
        dest.writeString(getRank());
        dest.writeString(getTsId());
        dest.writeString(getPeopleCount());
        dest.writeString(getPinCode());
        dest.writeInt(getIntranetSetting());
        dest.writeInt(getOuterNetSetting());
        dest.writeString(getNetWorkId());
        dest.writeString(getOnetId());
        dest.writeString(channelUniqueID);
        dest.writeString(channelSource);
        dest.writeString(channelSourceCode);
        dest.writeString(isStartOver);
        dest.writeString(isNpvr);
        dest.writeString(logoUrl);
    }

    /**
     * The getClass check comes first, so the cast below cannot fail. super.equals then checks the
     * exact class again along with all parent fields, which leaves only the six own fields to
     * compare here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LiveChannelGD that = (LiveChannelGD) o;

        if (channelUniqueID != null ? !channelUniqueID.equals(that.channelUniqueID) : that.channelUniqueID != null)
            return false;
        if (channelSource != null ? !channelSource.equals(that.channelSource) : that.channelSource != null)
            return false;
        if (channelSourceCode != null ? !channelSourceCode.equals(that.channelSourceCode) : that.channelSourceCode != null)
            return false;
        if (isStartOver != null ? !isStartOver.equals(that.isStartOver) : that.isStartOver != null)
            return false;
        if (isNpvr != null ? !isNpvr.equals(that.isNpvr) : that.isNpvr != null) return false;
        return logoUrl != null ? logoUrl.equals(that.logoUrl) : that.logoUrl == null;

    }

    /**
     * Starts from the parent hash and folds in the own fields with the same 31 multiplier, so
     * objects that are equal also hash alike. Example: with a parent hash of 0 and only
     * channelUniqueID non-null with hash h, result becomes h after the first step and h·31^5 after
     * the five null fields.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (channelUniqueID != null ? channelUniqueID.hashCode() : 0);
        result = 31 * result + (channelSource != null ? channelSource.hashCode() : 0);
        result = 31 * result + (channelSourceCode != null ? channelSourceCode.hashCode() : 0);
        result = 31 * result + (isStartOver != null ? isStartOver.hashCode() : 0);
        result = 31 * result + (isNpvr != null ? isNpvr.hashCode() : 0);
        result = 31 * result + (logoUrl != null ? logoUrl.hashCode() : 0);
        return result;
    }
}
