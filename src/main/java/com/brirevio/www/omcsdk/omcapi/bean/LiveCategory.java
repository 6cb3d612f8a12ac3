/*
 * Bean with no setters, filled by Gson. categoryId is read from the JSON key categoryID and the
 * other two fields from keys matching their names. Absent keys leave a field null, and toString
 * prints all three fields.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 直播分类（ptl_ipvp_live_live003 的 liveCategoryList 项）
 */
public class LiveCategory {
    @SerializedName("categoryID")
    private String categoryId;//分类ID
    private String categoryName;//分类名称
    private String categoryDes;//分类描述

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryDes() {
        return categoryDes;
    }

    @Override
    public String toString() {
        return "LiveCategory{categoryId='" + categoryId + "', categoryName='" + categoryName
                + "', categoryDes='" + categoryDes + "'}";
    }
}
