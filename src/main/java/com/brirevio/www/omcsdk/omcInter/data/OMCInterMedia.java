/*
 * Holds one media item that the SDK sends as JSON, tagged with an integer type that decides which
 * fields matter. Each static factory creates an instance with one of the TYPE_ constants and fills
 * only the fields that kind uses, leaving the rest null or zero. When Gson serializes the object,
 * as the pull reply in OMCInterReplyCommand does, fields with @SerializedName are written under
 * those keys and the rest under their field names. Default Gson skips null fields, so a
 * factory-built object serializes to its type, the always-present offset_time and the fields that
 * factory set.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import com.google.gson.annotations.SerializedName;

public class OMCInterMedia {
    /**
     * Type codes stored in type and sent under the "type" key. The factories use only 1 to 8, but
     * the public constructor and setType accept any int.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_VOD = 2;
    public static final int TYPE_LIVE_BACK = 3;
    public static final int TYPE_SHARE_PHOTO = 4;
    public static final int TYPE_LIVE_SHIFT = 5;
    public static final int TYPE_SHARE_VIDEO = 6;
    public static final int TYPE_SHARE_PHOTO_WITH_INFO = 7;
    public static final int TYPE_SHARE_VIDEO_WITH_INFO = 8;

    /**
     * Tuning data for a live channel: all six values are stored as the strings given, with no
     * parsing or range check.
     */
    public static OMCInterMedia getLiveMedia(String freq, String symbolRate, String modulation, String programNumber, String videoPID, String audioPID) {
        OMCInterMedia media = new OMCInterMedia(TYPE_LIVE);
        media.setFreq(freq);
        media.setSymbolRate(symbolRate);
        media.setModulation(modulation);
        media.setProgramNumber(programNumber);
        media.setVideoPID(videoPID);
        media.setAudioPID(audioPID);
        return media;

    }

    /**
     * Only the VOD factory sets offset. Other kinds leave it 0, which still serializes as
     * offset_time 0.
     */
    public static OMCInterMedia getVodMedia(long offset, String assetId, String providerId) {
        OMCInterMedia media = new OMCInterMedia(TYPE_VOD);
        media.setOffset(offset);
        media.setAssetId(assetId);
        media.setProviderId(providerId);
        return media;
    }

    /**
     * Uses the same tuning fields as getLiveMedia, plus absoluteTime and the start argument, which
     * is stored as startTime.
     */
    public static OMCInterMedia getLiveBackMedia(String freq, String symbolRate, String modulation, String programNumber, String videoPID, String audioPID, String absoluteTime, String start) {
        OMCInterMedia media = new OMCInterMedia(TYPE_LIVE_BACK);
        media.setFreq(freq);
        media.setSymbolRate(symbolRate);
        media.setModulation(modulation);
        media.setProgramNumber(programNumber);
        media.setVideoPID(videoPID);
        media.setAudioPID(audioPID);
        media.setAbsoluteTime(absoluteTime);
        media.setStartTime(start);
        return media;
    }

    /**
     * Same as getLiveBackMedia but without a start time.
     */
    public static OMCInterMedia getLiveShiftMedia(String freq, String symbolRate, String modulation, String programNumber, String videoPID, String audioPID, String absoluteTime) {
        OMCInterMedia media = new OMCInterMedia(TYPE_LIVE_SHIFT);
        media.setFreq(freq);
        media.setSymbolRate(symbolRate);
        media.setModulation(modulation);
        media.setProgramNumber(programNumber);
        media.setVideoPID(videoPID);
        media.setAudioPID(audioPID);
        media.setAbsoluteTime(absoluteTime);
        return media;
    }

    /**
     * The plain share kinds carry only src.
     */
    public static OMCInterMedia sharePhoto(String src) {
        OMCInterMedia media = new OMCInterMedia(TYPE_SHARE_PHOTO);
        media.setSrc(src);
        return media;
    }

    /**
     * The with-info variants put the source into url rather than src and the fourth argument into
     * user, so src stays null. Name and description come from the second and third arguments.
     */
    public static OMCInterMedia sharePhoto(String src, String name, String des, String other) {
        OMCInterMedia media = new OMCInterMedia(TYPE_SHARE_PHOTO_WITH_INFO);
        media.setName(name);
        media.setDescription(des);
        media.setUrl(src);
        media.setUser(other);
        return media;
    }

    public static OMCInterMedia shareVideo(String src) {
        OMCInterMedia media = new OMCInterMedia(TYPE_SHARE_VIDEO);
        media.setSrc(src);
        return media;
    }

    /**
     * Uses the same field mapping as the photo-with-info overload and differs only in its type
     * code.
     */
    public static OMCInterMedia shareVideo(String src, String name, String des, String other) {
        OMCInterMedia media = new OMCInterMedia(TYPE_SHARE_VIDEO_WITH_INFO);
        media.setName(name);
        media.setDescription(des);
        media.setUrl(src);
        media.setUser(other);
        return media;
    }

    /**
     * Only type is set here; every other field stays null or 0 until a setter or factory fills it.
     */
    public OMCInterMedia(int type) {
        this.type = type;
    }
    @SerializedName("type")
    private int type;
    /**
     * The JSON keys are these annotation strings, not the field names. Renaming a field leaves the
     * wire key unchanged, but editing a string changes what receivers see.
     */
    @SerializedName("tv_freq")
    private String freq;
    @SerializedName("tv_SymbolRate")
    private String symbolRate;
    @SerializedName("tv_Modulation")
    private String modulation;
    @SerializedName("tv_ProgramNumber")
    private String programNumber;
    @SerializedName("tv_VideoPID")
    private String videoPID;
    @SerializedName("tv_AudioPID")
    private String audioPID;
    /**
     * A primitive, so unlike the String fields it is never null and Gson always writes it.
     */
    @SerializedName("offset_time")
    private long offset;
    @SerializedName("assetID")
    private String assetId;
    @SerializedName("providerID")
    private String providerId;
    @SerializedName("absoluteTime")
    private String absoluteTime;
    @SerializedName("startTime")
    private String startTime;
    /**
     * No factory sets channelId or playType; they are filled only through their setters.
     */
    @SerializedName("channelID")
    private String channelId;
    /**
     * Set by OMCInterReplyCommand.repleyPullCommand on the media it receives, so it reaches the
     * pull reply under caCardNo.
     */
    @SerializedName("caCardNo")
    private String cardNumber;
    @SerializedName("play_type")
    private String playType;



    private String src;
    private String name;
    private String description;
    private String user;
    private String url ;
    private String other;

    public int getType() {
        return type;
    }

    public String getFreq() {
        return freq;
    }

    public String getSymbolRate() {
        return symbolRate;
    }

    public String getModulation() {
        return modulation;
    }

    public String getProgramNumber() {
        return programNumber;
    }

    public String getVideoPID() {
        return videoPID;
    }

    public String getAudioPID() {
        return audioPID;
    }

    public long getOffset() {
        return offset;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getAbsoluteTime() {
        return absoluteTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPlayType() {
        return playType;
    }

    public String getSrc() {
        return src;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUser() {
        return user;
    }

    public String getUrl() {
        return url;
    }

    public String getOther() {
        return other;
    }

    /**
     * Changing type after a factory call does not clear the fields set for the former kind.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }

    public void setSymbolRate(String symbolRate) {
        this.symbolRate = symbolRate;
    }

    public void setModulation(String modulation) {
        this.modulation = modulation;
    }

    public void setProgramNumber(String programNumber) {
        this.programNumber = programNumber;
    }

    public void setVideoPID(String videoPID) {
        this.videoPID = videoPID;
    }

    public void setAudioPID(String audioPID) {
        this.audioPID = audioPID;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setAbsoluteTime(String absoluteTime) {
        this.absoluteTime = absoluteTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Lists every field, nulls included, for logging. This text is separate from the Gson form,
     * which omits nulls.
     */
    @Override
    public String toString() {
        return "OMCInterMedia{" +
                "type=" + type +
                ", freq='" + freq + '\'' +
                ", symbolRate='" + symbolRate + '\'' +
                ", modulation='" + modulation + '\'' +
                ", programNumber='" + programNumber + '\'' +
                ", videoPID='" + videoPID + '\'' +
                ", audioPID='" + audioPID + '\'' +
                ", offset=" + offset +
                ", assetId='" + assetId + '\'' +
                ", providerId='" + providerId + '\'' +
                ", absoluteTime='" + absoluteTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", channelId='" + channelId + '\'' +
                ", playType='" + playType + '\'' +
                ", src='" + src + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", user='" + user + '\'' +
                ", url='" + url + '\'' +
                ", other='" + other + '\'' +
                '}';
    }
}
