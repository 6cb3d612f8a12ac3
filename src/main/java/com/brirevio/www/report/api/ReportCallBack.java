package com.brirevio.www.report.api;

import org.json.JSONObject;

/**
 * @Description: 上报接口回调，用于返回请求业务处理结果<br>
 * 一般情况下不需处理其中逻辑，只需判断是否上报成功<br>
 * 开发更多需要请求服务器返回数据的接口时则需要处理相应的业务逻辑<br>
 */
public interface ReportCallBack {

    /**
     * 上报接口返回成功
     *
     * @param body 服务器返回的json体
     */
    void onSuccess(JSONObject body);

    /**
     * 上报接口返回失败
     *
     * @param code  错误码
     * @param error 错误原因描述
     */
    void onError(int code, String error);
}
