/*
 * Builds the replies a device sends back for received packets. A factory picks the acknowledgement
 * type and stores the sync code, device type and any data that reply needs. commandData turns that
 * state into a payload and frames it with OMCInterPacket.getBytes. Pull replies carry JSON from
 * either a caller-supplied string or an OMCInterMedia, push replies carry a result object, match
 * replies describe this device, and heartbeat and button replies carry an integer encoded by
 * Hex.int2Byte. commandData may rewrite pullJsonStr, so calling it changes the object's state.
 */
package com.brirevio.www.omcsdk.omcInter.data;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.brirevio.www.omcsdk.omcInter.wan.OMCWANHttpAPI;
import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OMCInterReplyCommand {
    private static final String TAG = "OMCInterReplyCommand";
    private int type;
    private OMCInterMedia media;
    private String pullJsonStr = "";
    private int buttonValue;
    private boolean buttonIsSuccess = true;
    private int syncCode;
    private String cardNumber;
    private String pushJsonStr;
    /**
     * Command codes written under the "command" key: "1" for push replies and "2" for pull
     * replies.
     */
    private final String PUSH = "1";
    private final String PULL = "2";
    /**
     * This default survives only with the two-argument constructor, which does not assign
     * deviceType.
     */
    private OMCInterDevice.OMCInterDeviceType deviceType = OMCInterDevice.OMCInterDeviceType.TYPE_STB_OTT;

    public OMCInterReplyCommand(int type, int syncCode, OMCInterDevice.OMCInterDeviceType deviceType) {
        this.type = type;
        this.deviceType = deviceType;
        this.syncCode = syncCode;
    }

    /**
     * Sets the card number on the caller's own media object and empties pullJsonStr so commandData
     * serializes that media. A null media produces a reply with result "0" instead.
     */
    public static OMCInterReplyCommand repleyPullCommand(OMCInterMedia media, String cardNumber, int syncCode, OMCInterDevice.OMCInterDeviceType deviceType) {
        OMCInterReplyCommand replyCommand = new OMCInterReplyCommand(OMCInterPacket.TYPE_PULL_ACK, syncCode, deviceType);
        if (media != null) {
            media.setCardNumber(cardNumber);
        }
        replyCommand.setMedia(media);
        replyCommand.setPullJsonStr("");
        return replyCommand;
    }

    /**
     * The card number is kept on the command, and commandData adds it to the JSON only when the
     * string lacks the text caCardNo.
     */
    public static OMCInterReplyCommand repleyPullCommand(String jsonStr, String cardNumber, int syncCode, OMCInterDevice.OMCInterDeviceType deviceType) {
        OMCInterReplyCommand replyCommand = new OMCInterReplyCommand(OMCInterPacket.TYPE_PULL_ACK, syncCode, deviceType);
        replyCommand.setCardNumber(cardNumber);
        replyCommand.setPullJsonStr(jsonStr);
        return replyCommand;
    }

    /**
     * Any non-empty pushJsonStr produces result "0". The given message is sent, or the text "failed"
     * when it is empty.
     */
    public static OMCInterReplyCommand replyPushFailedCommand(String message, int syncCode, OMCInterDevice.OMCInterDeviceType deviceType) {
        OMCInterReplyCommand replyCommand = new OMCInterReplyCommand(OMCInterPacket.TYPE_PUSH_ACK, syncCode, deviceType);
        replyCommand.pushJsonStr = TextUtils.isEmpty(message) ? "failed" : message;
        return replyCommand;
    }

    /**
     * pushJsonStr stays null, which commandData treats as success and answers with result "1".
     */
    public static OMCInterReplyCommand replyPushSuccessCommand(OMCInterDevice.OMCInterDeviceType deviceType, int syncCode) {
        return new OMCInterReplyCommand(OMCInterPacket.TYPE_PUSH_ACK, syncCode, deviceType);
    }

    /**
     * buttonIsSuccess defaults to true, so this reply reports success unless setButtonValue is
     * called.
     */
    public static OMCInterReplyCommand replyOnKeyCommand(OMCInterDevice.OMCInterDeviceType deviceType, int syncCode) {
        return new OMCInterReplyCommand(OMCInterPacket.TYPE_BUTTON_ACK, syncCode, deviceType);
    }

    /**
     * The card number is stored, but the heartbeat payload built in commandData does not read it.
     */
    public static OMCInterReplyCommand replyHeartCommand(String cardNumber, int syncCode, OMCInterDevice.OMCInterDeviceType deviceType) {
        OMCInterReplyCommand replyCommand = new OMCInterReplyCommand(OMCInterPacket.TYPE_HEART_ACK, syncCode, deviceType);
        replyCommand.setCardNumber(cardNumber);
        return replyCommand;
    }

    /**
     * Uses the two-argument constructor, so deviceType keeps its field default.
     */
    public static OMCInterReplyCommand replyHeartCommand(int syncCode) {
        return new OMCInterReplyCommand(OMCInterPacket.TYPE_HEART_ACK, syncCode);
    }

    public OMCInterReplyCommand(int type, int syncCode) {
        this.type = type;
        this.syncCode = syncCode;
    }

    /**
     * commandData sends this card number as deviceID in the match JSON.
     */
    public static OMCInterReplyCommand matchCommand(String cardNumber, int syncCode, OMCInterDevice.OMCInterDeviceType deviceType) {
        OMCInterReplyCommand replyCommand = new OMCInterReplyCommand(OMCInterPacket.TYPE_MATCH_WITH_DEVICE_ACK, syncCode, deviceType);

        replyCommand.setCardNumber(cardNumber);
        return replyCommand;
    }

    /**
     * Only the five acknowledgement types handled below assign commandData. For any other type it
     * stays null, and OMCInterPacket.getBytes then throws a NullPointerException when it reads the
     * length.
     */
    public byte[] commandData() {
        byte[] commandData = null;
        JSONObject jsonObject = new JSONObject();
        switch (getType()) {
            case OMCInterPacket.TYPE_PULL_ACK:
                // An empty string or the literal text "null" goes to the media branch instead.
                if (!TextUtils.isEmpty(pullJsonStr) && !"null".equals(pullJsonStr)) {
                    // add the card number to the given reply if it lacks one
                    if (!pullJsonStr.contains("caCardNo")) {
                        // The test above is a plain substring search, so caCardNo appearing
                        // anywhere in the text, even inside a value, skips this injection.
                        JSONObject replyJson = null;
                        try {
                            replyJson = new JSONObject(pullJsonStr);
                            // optString returns "" when parameters is missing, and parsing ""
                            // throws, so such input is sent unchanged. A nested object comes back
                            // as its JSON text and is parsed again.
                            String parametersStr = replyJson.optString("parameters");
                            JSONObject parameters = new JSONObject(parametersStr);
                            parameters.put("caCardNo", cardNumber);
                            parameters.put("result", "1");
                            replyJson.put("parameters", parameters);
                            // For example, {"command":"2","parameters":{"x":"a"}} with card "9"
                            // becomes parameters {"x":"a","caCardNo":"9","result":"1"}. Storing
                            // the result means a later call finds caCardNo and sends it as is.
                            pullJsonStr = replyJson.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "pullJsonStr is illegal JSONException=" + e);
                        }

                    }
                    commandData = pullJsonStr.getBytes();
                    break;
                } else {
                    JSONObject pullJson = new JSONObject();
                    if (getMedia() != null) {
                        try {
                            Gson gson = new Gson();
                            // Gson leaves out null fields, so only type, offset_time and the
                            // fields the factory set appear, and result "1" is then added beside
                            // them.
                            JSONObject parameters = new JSONObject(gson.toJson(getMedia()));
                            parameters.put("result", "1");

                            pullJson.put("command", PULL);
                            pullJson.put("parameters", parameters);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "JSONException=" + e);
                        }
                    } else {
                        try {
                            JSONObject parameters = new JSONObject();
                            // Without media, the reply reports result "0" with message "1".
                            parameters.put("result", "0");
                            parameters.put("message", "1");

                            pullJson.put("command", PULL);
                            pullJson.put("parameters", parameters);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "JSONException=" + e);
                        }
                    }

                    commandData = String.valueOf(pullJson).getBytes();
                    break;
                }
            case OMCInterPacket.TYPE_PUSH_ACK:
                JSONObject pushJson = new JSONObject();
                JSONObject pushResult = null;
                if (!TextUtils.isEmpty(pushJsonStr) && !"null".equals(pushJsonStr)) {
                    pushResult = getPushResult(pushJsonStr, false);
                } else {
                    // A null, empty or "null" pushJsonStr, as left by replyPushSuccessCommand,
                    // becomes {"result":"1"}.
                    pushResult = getPushResult("", true);
                }
                try {
                    pushJson.put("command", PUSH);
                    pushJson.put("parameters", pushResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                commandData = String.valueOf(pushJson).getBytes();
                break;
            case OMCInterPacket.TYPE_HEART_ACK:
                commandData = Hex.int2Byte(1);
                break;
            case OMCInterPacket.TYPE_MATCH_WITH_DEVICE_ACK:
                // deviceName is the local IP followed by a fixed suffix, and deviceURI is the bare
                // IP. An exception here is only logged, so the reply still goes out with whatever
                // keys were already set.
                try {
                    jsonObject.put("deviceType", deviceType.type);
                    jsonObject.put("deviceID", getCardNumber());
                    jsonObject.put("deviceName", OMCWANHttpAPI.getLocalHostIp() + "的机顶盒");
                    jsonObject.put("deviceURI", OMCWANHttpAPI.getLocalHostIp());
                    jsonObject.put("supportCommandList", "");
                } catch (Exception e) {
                    LogUtil.e(TAG, "match parameters error");
                }
                LogUtil.d(TAG, "match extras: " + jsonObject);
                commandData = jsonObject.toString().getBytes();
                break;
            case OMCInterPacket.TYPE_BUTTON_ACK:
                // Only success or failure is sent; buttonValue is not part of the payload.
                if(buttonIsSuccess){
                    commandData = Hex.int2Byte(1);
                }else {
                    commandData = Hex.int2Byte(0);
                }
        }
        // The syncCode stored by the factory is encoded by Hex.int2Byte and written into bytes 2–5
        // of the frame.
        return OMCInterPacket.getBytes(commandData, getType(), Hex.int2Byte(syncCode));
    }

    public String base64Command() {
        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return Base64.encodeToString(commandData(), Base64.NO_WRAP);
    }

    public int getType() {
        return type;
    }

    public OMCInterMedia getMedia() {
        return media;
    }

    public String getPushJsonStr() {
        return pullJsonStr;
    }

    public long getButtonValue() {
        return buttonValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMedia(OMCInterMedia media) {
        this.media = media;
    }

    public void setPullJsonStr(String pullJsonStr) {
        this.pullJsonStr = pullJsonStr;
    }

    public void setButtonValue(int value, boolean isSuccess) {
        this.buttonValue = value;
        this.buttonIsSuccess = isSuccess;
    }

    public void setSyncCode(int syncCode) {
        this.syncCode = syncCode;
    }

    public int getSyncCode() {
        return syncCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Private, so the card number can be set only through the factories.
     */
    private void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * When isSuccess is true, the result is "1" with no message. When false, the result is "0" and
     * the message is added.
     */
    public JSONObject getPushResult(String message, boolean isSuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (isSuccess) {
                jsonObject.put("result", "1");
            } else {
                jsonObject.put("result", "0");
                jsonObject.put("message", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "OMCInterReplyCommand{" +
                "type=" + type +
                ", media=" + media +
                ", pushJsonStr='" + pullJsonStr + '\'' +
                ", buttonValue=" + buttonValue +
                ", syncCode=" + syncCode +
                '}';
    }
}
