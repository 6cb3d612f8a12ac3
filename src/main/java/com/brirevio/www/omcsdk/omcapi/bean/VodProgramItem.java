/*
 * Holds one episode of an on-demand programme, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Thirteen string fields travel through a Parcel, written by
 * writeToParcel and read back by the protected constructor in the same order, while the four URL
 * lists and the overlay list are left out, so a rebuilt copy has null URL lists and an empty
 * overlay list. equals and hashCode cover all eighteen fields, so a copy made through a Parcel
 * equals its original only when the original's URL lists were null and its overlay list was empty.
 * getUpdate turns updateTime into a Date through DateUtil.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 点播节目分集详情。
 * 只有字符串字段会写入 Parcel，列表字段不参与序列化。
 */

public class VodProgramItem implements Parcelable {

    /**
     * These annotations map the server's ID-suffixed keys, such as programItemID and
     * movieAssertID, onto the Id-suffixed fields; the other fields use their own names as keys.
     */
    @SerializedName("programItemID")
    private String programItemId;
    private String titleName;//标题名称
    @SerializedName("episodeID")
    private String episodeId;
    private String episodeName;//分集名称
    @SerializedName("programID")
    private String programId;
    @SerializedName("providerID")
    private String providerId;
    @SerializedName("movieAssertID")
    private String movieAssertId;
    @SerializedName("movieProviderID")
    private String movieProviderId;
    @SerializedName("previewAssetID")
    private String previewAssetId;
    @SerializedName("previewProviderID")
    private String previewProviderId;
    /**
     * time, updateTime and movieLength stay raw strings; only updateTime has a converter,
     * getUpdate.
     */
    private String time;
    private String updateTime;
    private String movieLength;

    /**
     * The four URL lists start null and are never written to a Parcel; each map holds the JSON
     * object's string pairs unchecked.
     */
    private List<Map<String, String>> movieUrl;
    private List<Map<String, String>> posterUrl;
    private List<Map<String, String>> previewUrl;
    private List<Map<String, String>> downLoadUrl;

    /**
     * Without an annotation this reads the JSON key posterOverlayList, while VodProgram reads its
     * overlays from posterOverlay. It starts empty, and stays empty after unparcelling because the
     * field initializer runs in every constructor.
     */
    private List<PosterOverlay> posterOverlayList = new ArrayList<>();//海报或图标附加信息


    /**
     * Gson and callers build instances here, so the field initializer leaves an empty overlay list
     * in place.
     */
    public VodProgramItem() {
    }

    /**
     * Reads the thirteen strings in exactly the order writeToParcel writes them; a read added,
     * dropped or swapped without the matching write shifts every later value, e.g. dropping the
     * titleName read would put the written titleName into episodeId.
     */
    protected VodProgramItem(Parcel in) {
        programItemId = in.readString();
        titleName = in.readString();
        episodeId = in.readString();
        episodeName = in.readString();
        programId = in.readString();
        providerId = in.readString();
        movieAssertId = in.readString();
        movieProviderId = in.readString();
        previewAssetId = in.readString();
        previewProviderId = in.readString();
        time = in.readString();
        updateTime = in.readString();
        movieLength = in.readString();
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR to rebuild items; it delegates to
     * the protected constructor.
     */
    public static final Creator<VodProgramItem> CREATOR = new Creator<VodProgramItem>() {
        @Override
        public VodProgramItem createFromParcel(Parcel in) {
            return new VodProgramItem(in);
        }

        @Override
        public VodProgramItem[] newArray(int size) {
            return new VodProgramItem[size];
        }
    };

    public String getProgramItemId() {
        return programItemId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getProgramId() {
        return programId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getMovieAssertId() {
        return movieAssertId;
    }

    public String getMovieProviderId() {
        return movieProviderId;
    }

    public String getPreviewAssetId() {
        return previewAssetId;
    }

    public String getPreviewProviderId() {
        return previewProviderId;
    }

    public String getTime() {
        return time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Parses updateTime through the shared DateUtil instance on every call, with no caching; what
     * comes back for null or badly formatted text is up to getPortalTypeTime.
     */
    public Date getUpdate() {
        return DateUtil.getInstance().getPortalTypeTime(updateTime);
    }

    public String getMovieLength() {
        return movieLength;
    }

    /**
     * Returns the stored list itself, so edits through it affect this item and its hashCode.
     */
    public List<Map<String, String>> getMovieUrl() {
        return movieUrl;
    }

    public List<Map<String, String>> getPosterUrl() {
        return posterUrl;
    }

    public List<Map<String, String>> getPreviewUrl() {
        return previewUrl;
    }

    public List<Map<String, String>> getDownLoadUrl() {
        return downLoadUrl;
    }

    /**
     * Returns the shared overlay list, or null if setPosterOverlayList(null) was called.
     */
    public List<PosterOverlay> getPosterOverlayList() {
        return posterOverlayList;
    }

    public void setProgramItemId(String programItemId) {
        this.programItemId = programItemId;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setMovieAssertId(String movieAssertId) {
        this.movieAssertId = movieAssertId;
    }

    public void setMovieProviderId(String movieProviderId) {
        this.movieProviderId = movieProviderId;
    }

    public void setPreviewAssetId(String previewAssetId) {
        this.previewAssetId = previewAssetId;
    }

    public void setPreviewProviderId(String previewProviderId) {
        this.previewProviderId = previewProviderId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setMovieLength(String movieLength) {
        this.movieLength = movieLength;
    }

    public void setMovieUrl(List<Map<String, String>> movieUrl) {
        this.movieUrl = movieUrl;
    }

    public void setPosterUrl(List<Map<String, String>> posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setPreviewUrl(List<Map<String, String>> previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDownLoadUrl(List<Map<String, String>> downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    /**
     * Replacing this list changes equals and hashCode but not what writeToParcel sends.
     */
    public void setPosterOverlayList(List<PosterOverlay> posterOverlayList) {
        this.posterOverlayList = posterOverlayList;
    }

    @Override
    public String toString() {
        // Unlike the Parcel, this prints every field, including the URL lists and the overlays
        // through their own toString.
        final StringBuilder sb = new StringBuilder("VodProgramItem{");
        sb.append("programItemId='").append(programItemId).append('\'');
        sb.append(", titleName='").append(titleName).append('\'');
        sb.append(", episodeId='").append(episodeId).append('\'');
        sb.append(", episodeName='").append(episodeName).append('\'');
        sb.append(", programId='").append(programId).append('\'');
        sb.append(", providerId='").append(providerId).append('\'');
        sb.append(", movieAssertId='").append(movieAssertId).append('\'');
        sb.append(", movieProviderId='").append(movieProviderId).append('\'');
        sb.append(", previewAssetId='").append(previewAssetId).append('\'');
        sb.append(", previewProviderId='").append(previewProviderId).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", movieLength='").append(movieLength).append('\'');
        sb.append(", movieUrl=").append(movieUrl);
        sb.append(", posterUrl=").append(posterUrl);
        sb.append(", previewUrl=").append(previewUrl);
        sb.append(", downLoadUrl=").append(downLoadUrl);
        sb.append(", posterOverlayList=").append(posterOverlayList);
        sb.append('}');
        return sb.toString();
    }

    /**
     * 0 because the Parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the thirteen strings, in the constructor's read order; flags is ignored. A new
     * string field needs a write here and a read at the same position in the constructor, and a
     * list field would need its own write and read pair.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programItemId);
        dest.writeString(titleName);
        dest.writeString(episodeId);
        dest.writeString(episodeName);
        dest.writeString(programId);
        dest.writeString(providerId);
        dest.writeString(movieAssertId);
        dest.writeString(movieProviderId);
        dest.writeString(previewAssetId);
        dest.writeString(previewProviderId);
        dest.writeString(time);
        dest.writeString(updateTime);
        dest.writeString(movieLength);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain VodProgramItem, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        VodProgramItem that = (VodProgramItem) o;

        // Each check treats two nulls as equal and a null against a non-null as different; the
        // first mismatch ends the comparison.
        if (programItemId != null ? !programItemId.equals(that.programItemId) : that.programItemId != null)
            return false;
        if (titleName != null ? !titleName.equals(that.titleName) : that.titleName != null) return false;
        if (episodeId != null ? !episodeId.equals(that.episodeId) : that.episodeId != null) return false;
        if (episodeName != null ? !episodeName.equals(that.episodeName) : that.episodeName != null) return false;
        if (programId != null ? !programId.equals(that.programId) : that.programId != null) return false;
        if (providerId != null ? !providerId.equals(that.providerId) : that.providerId != null) return false;
        if (movieAssertId != null ? !movieAssertId.equals(that.movieAssertId) : that.movieAssertId != null)
            return false;
        if (movieProviderId != null ? !movieProviderId.equals(that.movieProviderId) : that.movieProviderId != null)
            return false;
        if (previewAssetId != null ? !previewAssetId.equals(that.previewAssetId) : that.previewAssetId != null)
            return false;
        if (previewProviderId != null ? !previewProviderId.equals(that.previewProviderId) : that.previewProviderId != null)
            return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (updateTime != null ? !updateTime.equals(that.updateTime) : that.updateTime != null) return false;
        if (movieLength != null ? !movieLength.equals(that.movieLength) : that.movieLength != null) return false;
        // List equality is element by element, and for the URL lists each map is compared by its
        // entries.
        if (movieUrl != null ? !movieUrl.equals(that.movieUrl) : that.movieUrl != null) return false;
        if (posterUrl != null ? !posterUrl.equals(that.posterUrl) : that.posterUrl != null) return false;
        if (previewUrl != null ? !previewUrl.equals(that.previewUrl) : that.previewUrl != null) return false;
        if (downLoadUrl != null ? !downLoadUrl.equals(that.downLoadUrl) : that.downLoadUrl != null) return false;
        // PosterOverlay does not override equals, so overlay lists match only when they hold the
        // same overlay objects in the same order; two lists parsed separately from identical JSON
        // compare unequal unless both are empty.
        return posterOverlayList != null ? posterOverlayList.equals(that.posterOverlayList) : that.posterOverlayList == null;

    }

    /**
     * Combines the same eighteen fields as equals in the same order, so equal items hash the same;
     * a null field adds 0 and the sum wraps on int overflow. A fresh new VodProgramItem() hashes
     * to 1: every step keeps 0 until the empty overlay list adds its hash of 1.
     */
    @Override
    public int hashCode() {
        int result = programItemId != null ? programItemId.hashCode() : 0;
        result = 31 * result + (titleName != null ? titleName.hashCode() : 0);
        result = 31 * result + (episodeId != null ? episodeId.hashCode() : 0);
        result = 31 * result + (episodeName != null ? episodeName.hashCode() : 0);
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (providerId != null ? providerId.hashCode() : 0);
        result = 31 * result + (movieAssertId != null ? movieAssertId.hashCode() : 0);
        result = 31 * result + (movieProviderId != null ? movieProviderId.hashCode() : 0);
        result = 31 * result + (previewAssetId != null ? previewAssetId.hashCode() : 0);
        result = 31 * result + (previewProviderId != null ? previewProviderId.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (updateTime != null ? updateTime.hashCode() : 0);
        result = 31 * result + (movieLength != null ? movieLength.hashCode() : 0);
        result = 31 * result + (movieUrl != null ? movieUrl.hashCode() : 0);
        result = 31 * result + (posterUrl != null ? posterUrl.hashCode() : 0);
        result = 31 * result + (previewUrl != null ? previewUrl.hashCode() : 0);
        result = 31 * result + (downLoadUrl != null ? downLoadUrl.hashCode() : 0);
        // Overlay elements hash by identity, matching the identity-based equals used for them.
        result = 31 * result + (posterOverlayList != null ? posterOverlayList.hashCode() : 0);
        return result;
    }

}
