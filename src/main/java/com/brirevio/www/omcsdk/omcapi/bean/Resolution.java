/*
 * Gson sets id from the JSON key resolutionID and the other fields by their names. bitrate stays a
 * string code, so compare it to text such as "3", not to a number.
 */
package com.brirevio.www.omcsdk.omcapi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 分辨率（ptl_ipvp_cmn_cmn009 的 resolutions 项）
 */
public class Resolution {
    @SerializedName("resolutionID")
    private String id;//分辨率ID
    private String resolutionName;//分辨率名称
    private String bitrate;//码率 0\1\2\3\4 : auto\LD\SD\HD\FHD

    public String getId() {
        return id;
    }

    public String getResolutionName() {
        return resolutionName;
    }

    public String getBitrate() {
        return bitrate;
    }

    @Override
    public String toString() {
        return "Resolution{id='" + id + "', resolutionName='" + resolutionName
                + "', bitrate='" + bitrate + "'}";
    }
}
