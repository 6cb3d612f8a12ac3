/*
 * Holds the string keys and values of the JSON protocol and server API. These include endpoint
 * paths, action names, device and config field keys, signing fields, result keys and error code
 * strings. The one non-final member is the device limit, which can be changed at runtime.
 */
package com.brirevio.www.omcsdk.omcInter.data;

public class InteractionConstant {

	//协议json常量
	public static final String ACTION = "action";

	// 接口地址
	public static final String API_TYPE = "stb";//tv or stb
	/**
	 * API values are path segments, and some contain slashes, for example "tool/qrcode/create".
	 */
	public static final String API_LOGIN = "login";//登陆
	public static final String API_CONFIG = "config";
	public static final String API_DEVICE = "device";//添加、删除设备
	public static final String API_GET_QR = "tool/qrcode/create";
	public static final String API_GET_MEDIA = "media/list";
	public static final String API_DELETE_MEDIA = "media/delete";


	//动作
	public static final String ACTION_LOGIN = "login";
	/**
	 * Action values are the text placed under the ACTION key.
	 */
	public static final String ACTION_GET = "get";//获取配置
	public static final String ACTION_ADD_DEVICE = "add";//添加设备
	public static final String ACTION_DELETE_DEVICE = "delete";//删除设备
	public static final String ACTION_MATCH = "match";//匹配
	public static final String ACTION_UNMATCH = "unmatch";
	public static final String ACTION_MSG = "msg";//消息
	public static final String ACTION_KEY = "key";//点击事件


	/**
	 * These are the JSON field names for a device entry.
	 */
	public static final String DEVICED_ID = "deviceid";
	public static final String DEVICED_NAME = "devicename";
	public static final String DEVICED_TYPE = "devicetype";
	/**
	 * This field is not final, so any code can change the limit at runtime and every reader sees
	 * the current value. The default is 5.
	 */
	public static int MAX_DEVICED_SIZE = 5;



	//配置信息
	public static final String CAPTCHA = "captcha";
	/**
	 * KEY has the same text, "key", as ACTION_KEY, but one is used as a field name and the other
	 * as an action value.
	 */
	public static final String KEY = "key";

	//服务器，回调,出错
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String MESSAGE = "message";
	public static final String RESULT = "result";

	//安全校验
	public static final String HMAC = "hmac";
	/**
	 * These are the field names for the signing data: timestamp, signature and a nonce.
	 */
	public static final String TIME_STAMP = "timestamp";
	public static final String SIGNATURE = "signature";
	public static final String NONCE = "nonce";//一次性随机码

	//json key
	public static final String CARD_NUMBER = "cardno";
	public static final String ADDRESS = "address";
	public static final String MEDIA_TYPE = "type";

	public static final String CONFIGS = "configs";
	public static final String DEVICES = "devices";
	/**
	 * MAXCOUNT is the JSON key for the device limit, and ERROR_CODE is the key for the error code.
	 */
	public static final String MAXCOUNT = "max_device_count";
	public static final String ERROR_CODE = "errcode";

	//错误码
	public static final String ERROR_42000 = "42000";
	/**
	 * Error codes are kept as Strings, so compare them with equals against the text of the errcode
	 * field, not as numbers.
	 */
	public static final String ERROR_42001 = "42001";
	public static final String ERROR_42002 = "42002";
	public static final String ERROR_42003 = "42003";
	public static final String ERROR_42004 = "42004";
	public static final String ERROR_42005 = "42005";
	public static final String ERROR_42006 = "42006";

}
