/*
 * Decodes one binary interaction reply packet into a result flag, sync code, command type and,
 * depending on the payload, a paired device, pulled media or an error. Both constructors feed
 * parseData, which validates the packet and its check code first. It then reads a four-byte
 * payload as a status code and any other payload as JSON. All fields are set during construction
 * and the getters only read them, so an instance is a fixed snapshot of one reply.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import android.text.TextUtils;
import android.util.Base64;

import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OMCInterRes {
    private static final String TAG = "OMCInterRes";

    /**
     * Set true only on status 1, a TYPE_MATCH_WITH_DEVICE_ACK reply, or command "1" with result
     * "1". Every other path leaves it false.
     */
    private boolean result = false;//处理状态
    private int type;//响应指令类型
    private OMCInterMedia media;//推送数据
    private JSONObject pullStr;//拉取数据
    private OMCInterDevice device;//配对返回的设备
    private int syncCode;//同步码
    private String cardNo;//卡号
    private String ip;
    /**
     * Null on success, but also null when a failed reply has an empty message or a successful one
     * has an unknown command, so callers need both result and error.
     */
    private OMCError error = null;//错误

    public OMCInterRes(byte[] data, String ip) {
        this.ip = ip;
        parseData(data);
    }

    public OMCInterRes(String str) {
        // Expects the packet as Base64 text. ip stays null here, so a match reply decoded this way
        // gives a device whose URI is null.
        parseData(Base64.decode(str, Base64.DEFAULT));
    }

    //解析数据
    private void parseData(byte[] data) {
        // The check code is tested only on a packet that passed isValid. Either failure returns
        // before syncCode and type are read, which leaves both at 0.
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
        // A four-byte payload is a bare status integer, not JSON. For example, bytes that byte2Int
        // reads as -1 set the unsupported-input error, and 7 sets the invalid-status error.
        if (payload.length == 4) {
            int code = Hex.byte2Int(payload);
            if (code == 1) {
                result = true;
            } else if (code == 0) {
                error = OMCError.getInterResponseError("输入响应失败");
            } else if (code == -1) {
                error = OMCError.getInterResponseError("输入不支持");
            } else {
                error = OMCError.getInterResponseError("输入响应状态无效");
            }
        } else {
            try {
                // Uses the platform default charset. A payload that is not a JSON object goes to
                // the JSONException branch.
                JSONObject json = new JSONObject(new String(payload));
                // Match replies carry the device fields at the top level, not under parameters, so
                // they are handled and returned before the command lookup. The device address
                // comes from the sender ip, not from the JSON.
                if (type == OMCInterPacket.TYPE_MATCH_WITH_DEVICE_ACK) {
                    device = new OMCInterDevice();
                    device.setDeviceURI(ip);
                    device.setDeviceId(json.optString("deviceID"));
                    device.setDeviceName(json.optString("deviceName"));
                    device.setDeviceType(json.optString("deviceType"));
                    LogUtil.d(TAG, "receive match json: " + json);
                    LogUtil.d(TAG, "receive match device: " + device);
                    result = true;
                    return;
                }

                String command = json.optString("command");
                JSONObject parameters = json.optJSONObject("parameters");
                if (parameters != null) {

                    String code = parameters.optString("message");
                    // optString turns a numeric 1 into "1", so either JSON form matches.
                    if ("1".equals(parameters.optString("result"))) {
                        if ("1".equals(command)) {
                            result = true;
                        } else if ("2".equals(command)) {
                            // For command "2" the outcome is the pulled data. media is built from
                            // the parameters map and pullStr keeps the whole JSON, while result
                            // stays false.
                            media = OMCJsonUtils.toOMCObject(OMCJsonUtils.toArrayMap(String.valueOf(parameters)), OMCInterMedia.class);
                            pullStr = json;
                            cardNo = parameters.optString("caCardNo");
                        }
                    } else {
                        // A message of "1" is replaced by a fixed text. An empty message leaves
                        // error null.
                        if ("1".equals(code)) {
                            code = "机顶盒未播放节目";
                        }

                        if (!TextUtils.isEmpty(code)) {
                            error = OMCError.getInterResponseError(code);
                        }
                    }
                } else {
                    //其实就是失败
                    error = OMCError.getInterResponseError("响应数据异常。");
                }
            } catch (JSONException e) {
                error = OMCError.getInterResponseError("数据解析异常");
            }
        }
    }


    public boolean isResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public OMCInterMedia getMedia() {
        return media;
    }

    public OMCInterDevice getDevice() {
        return device;
    }

    public int getSyncCode() {
        return syncCode;
    }

    public OMCError getError() {
        return error;
    }

    public JSONObject getPullStr() {
        return pullStr;
    }

    @Override
    public String toString() {
        return "OMCInterRes{" +
                "result=" + result +
                ", type=" + type +
                ", media=" + media +
                ", pullStr=" + pullStr +
                ", device=" + device +
                ", syncCode=" + syncCode +
                ", cardNo='" + cardNo + '\'' +
                ", ip='" + ip + '\'' +
                ", error=" + error +
                '}';
    }
}
