/*
 * Holds one on-demand programme as Gson reads it from JSON: most fields are strings whose names
 * must equal the JSON keys, one list of overlays is read under a different key, and two settings
 * are ints. Getters return the stored values and lists directly, setters replace them, and
 * toString dumps every field, including nested overlay text from PosterOverlay.toString.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 点播节目信息
 */

public class VodProgram {
    /**
     * None of the fields from here to pinCode carry an annotation, so the JSON keys must match
     * these names including case, for example assertID and programID.
     */
    private String programID;
    private String assertID;
    private String providerID;
    private String programName;//节目名称
    private String programDes;//描述信息
    /**
     * Column and category ids and names are kept as two separate pairs; nothing here fills one
     * from the other.
     */
    private String columnID;
    private String columnName;
    private String categoryID;
    private String categoryName;
    /**
     * Each map holds whatever string keys and values the JSON object had; the keys are not checked
     * here. If the key is absent in JSON, the list stays null.
     */
    private List<Map<String, String>> imageUrl;
    private String programLabels;//点播节目标签
    /**
     * time, rank, updateTime, peopleCount and playTimes are raw strings; no date or number parsing
     * happens in this class.
     */
    private String time;
    private String rank;
    private String updateTime;
    private String actors;//主演
    private String director;//导演
    private String hdFlag;//高清标识
    private String location;
    private String peopleCount;//参与人数。
    private String charges;//费用
    private String pinCode;
    private String playTimes;
    private String programType;//节目类型
    /**
     * Read from the JSON key posterOverlay. Starting as an empty list means a response without
     * that key gives an empty list rather than null, since Gson fills an instance made through the
     * implicit no-argument constructor.
     */
    @SerializedName("posterOverlay")
    private List<PosterOverlay> posterOverlayList = new ArrayList<>();//海报或图标附加信息

    private String copyrightType;//版权类型
    private String provider;
    /**
     * Ints, so an absent key leaves 0, which cannot be told apart from a 0 the server sent.
     */
    private int intranetSetting;
    private int outerNetSetting;


    public String getProgramID() {
        return programID;
    }

    public String getAssertID() {
        return assertID;
    }

    public String getProviderID() {
        return providerID;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramDes() {
        return programDes;
    }

    public String getColumnID() {
        return columnID;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<Map<String, String>> getImageUrl() {
        return imageUrl;
    }

    public String getProgramLabels() {
        return programLabels;
    }

    public String getRank() {
        return rank;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getActors() {
        return actors;
    }

    public String getDirector() {
        return director;
    }

    public String getHdFlag() {
        return hdFlag;
    }

    public String getLocation() {
        return location;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public String getCharges() {
        return charges;
    }

    public String getPlayTimes() {
        return playTimes;
    }

    public String getProgramType() {
        return programType;
    }

    /**
     * Same shared list; after setPosterOverlayList(null) this returns null.
     */
    public List<PosterOverlay> getPosterOverlayList() {
        return posterOverlayList;
    }

    public String getCopyrightType() {
        return copyrightType;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Gives 0 when the JSON had no intranetSetting key.
     */
    public int getIntranetSetting() {
        return intranetSetting;
    }

    public int getOuterNetSetting() {
        return outerNetSetting;
    }

    public String getTime() {
        return time;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public void setAssertID(String assertID) {
        this.assertID = assertID;
    }

    public void setProviderID(String providerID) {
        this.providerID = providerID;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setProgramDes(String programDes) {
        this.programDes = programDes;
    }

    public void setColumnID(String columnID) {
        this.columnID = columnID;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setImageUrl(List<Map<String, String>> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProgramLabels(String programLabels) {
        this.programLabels = programLabels;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setHdFlag(String hdFlag) {
        this.hdFlag = hdFlag;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public void setPlayTimes(String playTimes) {
        this.playTimes = playTimes;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    /**
     * Accepts null, which replaces the empty default list.
     */
    public void setPosterOverlayList(List<PosterOverlay> posterOverlayList) {
        this.posterOverlayList = posterOverlayList;
    }

    public void setCopyrightType(String copyrightType) {
        this.copyrightType = copyrightType;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setIntranetSetting(int intranetSetting) {
        this.intranetSetting = intranetSetting;
    }

    public void setOuterNetSetting(int outerNetSetting) {
        this.outerNetSetting = outerNetSetting;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, while the image list, overlay list and two int
        // settings are appended bare.
        final StringBuilder sb = new StringBuilder("VodProgram{");
        sb.append("programID='").append(programID).append('\'');
        sb.append(", assertID='").append(assertID).append('\'');
        sb.append(", providerID='").append(providerID).append('\'');
        sb.append(", programName='").append(programName).append('\'');
        sb.append(", programDes='").append(programDes).append('\'');
        sb.append(", columnID='").append(columnID).append('\'');
        sb.append(", columnName='").append(columnName).append('\'');
        sb.append(", categoryID='").append(categoryID).append('\'');
        sb.append(", categoryName='").append(categoryName).append('\'');
        // Uses the list's own toString, so a list holding one map with the single entry url=a
        // prints as [{url=a}].
        sb.append(", imageUrl=").append(imageUrl);
        sb.append(", programLabels='").append(programLabels).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append(", rank='").append(rank).append('\'');
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", actors='").append(actors).append('\'');
        sb.append(", director='").append(director).append('\'');
        sb.append(", hdFlag='").append(hdFlag).append('\'');
        sb.append(", location='").append(location).append('\'');
        sb.append(", peopleCount='").append(peopleCount).append('\'');
        sb.append(", charges='").append(charges).append('\'');
        sb.append(", pinCode='").append(pinCode).append('\'');
        sb.append(", playTimes='").append(playTimes).append('\'');
        sb.append(", programType='").append(programType).append('\'');
        // Each overlay prints through PosterOverlay.toString, so the output grows with every
        // overlay entry.
        sb.append(", posterOverlayList=").append(posterOverlayList);
        sb.append(", copyrightType='").append(copyrightType).append('\'');
        sb.append(", provider='").append(provider).append('\'');
        // An absent setting prints as 0 here.
        sb.append(", intranetSetting=").append(intranetSetting);
        sb.append(", outerNetSetting=").append(outerNetSetting);
        sb.append('}');
        return sb.toString();
    }
}
