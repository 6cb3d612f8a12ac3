/*
 * Each public request goes through post. post builds a JSON body from the action, the card number
 * and any extras, adds query parameters signed with the static wanToken, and hands both to
 * OMCInterHttpClient as a POST to API_TYPE/api. Results come back only through the
 * OMCInterCallback. The signature uses whatever token is set when post runs, so setWANToken must
 * come first for the token to be included. createInteractiveKey and validateDevicesHmac make no
 * network call.
 */
package com.brirevio.www.omcsdk.omcInter.wan;

import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterHttpClient;
import com.brirevio.www.omcsdk.omcInter.data.InteractionConstant;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;
import com.brirevio.www.report.util.MessageUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机顶盒一侧的互动服务器接口：登录（上报本机HTTP服务地址）、获取配置、获取和上报已配对设备，
 * 以及配对密钥的生成和消息hmac的校验。请求的签名与OMCInterParameter相同：SHA-1(token+timestamp+nonce)。
 */
public class OMCWANHttpAPI {
    private static final String TAG = "OMCWANHttpAPI";
    /**
     * Empty until setWANToken is called, and read by every post when signing.
     */
    private static String wanToken = "";

    public static void setWANToken(String token) {
        // Null is turned into an empty string so the concatenation in post never signs the literal
        // text "null".
        wanToken = token == null ? "" : token;
    }

    public static String getLocalHostIp() {
        return MessageUtil.getLocalIp();
    }

    /**
     * 登录：把本机HTTP服务的地址登记到互动服务器
     */
    public static void login(String server, String cardNumber, long timeOut, OMCInterCallback callback) {
        Map<String, Object> body = new HashMap<>();
        // The address is the local IP from MessageUtil and the configured port, joined with a
        // colon.
        body.put(InteractionConstant.ADDRESS, getLocalHostIp() + ":" + OMCInterConfig.getInstance().getPort());
        post(server, InteractionConstant.API_LOGIN, InteractionConstant.ACTION_LOGIN, cardNumber, body, timeOut, callback);
    }

    public static void getConfig(String server, String cardNumber, long timeOut, OMCInterCallback callback) {
        // No extras are sent, so the body carries only the action and the card number.
        post(server, InteractionConstant.API_CONFIG, InteractionConstant.ACTION_GET, cardNumber, null, timeOut, callback);
    }

    public static void getMatchDevices(String server, String cardNumber, long timeOut, OMCInterCallback callback) {
        // Uses the same API_DEVICE endpoint as addDeviceToServer and deleteDeviceToServer; only
        // the action value differs.
        post(server, InteractionConstant.API_DEVICE, InteractionConstant.ACTION_GET, cardNumber, null, timeOut, callback);
    }

    public static void addDeviceToServer(String server, String cardNumber, Map<String, OMCInterDevice> devices,
                                         long timeOut, OMCInterCallback callback) {
        // The body lists every device in the map, not only a newly added one.
        post(server, InteractionConstant.API_DEVICE, InteractionConstant.ACTION_ADD_DEVICE, cardNumber,
                devicesBody(devices), timeOut, callback);
    }

    /**
     * 解除配对后上报剩余的已配对设备
     */
    public static void deleteDeviceToServer(String server, String cardNumber, Map<String, OMCInterDevice> devices,
                                            long timeOut, OMCInterCallback callback) {
        post(server, InteractionConstant.API_DEVICE, InteractionConstant.ACTION_DELETE_DEVICE, cardNumber,
                devicesBody(devices), timeOut, callback);
    }

    /**
     * 配对密钥：32位随机十六进制串
     */
    public static String createInteractiveKey() {
        // The 16 random bytes give 128 bits. BigInteger(1, ...) reads them as a positive number,
        // and %032x pads with leading zeros, so a key whose first byte is 0x00 still has 32 hex
        // chars.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return String.format("%032x", new BigInteger(1, bytes));
    }

    /**
     * 手机端的 hmac = SHA-1(key + timestamp + message)
     */
    public static boolean validateDevicesHmac(String deviceKey, String timestamp, String message, String hmac) {
        // sha1 returns lowercase hex, so an uppercase hmac fails the exact equals check. A null
        // hmac returns false instead of throwing.
        return hmac != null && hmac.equals(sha1(deviceKey + timestamp + message));
    }

    /**
     * Builds a body whose DEVICES key holds one object per map value, with id, name, info and the
     * device key. Map keys are not sent, and a null map gives an empty array.
     */
    private static Map<String, Object> devicesBody(Map<String, OMCInterDevice> devices) {
        JSONArray array = new JSONArray();
        if (devices != null) {
            for (OMCInterDevice device : devices.values()) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", device.getDeviceId());
                item.put("name", device.getDeviceName());
                // A device without a type sends an empty info string instead of failing on null.
                item.put("info", device.getDeviceType() == null ? "" : device.getDeviceType().type);
                item.put(InteractionConstant.KEY, device.getDeviceKey());
                array.put(new JSONObject(item));
            }
        }
        Map<String, Object> body = new HashMap<>();
        // The JSONArray is stored as a value; post later copies it into the JSON body, where it
        // appears as a nested array.
        body.put(InteractionConstant.DEVICES, array);
        return body;
    }

    private static void post(String server, String api, String action, String cardNumber, Map<String, Object> extras,
                             long timeOut, OMCInterCallback callback) {
        JSONObject json = new JSONObject();
        // A JSONException is only logged. The request still goes out with whatever keys were added
        // before the failure.
        try {
            json.put(InteractionConstant.ACTION, action);
            json.put(InteractionConstant.CARD_NUMBER, cardNumber);
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    // Extras are added after the action and card number, so an extra with either
                    // of those keys replaces it.
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json create throw JSONException", e);
        }
        // nextInt(Integer.MAX_VALUE) returns 0 to 2147483646, so the nonce runs from 1000000000 to
        // 3147483646 and always has 10 digits.
        String nonce = String.valueOf(1000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
        String timestamp = String.valueOf(DateUtil.getCurrentTime());
        Map<String, String> parameters = new HashMap<>();
        parameters.put(InteractionConstant.NONCE, nonce);
        parameters.put(InteractionConstant.TIME_STAMP, timestamp);
        // The three parts are joined with no separator. The timestamp and nonce are also sent as
        // parameters beside the signature, together with the card number.
        parameters.put(InteractionConstant.SIGNATURE, sha1(wanToken + timestamp + nonce));
        parameters.put(InteractionConstant.CARD_NUMBER, cardNumber);
        // Divides timeOut by 1000 and rounds up: 1500 gives 2, 1000 gives 1 and 0 gives 0.
        OMCInterHttpClient.getInstance().request(server, InteractionConstant.API_TYPE + "/" + api, parameters,
                json.toString(), (timeOut + 999) / 1000, OMCInterHttpClient.POST, callback);
    }

    private static String sha1(String val) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset. %040x zero-pads the result to 40
            // lowercase hex chars, which covers the full 160-bit digest.
            return String.format("%040x", new BigInteger(1, md.digest(val.getBytes())));
        } catch (Exception e) {
            LogUtil.e(TAG, "Get SHA-1 fail!", e);
            // On failure the result is empty, so post still sends the request with an empty
            // signature.
            return "";
        }
    }
}
