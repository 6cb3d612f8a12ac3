/*
 * Holds one on-demand category as Gson reads it from JSON, where the server's column keys fill the
 * category fields; values are stored as strings with plain accessors and a toString.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 点播分类（目录）
 */
public class VodCategory {
    /**
     * columnID, columnName and columnDes are the JSON keys for the id, name and description, so
     * JSON built for this class must use those keys, not the field names.
     */
    @SerializedName("columnID")
    private String categoryId;//目录ID（栏目ID）
    @SerializedName("columnName")
    private String categoryName;//目录名称
    @SerializedName("columnDes")
    private String categoryDes;//目录描述
    /**
     * These three fields have no annotation, so their JSON keys match the field names exactly; a
     * missing key leaves the field null.
     */
    private String imageUrl;//图标地址
    private String selectedImageUrl;//选中状态下的图标地址
    private String otherInfo;//其他信息

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDes() {
        return categoryDes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryDes(String categoryDes) {
        this.categoryDes = categoryDes;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    @Override
    public String toString() {
        // Lists the fields under their Java names, not the column keys, so log output will not
        // match the raw JSON keys.
        final StringBuilder sb = new StringBuilder("VodCategory{");
        sb.append("categoryId='").append(categoryId).append('\'');
        sb.append(", categoryName='").append(categoryName).append('\'');
        sb.append(", categoryDes='").append(categoryDes).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", selectedImageUrl='").append(selectedImageUrl).append('\'');
        sb.append(", otherInfo='").append(otherInfo).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
