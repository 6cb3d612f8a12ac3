/*
 * Classifies one incoming interaction packet, or a pairing JSON string, into a ResourceType and
 * keeps the data that goes with it: heartbeat, key value, paired device, pushed media or a pull.
 * Every constructor first sets the type to ERROR, so any path that ends without a classification
 * keeps ERROR, whether or not an error object was set. Binary packets go through parseData, which
 * checks validity and the check code and then splits on payload size. Four bytes are a key code;
 * anything else is parsed as JSON.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import android.util.Base64;

import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OMCReceiveRes {
    private static final String TAG = "OMCInterRes";

    /*资源类型，用来表示这条数据是什么*/
    public enum ResourceType {
        /**
         * getError can be null while the type is ERROR. This happens, for example, when the
         * pairing constructor fails to parse its JSON or a JSON command is neither push nor pull.
         */
        ERROR, HEART, MATCH_OR_UNMATCH, KEY_VALUE, PULL, PUSH
    }

    /**
     * Compared with the JSON "command" string to tell a push from a pull.
     */
    private final String PUSH = "1";
    private final String PULL = "2";

    private ResourceType resourceType;//互动返回数据资源类型
    private int type;//响应指令类型
    private OMCInterMedia media;//推送数据
    private JSONObject pushStr;//推送数据
    private OMCInterDevice device;//配对与解配对返回的设备
    private int syncCode;//同步码
    private int keyCode;//发送按键所返回的数据
    private String ip;
    private OMCError error = null;//错误

    private JSONObject matchData;//关于配对的信息

    private String appUrl;
    /**
     * 构造函数
     *
     * @param data 数据包
     * @param ip   IP
     */
    public OMCReceiveRes(byte[] data, String ip) {
        resourceType = ResourceType.ERROR;
        this.ip = ip;
        parseData(data);
    }

    public OMCReceiveRes(String str) {
        resourceType = ResourceType.ERROR;
        parseData(Base64.decode(str, Base64.DEFAULT));
    }

    //关于配对
    public OMCReceiveRes(String str, boolean isAboutMatch) {
        resourceType = ResourceType.ERROR;
        // When isAboutMatch is true, the string is plain JSON, not Base64, and is only stored in
        // matchData. No packet checks run, syncCode stays 0, and a parse failure is only logged.
        if (isAboutMatch) {
            try {
                matchData = new JSONObject(str);
                resourceType = ResourceType.MATCH_OR_UNMATCH;
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception =" + e);
            }
        } else {//兼容推拉
            parseData(Base64.decode(str, Base64.DEFAULT));
        }
    }

    //解析数据
    private void parseData(byte[] data) {
        if (!OMCInterPacket.isValid(data)) {
            error = OMCError.getInterResponseError("互动指令不合法");
            return;
        }
        if (!OMCInterPacket.isCheckCodeValid(data)) {
            error = OMCError.getInterResponseError("互动指令校验码无效");
            return;
        }
        syncCode = OMCInterPacket.getSyncCode(data);
        type = OMCInterPacket.getType(data);
        byte[] payload = OMCInterPacket.payload(data);
        // Unlike OMCInterRes, only 0 and -1 count as failures here, and both keep the type ERROR.
        // 1 is a heartbeat, and any other value, such as 13, is kept in keyCode as KEY_VALUE.
        if (payload.length == 4) {
            //keycode返回值
            keyCode = Hex.byte2Int(payload);
            if (keyCode == 1) {
                resourceType = ResourceType.HEART;
            } else if (keyCode == 0) {
                error = OMCError.getInterResponseError("输入响应失败");
            } else if (keyCode == -1) {
                error = OMCError.getInterResponseError("输入不支持");
            }
            else
            {
                resourceType = ResourceType.KEY_VALUE;
            }
        } else {
            try {
                // A payload that is not a JSON object ends in the catch, which sets ERROR and a
                // parse error.
                JSONObject json = new JSONObject(new String(payload));
                //配对
                if (type == OMCInterPacket.TYPE_MATCH_WITH_DEVICE) {
                    device = new OMCInterDevice();
                    device.setDeviceURI(ip);
                    device.setDeviceId(json.optString("deviceID"));
                    device.setDeviceName(json.optString("deviceName"));
                    device.setDeviceType(json.optString("deviceType"));
                    device.setSupportCommandList(json.optString("supportCommandList"));
                    resourceType = ResourceType.MATCH_OR_UNMATCH;
                    LogUtil.d(TAG, "receive match json: " + json);
                    LogUtil.d(TAG, "receive match device: " + device);
                    return;
                }
                /*处理推拉数据*/
                String command = json.optString("command");
                // Read for every non-match JSON payload. optString gives an empty string when
                // appUrl is absent.
                appUrl =  json.optString("appUrl");
                JSONObject parameters = json.optJSONObject("parameters");
                if (PUSH.equals(command)) {
                    // Only a push keeps data: media is built from the parameters map and pushStr
                    // holds the whole JSON.
                    media = OMCJsonUtils.toOMCObject(OMCJsonUtils.toArrayMap(String.valueOf(parameters)), OMCInterMedia.class);
                    pushStr = json;
                    resourceType = ResourceType.PUSH;
                } else if (PULL.equals(command)) {
                    // A pull only sets the type, and nothing else from the JSON is stored for it.
                    // Any other command leaves ERROR with error null.
                    resourceType = ResourceType.PULL;
                }
            } catch (JSONException e) {
                resourceType = ResourceType.ERROR;
                error = OMCError.getInterResponseError("数据解析异常");
            }
        }
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public OMCInterMedia getMedia() {
        return media;
    }

    public OMCInterDevice getDevice() {
        return device;
    }

    public JSONObject getAboutMatchData() {
        return matchData;
    }

    public int getSyncCode() {
        return syncCode;
    }

    public String getIp() {
        return ip;
    }

    public OMCError getError() {
        return error;
    }

    public JSONObject getPushStr() {
        return pushStr;
    }



    public int getKeyCode() {
        return keyCode;
    }

    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public String toString() {
        return "OMCInterRes{" +
                ", resourceType=" + resourceType +
                ", type=" + type +
                ", keyCode=" + keyCode +
                ", matchData=" + matchData +
                ", media=" + media +
                ", pullStr=" + pushStr +
                ", device=" + device +
                ", syncCode=" + syncCode +
                ", ip='" + ip + '\'' +
                ", error=" + error +
                '}';
    }
}
