/*
 * Builds the request commands sent to a receiver. Each command has a type, a random sync code and
 * a type-specific payload. Static factories prepare push, pull, button and match commands.
 * commandData encodes the payload for the type: JSON text for push, pull and match, and
 * Hex.int2Byte bytes of the value for a button. It then hands the payload, the type and the sync
 * code bytes to OMCInterPacket.getBytes for framing. The sync code is the key OMCInterUDPClient
 * uses to register callbacks and to match them with replies.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import android.text.TextUtils;
import android.util.Base64;

import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCInterParameter;
import com.google.gson.Gson;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遥控器请求命令
 */
public class OMCInterCommand {

    private static final String TAG = "UDPOMCInterCommand";
    /**
     * 命令类型
     */
    private int type;
    /**
     * 拉流中需要的应用的URL
     */
    private String appUrl;
    /**
     * 推流中video媒体数据
     */
    private OMCInterMedia media;
    /**
     * 推流中自定义数据
     */
    private String pushJsonStr;
    /**
     * 按键类型
     */
    private int buttonValue;
    /**
     * 同步编码
     */
    private int syncCode;

    /**
     * The sync code is drawn from 0 to 65534 using a new Random each time, so two commands can get
     * the same code. setSyncCode replaces it.
     */
    public OMCInterCommand(int type) {
        this.type = type;
        this.syncCode = new Random().nextInt(65535);
    }

    /**
     * 推流命令，同app端推流。
     *
     * @param media 推送的视频准备数据
     * @return 推流命令
     */
    public static OMCInterCommand pushCommand(OMCInterMedia media) {
        OMCInterCommand command = new OMCInterCommand(OMCInterPacket.TYPE_PUSH);
        command.setMedia(media);
        // An empty pushJsonStr makes commandData take the media branch instead of sending a custom
        // string.
        command.setPushJsonStr("");
        return command;
    }

    /**
     * 发送自定义数据的推流数据
     *
     * @param pushJson 自定义推流数据
     * @return 推流命令
     */
    public static OMCInterCommand pushCommand(String pushJson) {
        // If pushJson is null or empty, commandData takes the media branch even though no media is
        // set.
        OMCInterCommand command = new OMCInterCommand(OMCInterPacket.TYPE_PUSH);
        command.setPushJsonStr(pushJson);
        return command;
    }

    /**
     * 拉流命令，同app端拉流。
     *
     * @return 拉流命令
     */
    public static OMCInterCommand pullCommand() {
        // The pull factory sets no appUrl. If setAppUrl is not called, the null value is passed to
        // JSONObject.put, which leaves the "appUrl" key out.
        return new OMCInterCommand(OMCInterPacket.TYPE_PULL);
    }

    /**
     * 按键命令，同app端按键。
     *
     * @param value 按键类型
     * @return 按键命令
     */
    public static OMCInterCommand buttonCommand(int value) {
        // The button value is sent as raw bytes from Hex.int2Byte, not as JSON.
        OMCInterCommand command = new OMCInterCommand(OMCInterPacket.TYPE_BUTTON);
        command.setButtonValue(value);
        return command;
    }

    public static OMCInterCommand matchCommand() {
        return new OMCInterCommand(OMCInterPacket.TYPE_MATCH_WITH_DEVICE);
    }

    public byte[] commandData() {
        byte[] realData = null;
        JSONObject jsonObject = new JSONObject();
        switch (getType()) {
            case OMCInterPacket.TYPE_PUSH:
                // With no custom string, a JSON object is built with command "1" and the media
                // serialized by Gson under "parameters". With a null media, Gson yields "null",
                // the JSONObject constructor throws, and the exception is caught. The JSON then
                // holds only appUrl and command.
                if (TextUtils.isEmpty(pushJsonStr)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("appUrl", "");
                        json.put("command", "1");
                        Gson gson = new Gson();
                        JSONObject params = new JSONObject(gson.toJson(getMedia()));
                        json.put("parameters", params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // String.valueOf(json) gives the same text as json.toString(). getBytes uses
                    // the platform default charset.
                    realData = String.valueOf(json).getBytes();
                } else {
                    realData = pushJsonStr.getBytes();
                }
                break;
            case OMCInterPacket.TYPE_PULL:

                try {
                    // A pull always sends command "2" with an empty parameters object.
                    jsonObject.put("command", "2");
                    jsonObject.put("appUrl", appUrl);
                    jsonObject.put("parameters", new JSONObject());
                } catch (JSONException e) {
                    LogUtil.e("command", "pull parameters error");
                }
                realData = jsonObject.toString().getBytes();
                break;
            case OMCInterPacket.TYPE_BUTTON:
                realData = Hex.int2Byte(buttonValue);
                break;
            case OMCInterPacket.TYPE_MATCH_WITH_DEVICE:
                try {
                    // "1" is the code of OMCInterDevice.OMCInterDeviceType.TYPE_ANDROID_PHONE.
                    jsonObject.put("deviceType", "1");
                    jsonObject.put("deviceID", OMCInterParameter.getDeviceId());
                    jsonObject.put("deviceName", "");
                    jsonObject.put("supportCommandList", "");
                } catch (Exception e) {
                    LogUtil.e("command", "match parameters error");
                }
                LogUtil.d(TAG, "match extras: " + jsonObject);
                realData = jsonObject.toString().getBytes();
                break;
            // Any other type sends no payload, and null is passed on to the packet builder.
            default:
                break;
        }
        // The sync code goes into the frame as Hex.int2Byte bytes.
        return OMCInterPacket.getBytes(realData, getType(), Hex.int2Byte(syncCode));
    }

    public String base64Command() {
        // NO_WRAP keeps the Base64 text on one line, with no line breaks.
        return Base64.encodeToString(commandData(), Base64.NO_WRAP);
    }

    /**
     * 获取请求命令类型
     *
     * @return 请求命令类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取拉流应用URL
     *
     * @return 拉流应用URL
     */
    public String getAppUrl() {
        return appUrl;
    }

    /**
     * 获取推流视频数据
     *
     * @return 推流视频数据
     */
    public OMCInterMedia getMedia() {
        return media;
    }

    /**
     * 获取推流自定义数据
     *
     * @return 推流自定义数据
     */
    public String getPushJsonStr() {
        return pushJsonStr;
    }

    /**
     * 获取按键类型
     *
     * @return 按键类型
     */
    public long getButtonValue() {
        // The stored int is widened to long.
        return buttonValue;
    }

    /**
     * 设置请求命令类型
     *
     * @param type 请求命令类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置拉流应用URL
     *
     * @param appUrl 拉流URL
     */
    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * 设置推流视频数据
     *
     * @param media 推流视频数据
     */
    public void setMedia(OMCInterMedia media) {
        this.media = media;
    }

    /**
     * 设置推流自定义数据
     *
     * @param pushJsonStr 推流自定义数据
     */
    public void setPushJsonStr(String pushJsonStr) {
        this.pushJsonStr = pushJsonStr;
    }

    /**
     * 设置按键类型
     *
     * @param buttonValue 按键类型
     */
    public void setButtonValue(int buttonValue) {
        this.buttonValue = buttonValue;
    }

    public void setSyncCode(int syncCode) {
        // The new value is used by the next call to commandData.
        this.syncCode = syncCode;
    }

    public int getSyncCode() {
        return syncCode;
    }

    @Override
    public String toString() {
        return "OMCInterCommand{" +
                "type=" + type +
                ", appUrl='" + appUrl + '\'' +
                ", media=" + media +
                ", pushJsonStr='" + pushJsonStr + '\'' +
                ", buttonValue=" + buttonValue +
                ", syncCode=" + syncCode +
                '}';
    }
}
