/*
 * Builds signed request data for interaction calls. init fills per-instance query parameters
 * (nonce, timestamp, a SHA-1 signature of gate token + timestamp + nonce, and card number) and a
 * JSON body that depends on the action. getParameters and getBody return null until init has run.
 * The gate token and device id are static, shared by every instance and set through setTokenGate
 * and setDeviceId. getWANParameters produces the same three signing fields without a body.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.os.Build;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.client.OMCInterHttpClient;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OMCInterParameter {

    private static final String SIGNATURE = "signature";
    private static final String TIMESTAMP = "timestamp";
    private static final String NONCE = "nonce";
    private static final String CARD_NUMBER = "cardno";

    /**
     * Both start empty, so a signature made before setTokenGate hashes only timestamp + nonce, and
     * tokenValid() stays false.
     */
    private static String gateToken = "";
    private static String deviceId = "";

    private Map<String, String> parameters;
    private String body;


    /**
     * Argument layout by action: match reads args[0] as the captcha. Unmatch reads args[0] as the
     * key for the hmac. Message reads args[0] as the action name, args[1] as the key and args[2]
     * as the text. Passing fewer args throws ArrayIndexOutOfBoundsException, and an action with no
     * matching case leaves the body as {}.
     */
    public void init(OMCInterHttpClient.OMCHTTPInterAction action, String cardNO, String... args) {
        // One nonce and one timestamp are generated here and reused, so the query signature and
        // the body hmac come from identical values.
        String nonce = getNonce();
        String timestamp = getTimestamp();

        parameters = new HashMap<>();
        parameters.put(NONCE, nonce);
        parameters.put(TIMESTAMP, timestamp);
        parameters.put(SIGNATURE, getSignature(nonce, timestamp));

        parameters.put(CARD_NUMBER, cardNO);

        JSONObject json = new JSONObject();
        switch (action) {
            case ACTION_MATCH:
                try {
                    json.put("action", "match");
                    json.put("captcha", args[0]);
                    json.put("timestamp", timestamp);
                    json.put("deviceid", deviceId);
                    json.put("devicename", getDefaultDeviceName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ACTION_UN_MATCH:
                try {
                    json.put("action", "unmatch");
                    // The hmac is the hex SHA-1 of args[0] + timestamp + nonce, and the same nonce
                    // is sent in the message field.
                    json.put("hmac", getSHA(args[0] + timestamp + nonce));
                    json.put("timestamp", timestamp);
                    json.put("message", nonce);
                    json.put("deviceid", deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ACTION_MESSAGE:
                String currentAction = args[0];
                String msg = args[2];
                try {
                    json.put("action", currentAction);
                    // The hmac here covers args[1] + timestamp + the message text, instead of the
                    // nonce.
                    json.put("hmac", getSHA(args[1] + timestamp + msg));

                    json.put("timestamp", timestamp);
                    json.put("deviceid", deviceId);
                    json.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        body = json.toString();

    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getBody() {
        return body;
    }

    // ---------------------------------------------------WAN---------------------------------------------------
    public static Map<String, String> getWANParameters() {
        Map<String, String> parameters = new HashMap<>();

        String nonce = getNonce();
        String timestamp = getTimestamp();

        parameters.put(NONCE, nonce);
        parameters.put(TIMESTAMP, timestamp);
        parameters.put(SIGNATURE, getSignature(nonce, timestamp));

        return parameters;
    }
    /**
     * Always returns 32 bytes. An empty id gives 32 zero bytes. An id longer than 32 chars is cut
     * to its first 32 chars before encoding. A shorter id is copied in and zero-padded, e.g. "abc"
     * gives 'a','b','c' followed by 29 zeros.
     */
    public static byte[] getTerminalCode(){
        if(TextUtils.isEmpty(deviceId)){
            return new byte[32];
        }
        if(deviceId.length() > 32){
            return deviceId.subSequence(0, 32).toString().getBytes();
        }
        byte[] terminalCode = new byte[32];
        byte[] idBytes = deviceId.getBytes();
        System.arraycopy(idBytes,0,terminalCode,0,idBytes.length);
        return terminalCode;
    }


    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setTokenGate(String token) {
        gateToken = token;
    }

    public static boolean tokenValid() {
        return !TextUtils.isEmpty(gateToken);
    }

    // 10位纯数字随机串，首位不为0
    private static String getNonce() {
        String base = "1234567890";
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // Using the bound length()-1 (9) picks indexes 0 to 8, which are '1' to '9', so the
        // trailing '0' can never be the first digit.
        sb.append(base.charAt(random.nextInt(base.length()-1)));
        for (int i = 1; i < 10; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    private static String getTimestamp() {
        return String.valueOf(DateUtil.getCurrentTime());
    }


    //签名 = SHA-1(gateToken+timestamp+nonce)
    private static String getSignature(String nonce, String timestamp) {
        return getSHA(gateToken + timestamp + nonce);
    }

    /**
     * Each digest byte is masked to 0..255 and written as two hex digits, padding single digits
     * with 0 (e.g. 0x0a becomes "0a"). The 20-byte SHA-1 digest therefore gives 40 chars. On any
     * exception the result is an empty string, and getBytes uses the platform default charset.
     */
    private static String getSHA(String val) {
        String shaStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(val.getBytes());
            byte[] digestBytes = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digestBytes.length; i++) {
                String hex = Integer.toHexString(0xff & digestBytes[i]);
                if (hex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(hex);
            }
            shaStr = hexString.toString().toLowerCase();

        } catch (Exception e) {
            LogUtil.e("SHA-1", "Get SHA-1 fail!", e);
        }

        return shaStr;
    }

    /**
     * Joins Build.BRAND and Build.MODEL with a single space.
     */
    private String getDefaultDeviceName() {
        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

}
