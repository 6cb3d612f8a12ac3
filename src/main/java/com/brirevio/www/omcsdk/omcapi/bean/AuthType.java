package com.brirevio.www.omcsdk.omcapi.bean;

/**
 * 鉴权类型
 */
public interface AuthType {
    /**
     * 鉴权类型 -1,错误
     */
    int ERROR = -1;
    /**
     * 鉴权类型 0，直播
     */
    int LIVE = 0;
    /**
     * 鉴权类型 1，时移
     */
    int TIME_SHIFT = 1;
    /**
     * 鉴权类型 2，回看
     */
    int LOOK_BACK = 2;
    /**
     * 鉴权类型 3，点播
     */
    int VOD = 3;
    /**
     * 鉴权类型 4，预览
     */
    int PREVIEW = 4;
    /**
     * 鉴权类型 5,预约
     */
    int RESERVATION = 5;
    /**
     * 鉴权类型 6，其他
     */
    int OTHER = 6;
}
