/*
 * Builds error values that carry a domain string, a numeric SDK code and a message. Static
 * factories fix the domain and code for each case, so callers choose an error by method instead of
 * by number. Codes are grouped roughly by domain: config -1000x, portal -2000x, AAA -3000x, OSMS
 * -4000x, interaction -500xx, parameter -2001, HTTP -300x, player -4001, launcher -50xx and stream
 * -6001. Factories that receive an outside status code pass it through getMessageWithCode, which
 * turns the message into a JSON string, while getErrorCode still returns the fixed SDK code.
 */
package com.brirevio.www.omcsdk.omcutils;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class OMCError {
    //ERROR_DOMAIN 可选值限定
    @StringDef({ERROR_CONFIG,ERROR_PARAMETER,ERROR_HTTP,ERROR_OSMS,ERROR_PORTAL,ERROR_AAA,ERROR_INTER,ERROR_PLAYER,ERROR_LAUNCHER,ERROR_STREAM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ERROR_DOMAIN{}

    //error domain
    public static final String ERROR_CONFIG = "OMCConfigErrorDomain";   //config error
    public static final String ERROR_PARAMETER = "OMCParameterErrorDomain";   //parameter error
    public static final String ERROR_HTTP = "OMCHttpErrorDomain";     //http error
    public static final String ERROR_OSMS = "OMCOSMSErrorDomain";    //osms error
    public static final String ERROR_PORTAL = "OMCPortalErrorDomain";  //portal error
    public static final String ERROR_AAA = "OMCAAAErrorDomain";     //aaa error
    public static final String ERROR_INTER = "OMCInterErrorDomain";   //inter error
    public static final String ERROR_PLAYER = "OMCPlayerErrorDomain";  //player error
    public static final String ERROR_LAUNCHER = "OMCLauncherErrorDomain";  //launcher error
    public static final String ERROR_STREAM = "OMCStreamErrorDomain";  //stream error

    /**
     * The three fields are set only by the constructor and have no setters here, so an instance
     * keeps its values once it is built.
     */
    private String errorDomain;
    private int errorCode;
    private String errorMsg;


    /**
     * Stores the arguments without checking them; a null message stays null and prints as null in
     * toString.
     */
    public OMCError(@ERROR_DOMAIN String errorDomain, int errorCode, String errorMsg) {
        this.errorDomain = errorDomain;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    /**
     * Packs an outside status into a JSON string with the keys tag, code and message. For example,
     * getHttpError(404, "Not Found") gives a message like
     * {"tag":"HTTPErrorStatus","code":404,"message":"Not Found"}, although JSONObject does not fix
     * the key order. In org.json, putting a null value removes the key, so a null errorMsg drops
     * "message" from the output.
     */
    private static String getMessageWithCode(String tag,int errorCode, String errorMsg){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("tag", tag);
            jsonObject.put("code", errorCode);
            jsonObject.put("message", errorMsg);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static OMCError getPortalAddressError(){
        return new OMCError(ERROR_CONFIG, -10001, "portal地址无效");
    }
    public static OMCError getSDKSecretError(){
        return new OMCError(ERROR_CONFIG, -10002, "SDKId/SDKSecret无效");
    }
    public static OMCError getAppSecretError(){
        return new OMCError(ERROR_CONFIG, -10003, "AppId/AppSecret无效");
    }
    public static OMCError getInitError(){
        return new OMCError(ERROR_CONFIG, -10004, "尚未完成初始化");
    }

    /**
     * Passes the caller's text through unchanged under -20001. The (int, String) overload below
     * uses -20003 and wraps the status in JSON instead.
     */
    public static OMCError getPortalError(String errorMessage){
        return new OMCError(ERROR_PORTAL, -20001, errorMessage);
    }
    /**
     * Uses the same number -20001 as getPortalError(String) but a different domain, so only the
     * domain and code together tell these two cases apart.
     */
    public static OMCError getPortalKeyError(){
        return new OMCError(ERROR_OSMS, -20001, "无效的PortalKey");
    }
    public static OMCError getPortalJsonError(){
        return new OMCError(ERROR_PORTAL, -20002, "数据解析异常");
    }

    public static OMCError getPortalError(int errorCode,String message){
        return new OMCError(ERROR_PORTAL, -20003, getMessageWithCode("PortalErrorStatus", errorCode, message));
    }
    public static OMCError getServerUtilError(){
        return new OMCError(ERROR_PORTAL, -20004, "切换Portal地址失败");
    }



    public static OMCError getRegisterError(){
        return new OMCError(ERROR_AAA, -30001, "信息填写不完整");
    }
    public static OMCError getUsernameError(){
        return new OMCError(ERROR_AAA, -30002, "用户名无效");
    }
    public static OMCError getPasswordError(){
        return new OMCError(ERROR_AAA, -30003, "密码无效");
    }
    public static OMCError getAAAError(int errorCode,String message){
        return new OMCError(ERROR_AAA, -30004, getMessageWithCode("AAAErrorStatus", errorCode, message));
    }
    public static OMCError getAAAAddressError(){
        return new OMCError(ERROR_AAA, -30005, "AAA地址无效");
    }
    public static OMCError getAuthResultError(){
        return new OMCError(ERROR_AAA, -30006, "鉴权结果格式不正确");
    }
    public static OMCError getTimeshiftAuthError() {
        return new OMCError(ERROR_AAA, -30007, "该频道不支持时移");
    }


    public static OMCError getOSMSError(String errorMessage){
        return new OMCError(ERROR_OSMS, -40001, errorMessage);
    }
    public static OMCError getAuthorizeError(){
        return new OMCError(ERROR_OSMS, -40003, "授权已失效");
    }
    public static OMCError getAccessKeyError(){
        return new OMCError(ERROR_OSMS, -40004, "无效的AccessKey");
    }



    public static OMCError getInterError(){
        return new OMCError(ERROR_INTER, -50000, "不支持当前操作");
    }
    public static OMCError getInterAddressError(){
        return new OMCError(ERROR_INTER, -50001, "互动服务器地址无效，请配置正确的互动服务器地址");
    }
    public static OMCError getInterError(int errorCode,String message){
        return new OMCError(ERROR_INTER, -50002, getMessageWithCode("InterErrorStatus", errorCode, message));
    }
    public static OMCError getInterTokenError(){
        return new OMCError(ERROR_INTER, -50003, "EncryptionToken为空，请先初始化EncryptionToken");
    }
    public static OMCError getInterFileAddressError(){
        return new OMCError(ERROR_INTER, -50004, "文件服务器地址无效，无法使用文件上传功能");
    }
    public static OMCError getInterParameterError(){
        return new OMCError(ERROR_INTER, -50005, "多屏互动参数异常");
    }
    /**
     * A null message falls back to the built-in text. getInterResponseError below has no such
     * fallback, so a null there stays null.
     */
    public static OMCError getInterUploadError(String errorMessage){
        String msg = errorMessage == null ? "上传文件失败" : errorMessage;
        return new OMCError(ERROR_INTER, -50006, msg);
    }
    public static OMCError getInterResponseError(String errorMessage){
        return new OMCError(ERROR_INTER, -50007, errorMessage);
    }
    public static OMCError getInterDeviceError(){
        return new OMCError(ERROR_INTER, -50008, "无连接设备");
    }
    public static OMCError getFileHashError(String errorMessage) {
        String msg = errorMessage == null ? "文件Hash获取异常" : errorMessage;
        return new OMCError(ERROR_INTER, -50009, msg);
    }
    public static OMCError getInterTimeoutError() {
        return new OMCError(ERROR_INTER, -50010, "请求响应超时");
    }



    public static OMCError getParameterError(){
        return new OMCError(ERROR_PARAMETER, -2001, "输入参数无效");
    }
    /**
     * Uses the same code -2001 as the no-argument version and appends the caller's detail after a
     * full-width colon.
     */
    public static OMCError getParameterError(String message){
        return new OMCError(ERROR_PARAMETER, -2001, "输入参数无效："+message);
    }


    public static OMCError getHttpError(String errorMessage){
        return new OMCError(ERROR_HTTP, -3001, errorMessage);
    }
    public static OMCError getHttpError(int errorCode,String message){
        return new OMCError(ERROR_HTTP, -3002, getMessageWithCode("HTTPErrorStatus", errorCode, message));
    }
    public static OMCError getDataTypeError(){
        return new OMCError(ERROR_HTTP, -3003, "返回不是有效的JSON");
    }
    public static OMCError getHttpCancelError(){
        return new OMCError(ERROR_HTTP, -3004, "请求已取消");
    }


    public static OMCError getInitPlayerError(){
        return new OMCError(ERROR_PLAYER, -4001, "Custom Base Player 无效，请参考文档修改代码");
    }

    public static OMCError getLauncherParameterError(String message){
        return new OMCError(ERROR_LAUNCHER, -5001, "输入参数无效："+message);
    }

    /**
     * A null exception is replaced by placeholder text. If e.getMessage() itself returns null, the
     * JSON has no message key. The inner code repeats -5002.
     */
    public static OMCError getOMCLauncherErrorException(Exception e){
        String message = e == null ? "Exception = null, getOMCLauncherErrorException()" :  e.getMessage();
        return new OMCError(ERROR_LAUNCHER, -5002, getMessageWithCode("LauncherException", -5002, message));
    }

    /**
     * The JSON tag here is the Chinese literal, and the inner code repeats the outer -5003.
     */
    public static OMCError getOMCLauncherVariableError(String message){
        return new OMCError(ERROR_LAUNCHER, -5003, getMessageWithCode("生成的变量错误", -5003, message));
    }

    public static OMCError getLauncherDownloadError(String message){
        return new OMCError(ERROR_LAUNCHER, -5004, getMessageWithCode("LauncherDownloadError", -5004, message));
    }

    public static OMCError getLauncherAddressError(String message) {
        return new OMCError(ERROR_LAUNCHER, -5005, getMessageWithCode("getLauncherAddress", -5005, message));
    }

    public static OMCError getLauncherDataTypeError(String msg) {
        return new OMCError(ERROR_LAUNCHER, -5006, "Launcher 请求返回不是有效的JSON " + msg);
    }

    /**
     * Unlike the other launcher wrappers, the inner JSON code is the caller's status, while the
     * outer code stays -5007. The String overload uses -5008 with the raw message.
     */
    public static OMCError getLauncherHttpError(int code, String message) {
        return new OMCError(ERROR_LAUNCHER, -5007, getMessageWithCode("Launcher HTTPError", code, message));
    }

    public static OMCError getLauncherHttpError(String message) {
        return new OMCError(ERROR_LAUNCHER, -5008, message);
    }

    public static OMCError getLauncherDownloadParameterError(String message) {
        return new OMCError(ERROR_LAUNCHER, -5009, "输入下载参数无效："+message);
    }

    public static OMCError getLauncherDownloadDataTypeError(String errorMsg) {
        return new OMCError(ERROR_LAUNCHER, -5010, errorMsg);
    }

    public static OMCError getLauncherJsonParseError() {
        return new OMCError(ERROR_LAUNCHER, -5011, "json数据解析异常,请排查传入的json数据");
    }

    public static OMCError getLauncherMapAdapterError() {
        return new OMCError(ERROR_LAUNCHER, -5012, "OMCLauncherScreenParse.getLauncherScreen 参数 MapAdapter 不能为null");
    }

    public static OMCError getLauncherZipParseError() {
        // The same hint text is placed at both the start and the end of the final message.
        String message = "2. 请跟据 “FileIOUtil” 查询日志处理异常";
        return new OMCError(ERROR_LAUNCHER, -5013, message +"  :Launcher 1. Zip包解析异常，请查看Zip路径和资源是否正确 " + message);
    }

    public static OMCError getLauncherAssetsParseError(Exception e) {
        String message = null;
        // A null exception yields the text "Exception = null" in front of the fixed suffix.
        message = e != null ? e.getMessage() : "Exception = null";
        return new OMCError(ERROR_LAUNCHER, -5014,  message +"  :Launcher Assets解析异常，请查看Assets路径和资源是否正确");
    }

    public static OMCError getLauncherPathError(Exception e) {
        String message = null;
        message = e != null ? e.getMessage() : "Exception = null";
        return new OMCError(ERROR_LAUNCHER, -5016,  message +"  :Launcher 解析地址异常");
    }

    public static OMCError getLauncherVersionError(String e) {
        String message = null;
        // A null version string becomes empty, so the message then starts with the separator "
        // :Launcher".
        message = e != null ? e : "";
        return new OMCError(ERROR_LAUNCHER, -5017,  message +"  :Launcher 版本号异常");
    }

    public static OMCError getLauncherParseZipError() {
        return new OMCError(ERROR_LAUNCHER, -5018,  "  :Launcher 解析zip无数据");
    }

    public static OMCError getLauncherApkError(String e) {
        // Java string concatenation turns a null e into "null", so the message reads "null
        // :Launcher ..."; the factories below behave the same way.
        return new OMCError(ERROR_LAUNCHER, -5019,  e +"  :Launcher apk下载异常");
    }

    public static OMCError getLauncherInitError(String e) {
        return new OMCError(ERROR_LAUNCHER, -5020,  e +"  :Launcher init失败");
    }

    public static OMCError getLauncherTopicError(String e) {
        return new OMCError(ERROR_LAUNCHER, -5021,  e +"  :Launcher Topic 数据解析失败");
    }

    public static OMCError getLauncherLocationCodeError(String e) {
        return new OMCError(ERROR_LAUNCHER, -5022,  e +"  :Launcher LocationCode 数据解析失败");
    }

    public static OMCError getLauncherMd5Error(String e) {
        return new OMCError(ERROR_LAUNCHER, -5023,  e +"  :Launcher Md5 错误");
    }

    public static OMCError getLauncherUpdateError(String e) {
        return new OMCError(ERROR_LAUNCHER, -5024,  e +"  :Launcher 更新 错误");
    }

    public static OMCError getLauncherUpdateDataError(String e) {
        return new OMCError(ERROR_LAUNCHER, -5025,  e +"  :Launcher 更新加载数据 错误");
    }

    public static OMCError getInitStreamError() {
        return new OMCError(ERROR_STREAM, -6001, "Custom Base Stream 无效，请参考文档修改代码");
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OMCError{");
        sb.append("errorDomain='").append(errorDomain).append('\'');
        sb.append(", errorCode=").append(errorCode);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }


}
