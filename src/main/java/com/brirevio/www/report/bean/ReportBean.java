/*
 * Gathers one crash report and turns it into the JSONObject that ApiCrash sends: time, the failing
 * request address, error type, network error, and nested client and server diagnostics. Values set
 * through setters pass through StringUtil.trans, while the three-argument constructor stores its
 * arguments as given. toJSONObject applies trans to every top-level string on output and creates
 * any missing nested object on demand. equals and hashCode cover all six fields, comparing the
 * nested objects through their own equals and hashCode.
 */
package com.brirevio.www.report.bean;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.report.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 崩溃上报数据
 */
public class ReportBean {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly, bypassing trans.
     */
    String time;            //时间
    String errorReqUrl;     //请求地址
    String errorType;
    String networkError;
    CrashClientInfo crashClientInfo;
    CrashServerInfo crashServerInfo;

    public ReportBean() {

    }

    /**
     * Leaves time and both nested objects null; toJSONObject later fills the nested ones with
     * empty instances.
     */
    public ReportBean(String errorReqUrl, String errorType, String networkError) {
        this.errorReqUrl = errorReqUrl;
        this.errorType = errorType;
        this.networkError = networkError;
    }

    public JSONObject toJSONObject() {
        //组装json
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", StringUtil.trans(time));
            jsonObject.put("errorReqUrl", StringUtil.trans(errorReqUrl));
            jsonObject.put("errorType", StringUtil.trans(errorType));
            jsonObject.put("networkError", StringUtil.trans(networkError));
            // A missing nested object is replaced by an empty one and stored in the field, so this
            // call changes the bean. Afterwards getCrashClientInfo no longer returns null, and
            // equals and hashCode may give different results than before.
            if(crashClientInfo == null)
                crashClientInfo = new CrashClientInfo();
            jsonObject.put("crashClientInfo", crashClientInfo.toJSONObject());
            if(crashServerInfo == null)
                crashServerInfo = new CrashServerInfo();
            jsonObject.put("crashServerInfo", crashServerInfo.toJSONObject());
        } catch (JSONException ex) {
            LogUtil.e("JSONException", "ReportBean parse fail!");
        }
        return jsonObject;
    }

    public void setTime(String time) {
        this.time = StringUtil.trans(time);
    }

    public void setErrorReqUrl(String errorReqUrl) {
        this.errorReqUrl = StringUtil.trans(errorReqUrl);
    }

    public void setErrorType(String errorType) {
        this.errorType = StringUtil.trans(errorType);
    }

    public void setNetworkError(String networkError) {
        this.networkError = StringUtil.trans(networkError);
    }

    public String getTime() {
        return time;
    }

    public String getErrorReqUrl() {
        return errorReqUrl;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getNetworkError() {
        return networkError;
    }

    public CrashClientInfo getCrashClientInfo() {
        return crashClientInfo;
    }

    /**
     * Accepts null; the nested object is then rebuilt empty at the next toJSONObject call.
     */
    public void setCrashClientInfo(CrashClientInfo crashClientInfo) {
        this.crashClientInfo = crashClientInfo;
    }

    public CrashServerInfo getCrashServerInfo() {
        return crashServerInfo;
    }

    public void setCrashServerInfo(CrashServerInfo crashServerInfo) {
        this.crashServerInfo = crashServerInfo;
    }

    @Override
    public String toString() {
        return "ReportBean{" +
                "time='" + time + '\'' +
                ", errorReqUrl='" + errorReqUrl + '\'' +
                ", errorType='" + errorType + '\'' +
                ", networkError='" + networkError + '\'' +
                ", crashClientInfo=" + crashClientInfo +
                ", crashServerInfo=" + crashServerInfo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReportBean that = (ReportBean) o;

        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        if (errorReqUrl != null ? !errorReqUrl.equals(that.errorReqUrl) : that.errorReqUrl != null)
            return false;
        if (errorType != null ? !errorType.equals(that.errorType) : that.errorType != null)
            return false;
        if (networkError != null ? !networkError.equals(that.networkError) : that.networkError != null)
            return false;
        // Nested objects are compared with their own equals, so two beans match only when every
        // client and server field matches too.
        if (crashClientInfo != null ? !crashClientInfo.equals(that.crashClientInfo) : that.crashClientInfo != null)
            return false;
        return crashServerInfo != null ? crashServerInfo.equals(that.crashServerInfo) : that.crashServerInfo == null;

    }

    @Override
    public int hashCode() {
        int result = time != null ? time.hashCode() : 0;
        result = 31 * result + (errorReqUrl != null ? errorReqUrl.hashCode() : 0);
        result = 31 * result + (errorType != null ? errorType.hashCode() : 0);
        result = 31 * result + (networkError != null ? networkError.hashCode() : 0);
        result = 31 * result + (crashClientInfo != null ? crashClientInfo.hashCode() : 0);
        result = 31 * result + (crashServerInfo != null ? crashServerInfo.hashCode() : 0);
        return result;
    }
}
