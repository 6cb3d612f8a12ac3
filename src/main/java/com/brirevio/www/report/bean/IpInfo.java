/*
 * Holds an IP address with its country, region, city and ISP. Each value is stored through
 * StringUtil.trans and written out by toJSONObject under a key equal to its field name. isValid
 * depends on the IP alone, so an object with location details but no IP counts as invalid.
 */
package com.brirevio.www.report.bean;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IpInfo {
    private String ip;
    private String country;
    private String region;
    private String city;
    private String isp;

    public IpInfo() {

    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = StringUtil.trans(ip);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = StringUtil.trans(country);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = StringUtil.trans(region);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = StringUtil.trans(city);
    }

    public String getIsp() {
        return isp;
    }

    public void setIsp(String isp) {
        this.isp = StringUtil.trans(isp);
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", StringUtil.trans(ip));
            jsonObject.put("country", StringUtil.trans(country));
            jsonObject.put("region", StringUtil.trans(region));
            jsonObject.put("city", StringUtil.trans(city));
            jsonObject.put("isp", StringUtil.trans(isp));
        } catch (JSONException ex) {
            LogUtil.e("JSONException", "ReportBean parse fail!");
        }
        return jsonObject;
    }

    public boolean isValid() {
        // Only ip is checked; country, region, city and isp may all be empty and the object still
        // counts as valid.
        return !StringUtil.isEmpty(ip);
    }
}
