/*
 * Runs an embedded NanoHTTPD server that lets remote devices pair with this card, unpair from it
 * and send messages to it, while keeping the list of matched devices in step with a WAN server.
 * Construction logs in through OMCWANHttpAPI, and so does openListener when no card number was
 * known before. A successful login then fetches the device limit and the server's matched devices.
 * Each POST handled by serve is parsed into jsonReceive and routed by its "action" to the match,
 * unmatch or message handler. Those handlers reload the device map through updateDevice, check the
 * HMAC where needed, save changes through DeviceManager and report to the app's
 * OMCReceiveCallback. Match requests can be held open until the app calls setMatchInfoBack, and
 * message requests until it calls sendReplyCommand.
 */
package com.brirevio.www.omcsdk.omcInter.service;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;

import com.brirevio.www.omcsdk.omcInter.IOMCReceive;
import com.brirevio.www.omcsdk.omcInter.callback.OMCReceiveCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCall;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.InteractionConstant;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterReplyCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcInter.util.DeviceInfo;
import com.brirevio.www.omcsdk.omcInter.util.DeviceManager;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANHttpAPI;
import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServer extends NanoHTTPD implements IOMCReceive {

    private String TAG = HttpServer.class.getSimpleName();

    // 错误码定义
    private String mErrorCode = "42000";

    /**
     * The one shared server; getInstance creates it on its first call.
     */
    private static HttpServer instance;

    /**
     * The app's listener for match, unmatch and message events and for errors. It is null between
     * closeListener and the next openListener, and every use checks for null.
     */
    private OMCReceiveCallback receiveCallBack;

    /**
     * Cached store from DeviceManager. It is set to null after each local save, so updateDevice
     * reloads it on the next request.
     */
    private DeviceInfo mDeviceInfo = null;
    private OMCInterDevice curDevice;
    /**
     * Maps a device id, as sent in the request's "deviceid", to its matched device. updateDevice
     * replaces it from mDeviceInfo before most reads.
     */
    private Map<String, OMCInterDevice> matchedDevices;

    /**
     * Body of the request being handled. dealInteractiveUnMatch and dealInteractiveMsg read hmac,
     * timestamp and message from it, so serve must set it before calling them.
     */
    private JSONObject jsonReceive;
    /**
     * While true, a match request waits in allowMatch. setMatchInfoBack writes it from outside the
     * serving thread, hence volatile.
     */
    private volatile boolean isThreadPause = false;
    private volatile boolean allowMatch = true;

    private String serverAddress = "";
    private String cardNumber = "";

    /**
     * Milliseconds. Used both as the timeout for WAN requests and as the longest wait in serve for
     * an app reply.
     */
    private long timeOut = 3000;
    /**
     * Reply text set by sendReplyCommand and polled by the msg/key branch of serve; null means no
     * reply has arrived yet.
     */
    private volatile String replyMessage;
    /**
     * the status of the server that we want send to the remote
     */
    public static enum Status implements Response.IStatus {
        SWITCH_PROTOCOL(101, "Switching Protocols"), NOT_USE_POST(700, "not use post");

        private final int requestStatus;

        private final String description;

        Status(final int requestStatus, final String description) {
            this.requestStatus = requestStatus;
            this.description = description;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public int getRequestStatus() {
            return 0;
        }
    }

    /**
     * Returns the single server, building it on the first call. The port, address, card number and
     * callback passed to any later call are ignored.
     */
    public static HttpServer getInstance(int port, String serverAddress, String cardNumber, OMCInterCallback interCallback) {
        if (instance == null) {
            instance = new HttpServer(port, serverAddress, cardNumber, interCallback);
        }
        return instance;
    }

    /**
     * Binds the port through NanoHTTPD but does not start listening; openListener does that. Login
     * runs here only when a card number is given.
     */
    private HttpServer(int port, String serverAddress, String cardNumber, OMCInterCallback interCallback) {
        super(port);
        if (mDeviceInfo == null) {
            mDeviceInfo = DeviceManager.getInstance().getDeviceWAN();
        }
        this.serverAddress = serverAddress;
        this.cardNumber = cardNumber;
        this.interCallback = interCallback;
        registered();
    }

    private OMCInterCallback interCallback;

    /**
     * Stores the callback and starts the server. If no card number was known at construction,
     * login runs now with the given one. Otherwise the new number only replaces the old one for
     * later WAN calls, without a new login. A failure from start() reaches the callback as an HTTP
     * error.
     */
    @Override
    public void openListener(OMCReceiveCallback callBack, String cardNumber) {
        this.receiveCallBack = callBack;

        try {
            if (TextUtils.isEmpty(this.cardNumber)) {
                this.cardNumber = cardNumber;
                registered();
            } else {
                this.cardNumber = cardNumber;
            }
            start();
        } catch (Exception e) {
            LogUtil.e(TAG, "openListener Exception=" + e);
            if (receiveCallBack != null) {
                receiveCallBack.onError(OMCError.getHttpError(e.getMessage()));
            }
        }
    }

    /**
     * Drops the callback before stopping NanoHTTPD, so no event is delivered to the old listener
     * afterwards.
     */
    @Override
    public void closeListener() {
        this.receiveCallBack = null;
        stop();
    }

    /**
     * Hands the app's answer to the request waiting in serve. The command's Base64 text is
     * returned in the response's "message" field.
     */
    @Override
    public void sendReplyCommand(OMCInterReplyCommand command, String ip) {
        // 应答经serve()返回给手机
        replyMessage = command.base64Command();
    }

    /**
     * Logs in to the WAN server with the card number; with no card number nothing is sent. Only a
     * "success" result goes on to fetch the config and the matched devices. Failures are only
     * logged.
     */
    public void registered() {
        if (TextUtils.isEmpty(cardNumber)) {
            LogUtil.d(TAG, "registered cardNumber is null");
            return;
        }
        OMCWANHttpAPI.login(serverAddress, cardNumber, timeOut, new OMCInterCallback() {

            @Override
            public void onResponse(OMCInterCall call, ArrayMap dataMap) {
                JSONObject res = new JSONObject(dataMap);
                String result = res.optString("result");
                if ("success".equals(result)) {
                    LogUtil.d(TAG, "registered success");
                    getWANConfig();
                    getMatchDevices();
                } else {
                    String errorMsg = res.optString("errcode");
                    LogUtil.d(TAG, "registered failed errorMsg=" + errorMsg);
                }
            }

            @Override
            public void onError(OMCInterCall call, OMCError error) {
                String errorMsg = "";
                if (error != null) {
                    errorMsg = error.getErrorMsg();
                }
                LogUtil.d(TAG, "registered failed errorMsg=" + errorMsg);
            }
        });
    }

    /**
     * Reads the "configs" JSON string from a successful reply and sets the global device limit
     * from its "max_device_count". A missing or non-numeric value throws, is logged and leaves the
     * limit unchanged. Example: configs {"max_device_count":"5"} sets the limit to 5, so serve
     * refuses a sixth pairing.
     */
    private void getWANConfig() {
        OMCWANHttpAPI.getConfig(serverAddress, cardNumber, timeOut, new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall call, ArrayMap dataMap) {
                JSONObject res = new JSONObject(dataMap);
                String result = res.optString("result");
                if ("success".equals(result)) {
                    try {
                        JSONObject configs = new JSONObject(res.optString("configs"));
                        LogUtil.d(TAG, "getWANConfig success configs=" + configs);
                        InteractionConstant.MAX_DEVICED_SIZE = Integer.parseInt(configs.optString("max_device_count"));
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "getConfig Exception =" + ex);
                    }
                } else {
                    String errorMsg = res.optString("errcode");
                    LogUtil.d(TAG, "getWANConfig failed errorMsg=" + errorMsg);
                }
            }

            @Override
            public void onError(OMCInterCall call, OMCError error) {

            }
        });
    }

    /**
     * Merges the server's device list into the local map. updateDevice first loads the locally
     * saved map. Each entry with a non-empty "id" that is not already known is then added with its
     * name, its "info" as type and its key, and the map is saved after each addition. Local
     * entries win over server entries with the same id, and local entries the server lacks are
     * kept.
     */
    private void getMatchDevices() {
        OMCWANHttpAPI.getMatchDevices(serverAddress, cardNumber, timeOut, new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall call, ArrayMap dataMap) {
                updateDevice();

                JSONObject res = new JSONObject(dataMap);
                String result = res.optString("result");
                if ("success".equals(result)) {
                    LogUtil.d(TAG, "getMatchDevices success");
                    try {
                        JSONArray devices = new JSONArray(res.optString("devices"));

                        for (int i = 0; i < devices.length(); i++) {
                            JSONObject device = devices.optJSONObject(i);
                            if (device == null) {
                                continue;
                            }
                            OMCInterDevice interDevice = new OMCInterDevice();
                            String deviceId = device.optString("id");
                            if (!TextUtils.isEmpty(deviceId)) {
                                if (!matchedDevices.containsKey(deviceId)) {
                                    interDevice.setDeviceId(deviceId);
                                    interDevice.setDeviceName(device.optString("name"));
                                    interDevice.setDeviceType(device.optString("info"));
                                    interDevice.setDeviceKey(device.optString("key"));

                                    matchedDevices.put(deviceId, interDevice);
                                    //数据保存到本地
                                    DeviceManager.getInstance().saveDeviceWAN(curDevice, matchedDevices);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String errorMsg = res.optString("errcode");
                    LogUtil.d(TAG, "getMatchDevices failed errorMsg=" + errorMsg);
                }
            }

            @Override
            public void onError(OMCInterCall call, OMCError error) {

            }
        });
    }

    /**
     * NanoHTTPD calls this for every request. Non-POST requests fail with 42005. The body is
     * parsed as JSON and its "action" picks the branch. An unknown action, an empty body or a read
     * or parse error falls through to the 42000 failure at the end. Every outcome is sent with
     * HTTP status OK, so success or failure shows only in the JSON.
     */
    @Override
    public Response serve(IHTTPSession session) {
        if (!Method.POST.equals(session.getMethod())) {
            setErrorCode("42005");
            return createResponse("", "", false);
        }

        Map<String, String> map = new HashMap<String, String>();
        try {
            // parseBody must run before the body text can be read from the session; the map it
            // fills is not used here.
            session.parseBody(map);
            String postData = session.getQueryParameterString();
            LogUtil.d(TAG, "serve  body=" + postData);

            if (!TextUtils.isEmpty(postData)) {
                jsonReceive = new JSONObject(postData);
                String action = jsonReceive.optString("action");
                String deviceId = jsonReceive.optString("deviceid");
                String deviceName = jsonReceive.optString("devicename");
                String deviceType = jsonReceive.optString("devicetype");
                String captcha = jsonReceive.optString("captcha");
                LogUtil.d(TAG, "serve  action=" + action);

                switch (action) {
                    case "match":
                        // An already matched device gets success without the key, so a repeated
                        // match request does not hand out the key again.
                        if (checkDevicesList(deviceId)) {
                            // 已配对
                            LogUtil.d(TAG, "serve already macth ");
                            return createResponse(deviceId, "", true, false);
                        }
                        // Runs after the already-matched test, so a known device still succeeds
                        // when the list is full.
                        if (deviceCountIsMax()) {
                            // 超过最大配对数
                            setErrorCode("42006");
                            LogUtil.d(TAG, "band count too much error=" + getErrorCode());
                            return createResponse(deviceId, "", false);
                        }
                        LogUtil.d(TAG, "dealPhoneMatch phoneCaptcha=" + captcha);

                        // The app is told about the request before the decision is read. It can
                        // call setMatchInfoBack(true, ...) here to hold the request, then later
                        // call setMatchInfoBack(false, decision) from another thread to release
                        // it.
                        OMCReceiveRes matchRes = new OMCReceiveRes(postData, true);
                        if (receiveCallBack != null) {
                            receiveCallBack.onResponse(matchRes);
                        }
                        // Blocks while isThreadPause is true. On success, createResponse adds the
                        // key that dealInteractiveMatch has just stored.
                        boolean bMatchSuccess = allowMatch(allowMatch, deviceId, deviceName, deviceType);

                        return createResponse(deviceId, "", bMatchSuccess);
                    case "unmatch":
                        boolean bUnMatchSuccess = dealInteractiveUnMatch(deviceId);
                        LogUtil.d(TAG, "UnMatch hasUnMatched=" + bUnMatchSuccess);
                        // 去配对
                        if (bUnMatchSuccess && receiveCallBack != null) {
                            OMCReceiveRes unMatchRes = new OMCReceiveRes(postData, true);
                            receiveCallBack.onResponse(unMatchRes);
                        }
                        return createResponse(deviceId, "", bUnMatchSuccess);
                    case "msg":
                    case "key":
                        // Cleared before the callback runs. An answer left over from an earlier
                        // request is not returned, and an answer given inside the callback is
                        // kept.
                        replyMessage = null;
                        boolean bMsgSuccess = dealInteractiveMsg(deviceId);
                        if (bMsgSuccess) {
                            // 处理消息，等待应用经sendReplyCommand给出的应答
                            LogUtil.d(TAG, "deal msg or key success");
                            // Polls every 5 ms until a reply arrives or timeOut is reached; with
                            // timeOut 3000 that is at most 600 sleeps. If no reply arrives,
                            // replyMessage stays null and the response is a success with no
                            // "message" field. An interrupt is logged and the wait goes on.
                            for (long waited = 0; replyMessage == null && waited < timeOut; waited += 5) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return createResponse(deviceId, replyMessage, true);
                        } else {
                            LogUtil.d(TAG, "deal msg or key fail:" + getErrorCode());
                            return createResponse(deviceId, "", false);
                        }
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "IOException e=" + e.toString());
        } catch (ResponseException e) {
            LogUtil.d(TAG, "ResponseException e=" + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "JSONException e=" + e.toString());
        }
        // Reached for unknown actions, empty bodies and read or JSON errors.
        setErrorCode("42000");
        return createResponse("", "", false);
    }

    /**
     * Pass isPause true to hold a pending match request, then false together with the decision.
     * allowMatch is read only after the pause ends, so the decision must be set no later than the
     * release.
     */
    @Override
    public void setMatchInfoBack(boolean isPause, boolean allowMatch) {
        this.isThreadPause = isPause;
        this.allowMatch = allowMatch;
    }

    /**
     * Sleeps in 5 ms steps, with no time limit, while isThreadPause is true. It then reads the
     * allowMatch field and matches the device only when that field is true.
     */
    private boolean allowMatch(boolean allowMatch, String deviceId, String deviceName, String deviceType) {
        // 暂停一直堵塞
        while (this.isThreadPause) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 是否允许配对（暂停期间经setMatchInfoBack给出的决定）
        if (this.allowMatch) {
            // 允许
            dealInteractiveMatch(deviceId, deviceName, deviceType);
            LogUtil.d(TAG, "Match success");
            return true;
        } else {
            // 不允许
            LogUtil.d(TAG, "Match fail:" + getErrorCode());
            return false;
        }
    }

    private Response createResponse(String deviceId, String message, boolean result) {
        return createResponse(deviceId, message, result, true);
    }

    /**
     * Builds the JSON body. On success it holds "result":"success", plus "message" when the
     * message is non-empty and "key" looked up for the device when withKey is true. On failure it
     * holds "result":"failed" and the last error code set. Example: an unmatch for an unknown id
     * gives {"result":"failed","errcode":"42002"}.
     */
    private Response createResponse(String deviceId, String message, boolean result, boolean withKey) {
        JSONObject resultObj = new JSONObject();
        try {
            if (result) {
                if (!TextUtils.isEmpty(message)) {
                    resultObj.put("message", message);
                }
                resultObj.put("result", "success");
                if (withKey) {
                    resultObj.put("key", getKey(deviceId));
                }
            } else {
                resultObj.put("result", "failed");
                resultObj.put("errcode", getErrorCode());
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, "JSONException e=" + e.toString());
            e.printStackTrace();
        }
        return new Response(Response.Status.OK, "application/json", resultObj.toString());
    }

    /**
     * Creates a fresh key and stores the device under its id, replacing any entry with that id. It
     * then saves the map and sends the whole map to the server, with interCallback as the result
     * listener.
     */
    private void dealInteractiveMatch(String deviceId, String deviceName, String deviceType) {
        LogUtil.d(TAG, "dealInteractiveMatch ..");

        updateDevice();

        // 生成key
        String deviceKey = OMCWANHttpAPI.createInteractiveKey();

        // 设备配对
        OMCInterDevice interDevice = new OMCInterDevice();
        interDevice.setDeviceId(deviceId);
        interDevice.setDeviceName(deviceName);
        interDevice.setDeviceType(deviceType);
        interDevice.setDeviceKey(deviceKey);
        matchedDevices.put(deviceId, interDevice);
        //数据保存到本地
        DeviceManager.getInstance().saveDeviceWAN(curDevice, matchedDevices);
        // Forces the next updateDevice to reload the saved store from DeviceManager.
        mDeviceInfo = null;
        // 上报给服务器
        OMCWANHttpAPI.addDeviceToServer(serverAddress, cardNumber, matchedDevices, timeOut, interCallback);
    }

    /**
     * Removes a matched device only when the HMAC computed from the stored key, the timestamp and
     * the message equals the one sent. An unknown id fails with 42002 and a wrong HMAC with 42003;
     * each is also reported to the callback as an error. On success the map is saved and the
     * remaining devices are sent to the server.
     */
    private boolean dealInteractiveUnMatch(String deviceId) {
        LogUtil.d(TAG, "dealUnMatch ..");

        updateDevice();

        LogUtil.d(TAG, "dealUnMatch.....deviceId=" + deviceId);

        if (matchedDevices == null || !matchedDevices.containsKey(deviceId)) {
            // 设备未配对
            setErrorCode("42002");
            OMCError err = new OMCError("OMCInterErrorDomain",
                    42002,
                    "\u8bbe\u5907\u672a\u914d\u5bf9");
            if (receiveCallBack != null) {
                receiveCallBack.onError(err);
            }
            return false;
        }

        String deviceKey = matchedDevices.get(deviceId).getDeviceKey();
        String hmac = jsonReceive.optString("hmac");
        String timestamp = jsonReceive.optString("timestamp");
        String message = jsonReceive.optString("message");

        // 判断密钥是否一样
        boolean isSame = OMCWANHttpAPI.validateDevicesHmac(deviceKey, timestamp, message, hmac);
        if (isSame) {
            matchedDevices.remove(deviceId);//从本地删除
            DeviceManager.getInstance().saveDeviceWAN(curDevice, matchedDevices);
            mDeviceInfo = null;
            // 上报给服务器
            OMCWANHttpAPI.deleteDeviceToServer(serverAddress, cardNumber, matchedDevices, timeOut, interCallback);
            return true;

        } else {
            // 密钥匹配失败
            setErrorCode("42003");
            OMCError err = new OMCError("OMCInterErrorDomain",
                    42003,
                    "\u5bc6\u94a5\u5339\u914d\u5931\u8d25");
            if (receiveCallBack != null) {
                receiveCallBack.onError(err);
            }
            return false;
        }
    }

    /**
     * Makes the same id and HMAC checks as dealInteractiveUnMatch, with the same error codes, but
     * changes nothing. On success it passes the Base64 message to the callback, which may answer
     * through sendReplyCommand.
     */
    private boolean dealInteractiveMsg(String deviceId) {
        LogUtil.d(TAG, "dealPhoneMsg ..");
        updateDevice();

        LogUtil.d(TAG, "dealPhoneMsg.....deviceId=" + deviceId);

        if (matchedDevices == null || !matchedDevices.containsKey(deviceId)) {
            // 设备未配对
            setErrorCode("42002");

            OMCError err = new OMCError("OMCInterErrorDomain",
                    42002,
                    "\u8bbe\u5907\u672a\u914d\u5bf9");
            if (receiveCallBack != null) {
                receiveCallBack.onError(err);
            }
            return false;
        }

        // 新设备消息到来msg
        String deviceKey = matchedDevices.get(deviceId).getDeviceKey();
        String hmac = jsonReceive.optString("hmac");
        String timestamp = jsonReceive.optString("timestamp");
        String message = jsonReceive.optString("message");

        // 判断密钥是否一样
        boolean isSame = OMCWANHttpAPI.validateDevicesHmac(deviceKey, timestamp, message, hmac);
        if (isSame) {
            // Decoded only to log its bytes as hex; the callback receives the message still
            // encoded.
            byte[] recvBuf = Base64.decode(message, Base64.DEFAULT);
            String hexStr = Hex.byte2HexStr(recvBuf);
            LogUtil.d(TAG, "recvBuf:" + hexStr);

            OMCReceiveRes msgRes = new OMCReceiveRes(message);
            if (receiveCallBack != null) {
                receiveCallBack.onResponse(msgRes);
            }
            return true;
        } else {
            // 密钥匹配失败
            setErrorCode("42003");
            OMCError err = new OMCError("OMCInterErrorDomain",
                    42003,
                    "\u5bc6\u94a5\u5339\u914d\u5931\u8d25");
            if (receiveCallBack != null) {
                receiveCallBack.onError(err);
            }
            return false;
        }
    }

    /**
     * Leaves matchedDevices non-null. It loads the store if none is cached and takes the store's
     * device map, or uses an empty map when that map is null. When no store exists, the previous
     * matchedDevices stays in place.
     */
    private void updateDevice() {
        if (mDeviceInfo == null) {
            mDeviceInfo = DeviceManager.getInstance().getDeviceWAN();
        }

        if (mDeviceInfo != null) {
            matchedDevices = mDeviceInfo.getDevices();
        }

        if (matchedDevices == null) {
            matchedDevices = new HashMap<>();
        }
    }

    private boolean checkDevicesList(String deviceId) {
        updateDevice();

        if (matchedDevices != null && matchedDevices.containsKey(deviceId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True once the count reaches the limit from the server config. Example: with a limit of 5 and
     * 5 stored devices, a new match is refused with 42006.
     */
    private boolean deviceCountIsMax() {
        updateDevice();

        if (matchedDevices != null) {
            int count = matchedDevices.size();
            if (count >= InteractionConstant.MAX_DEVICED_SIZE) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Same lookup as updateDevice but creates no empty map; returns an empty string for an unknown
     * id.
     */
    private String getKey(String deviceId) {
        String deviceKey = "";

        if (mDeviceInfo == null) {
            mDeviceInfo = DeviceManager.getInstance().getDeviceWAN();
        }

        if (mDeviceInfo != null) {
            matchedDevices = mDeviceInfo.getDevices();
        }

        if (matchedDevices != null) {
            OMCInterDevice interDevice = matchedDevices.get(deviceId);
            if (interDevice != null) {
                deviceKey = interDevice.getDeviceKey();
            }
        }

        return deviceKey;
    }

    /**
     * A code stays in place until the next one is set, and createResponse reads it for every
     * failure.
     */
    private void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    private String getErrorCode() {
        return this.mErrorCode;
    }
}
