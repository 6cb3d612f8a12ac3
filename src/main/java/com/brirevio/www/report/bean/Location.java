/*
 * Carries a geographic position: latitude and longitude as text, plus country, province, city and
 * county names and the country code. Values enter only through setters, which apply
 * StringUtil.trans. They leave through the getters or toJSONObject, which writes all seven under
 * keys equal to the field names.
 */
package com.brirevio.www.report.bean;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 位置信息
 */
public class Location {
    /**
     * Coordinates are held as strings, not numbers, so they reach the JSON as text exactly as they
     * were set.
     */
    private String latitude,
            longitude,
            countryName,
            countryCode,
            provinceName,
            cityName,
            countyName;

    public Location() {

    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setLatitude(String latitude) {
        this.latitude = StringUtil.trans(latitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = StringUtil.trans(longitude);
    }

    public void setCountryName(String countryName) {
        this.countryName = StringUtil.trans(countryName);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = StringUtil.trans(countryCode);
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = StringUtil.trans(provinceName);
    }

    public void setCityName(String cityName) {
        this.cityName = StringUtil.trans(cityName);
    }

    public void setCountyName(String countyName) {
        this.countyName = StringUtil.trans(countyName);
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every field is written on each call, each again through trans, so unset fields are
            // treated the same way as set ones.
            jsonObject.put("latitude", StringUtil.trans(latitude));
            jsonObject.put("longitude", StringUtil.trans(longitude));
            jsonObject.put("countryName", StringUtil.trans(countryName));
            jsonObject.put("countryCode", StringUtil.trans(countryCode));
            jsonObject.put("provinceName", StringUtil.trans(provinceName));
            jsonObject.put("cityName", StringUtil.trans(cityName));
            jsonObject.put("countyName", StringUtil.trans(countyName));
        } catch (JSONException ex) {
            LogUtil.e("JSONException", "ReportBean parse fail!");
        }
        return jsonObject;
    }
}
