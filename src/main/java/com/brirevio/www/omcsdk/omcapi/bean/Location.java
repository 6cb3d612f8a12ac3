/*
 * Filled by Gson with no setters. locationId comes from the JSON key locationID and the two name
 * fields from keys of their own names. Absent keys stay null.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 地区（ptl_ipvp_cmn_cmn006 的 locations 项）
 */
public class Location {
    @SerializedName("locationID")
    private String locationId;//地区ID
    private String locationName;//城市名称
    private String countyName;//县城名称

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCountyName() {
        return countyName;
    }

    @Override
    public String toString() {
        return "Location{locationId='" + locationId + "', locationName='" + locationName
                + "', countyName='" + countyName + "'}";
    }
}
