/*
 * Describes a custom portal endpoint: its full address, timeout, HTTP method and body format,
 * headers, public and private parameter maps, how to unwrap the payload from nested keys and
 * whether that payload is a list or a bean. It also supplies a hook that checks the portal
 * response for errors.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.net.URL;
import java.util.Map;

public interface IOMCCustomAPI {
    /**
     * 自定义接口的Url，完整的地址
     */
    URL portalUrl();

    /**
     * 请求超时时间
     */
    long timeout();

    /**
     * 请求方式
     */
    int httpMethod();

    /**
     * 返回数据中，真正的数据部分外衣嵌套的层数
     * e.g. 直接返回的是数据，数组长度应为0；
     * 返回Map，形如：{"params":{"data"{真正的数据}}}，则key为params和data，放到数组里即可，注意顺序和传递；
     */
    String[] dataRootKey();

    /**
     * 返回的数据类型，是bean：{真正的数据}，还是List：[{列表第一个对象},{列表第二个对象}]
     */
    OMCResponseDataType dataType();

    /**
     * 返回的bean类型，在dataType为Bean时，可以指定其bean类型；如果传null的话，返回ArrayMap
     */
    Class dataClass();

    /**
     * 公参对关键字map
     */
    Map<String, String> publicParameters();

    /**
     * 私参对关键字map
     */
    Map<String, String> parameters();

    /**
     * 请求时，body的格式类型
     */
    OMCBodyForm bodyFormat();

    /**
     * 自定义请求头
     */
    ArrayMap<String, String> headers();

    /**
     * Portal返回的，错误校验
     */
    OMCError validatePortalRes(ArrayMap resMap);

    /**
     * These method codes use the same values as OMCAAAClient.GET and OMCAAAClient.POST.
     */
    int POST = 2;
    int GET = 1;

    enum OMCBodyForm {
        Json,
        Form
    }

    enum OMCResponseDataType {
        List,
        Bean
    }
}
