/*
 * Implements the internet-side interaction path as a process-wide singleton. It matches devices
 * from QR-code links through OMCInterHttpClient, keeps a current device and a map of matched
 * devices keyed by device URI, and sends commands and uploads to the current device.
 * initWithConfig must run first: it loads saved state from DeviceManager and sets the HTTP
 * client's servers, and match and sendInterCommand report an init error without it. Adding,
 * renaming and unmatching devices go through notifyOMCInterDataSetChanged, which notifies
 * observers and writes the state back to DeviceManager. Send errors carrying certain status codes
 * trigger unMatch.
 */
package com.brirevio.www.omcsdk.omcInter.wan;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.IOMCInter;
import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCStatusCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCall;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterHttpClient;
import com.brirevio.www.omcsdk.omcInter.data.MultipartData;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcInter.util.DeviceInfo;
import com.brirevio.www.omcsdk.omcInter.util.DeviceManager;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;
import com.brirevio.www.omcsdk.omcutils.omcobserver.OMCInterObservable;
import com.brirevio.www.omcsdk.omcutils.omcobserver.OMCObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包名：com.brirevio.www.omcsdk.omcInter.wan
 * 描述：外网交互逻辑实现
 */

public class OMCWANInter implements IOMCInter {
    private static final String TAG = OMCWANInter.class.getSimpleName();
    /**
     * Target of sends, uploads and status checks. match, addMatchedDevice and setCurDevice replace
     * it, and it can become null through removeDevice or setCurDevice(null).
     */
    private OMCInterDevice curDevice;
    /**
     * Keyed by device URI, which match sets to the card number taken from the QR code.
     */
    private Map<String, OMCInterDevice> matchedDevices;
    private OMCInterConfig config;
    //将通知数据回调
    private OMCInterObservable mOMCInterObservable = new OMCInterObservable();

    /**
     * Both fields start non-null, so calls made before initWithConfig see an empty device and an
     * empty map.
     */
    private OMCWANInter() {
        curDevice = new OMCInterDevice();
        matchedDevices = new HashMap<>();
    }

    private static final class Holder {
        private static final OMCWANInter instance = new OMCWANInter();
    }

    public static OMCWANInter getInstance() {
        return Holder.instance;
    }

    /**
     * Saved state, when present, replaces both fields; otherwise the constructor's empty defaults
     * remain.
     */
    public void initWithConfig() {
        config = OMCInterConfig.getInstance();
        DeviceInfo info = DeviceManager.getInstance().getDeviceWAN();
        if (info != null){
            curDevice = info.getDevice();
            matchedDevices = info.getDevices();
        }
        //初始化匹配和发送消息的http请求参数
        OMCInterHttpClient.getInstance().init(config.getInterServer(), config.getFileServer());
    }

    /**
     * Returns the live map, so changes callers make alter this state without being saved.
     */
    public Map<String, OMCInterDevice> getMatchedDevices() {
        return matchedDevices;
    }

    /**
     * 注册观察对象
     *
     * @param observer
     */
    public void registerOMCInterObservable(OMCObserver observer) {
        if (null != mOMCInterObservable) {
            mOMCInterObservable.registerObserver(observer);
        }
    }

    /**
     * 通知数据改变
     */
    public void notifyOMCInterDataSetChanged() {
        if (null != mOMCInterObservable) {
            mOMCInterObservable.notifyChanged();
        }
        // Saving on every notification keeps storage in step with the last change that was
        // notified.
        DeviceManager.getInstance().saveDeviceWAN(curDevice,matchedDevices);
    }

    /**
     * 移除观察者
     *
     * @param observer
     */
    public void unregisterOMCInterObservable(OMCObserver observer) {
        if (null != mOMCInterObservable) {
            mOMCInterObservable.unregisterObserver(observer);
        }
    }

    @Override
    public void match(String qrCode, @NonNull final OMCMatchCallback callback) {
        // config is set only by initWithConfig, so this rejects matching before initialization.
        if (null == config) {
            callback.onError(OMCError.getInitError());
            return;
        }
        String cardNo = "";
        String captcha = "";
        try {
            // Expects a link such as ...?cardno=A1&captcha=B2. A parsing exception is only logged
            // and leaves the values empty, so it ends in the parameter error below.
            Uri uri = Uri.parse(qrCode);
            cardNo = uri.getQueryParameter("cardno");
            captcha = uri.getQueryParameter("captcha");
        } catch (Exception e) {
            LogUtil.e(TAG, "二维码解析异常！");
        }
        if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(captcha)) {
            callback.onError(OMCError.getInterParameterError());
            return;
        }
        final String finalCardNo = cardNo;
        // (timeout + 999) / 1000 is integer division that rounds up, so 1500 gives 2, 1000 gives
        // 1, and any value from 1 to 999 gives 1 rather than 0.
        OMCInterHttpClient.getInstance().match(cardNo, captcha, (config.getMatchTimeout() + 999) / 1000, new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall interCall, ArrayMap dataMap) {
                String key = dataMap.get("key") == null ? "" : String.valueOf(dataMap.get("key"));
                // Any non-empty key counts as a match; the card number serves as both the URI and
                // the initial name.
                if (key.length() > 0) {
                    OMCInterDevice device = new OMCInterDevice();
                    device.setDeviceURI(finalCardNo);
                    device.setDeviceName(finalCardNo);
                    device.setDeviceKey(key);
                    // Stores the device under its URI, replacing an earlier match with the same
                    // card number, makes it current and saves it before the caller is told.
                    addMatchedDevice(device);
                    curDevice = device;
                    callback.onMatch(device);
                } else {
                    callback.onError(OMCError.getInterResponseError("匹配接口返回值异常"));
                }
            }

            @Override
            public void onError(OMCInterCall interCall, OMCError omcError) {
                callback.onError(omcError);
            }
        });
    }

    @Override
    public void rename(String deviceURI, String deviceName) {
        if (TextUtils.isEmpty(deviceURI) || TextUtils.isEmpty(deviceName)) {
            return;
        }
        // The stored entry is renamed in place; notification and saving happen only when the URI
        // is in the map.
        if (matchedDevices.containsKey(deviceURI)) {
            matchedDevices.get(deviceURI).setDeviceName(deviceName);
            notifyOMCInterDataSetChanged();
        }
        // curDevice is checked on its own because it need not be the same object as the map entry,
        // for example after setCurDevice.
        if (curDevice != null) {
            if (deviceURI.equals(curDevice.getDeviceURI())){
                curDevice.setDeviceName(deviceName);
            }
        }
    }

    /**
     * 处理设备的解绑状态
     *
     * @param statusCode
     */
    public void removeDevice(int statusCode, String deviceURI) {
        if (TextUtils.isEmpty(deviceURI)) {
            return;
        }
        // Only these three codes lead to unmatching. Any other code, including the 0 that
        // sendInterCommand uses when parsing fails, leaves the device in place.
        switch (statusCode) {
            case 42002:
            case 40004:
            case 42001:
                unMatch(deviceURI);
                // curDevice is cleared at once, while the map entry is removed only after the
                // server confirms the unmatch.
                if (curDevice != null && deviceURI.equals(curDevice.getDeviceURI())) {
                    curDevice = null;
                }
                break;
            default:
                break;
        }
    }

    public boolean addMatchedDevice(OMCInterDevice device) {
        if (null == device) {
            return false;
        }
        // A device whose URI is already present overwrites the earlier entry.
        matchedDevices.put(device.getDeviceURI(), device);
        curDevice = device;
        notifyOMCInterDataSetChanged();
        return true;
    }

    @Override
    public void unMatch(final String deviceURI) {
        if (TextUtils.isEmpty(deviceURI)) {
            return;
        }
        // Unknown URIs send no request; the key sent is the one stored at match time.
        if (matchedDevices.containsKey(deviceURI)) {
            OMCInterDevice omcInterDevice = matchedDevices.get(deviceURI);
            OMCInterHttpClient.getInstance().unMatch(deviceURI, omcInterDevice.getDeviceKey(), (config.getMatchTimeout() + 999) / 1000, new OMCInterCallback() {
                @Override
                public void onResponse(OMCInterCall interCall, ArrayMap dataMap) {
                    // The map changes only when the server succeeds; on error nothing is removed,
                    // and the failure is only logged.
                    if (matchedDevices.containsKey(deviceURI)) {
                        matchedDevices.remove(deviceURI);
                    }
                    notifyOMCInterDataSetChanged();
                }

                @Override
                public void onError(OMCInterCall interCall, OMCError omcError) {
                    LogUtil.i(TAG, "");
                }
            });
        }
    }

    @Override
    public void uploadMediaFiles(final List<MultipartData> multipartDataList, final OMCProgressListener progressListener, @NonNull final OMCInterCallback callback) {
        // Uploads need a current device with a URI. The error callback gets a null call because no
        // request was made.
        if (curDevice == null || TextUtils.isEmpty(curDevice.getDeviceURI())) {
            callback.onError(null, OMCError.getInterDeviceError());
            return;
        }
        OMCInterHttpClient.getInstance().upload(multipartDataList, curDevice.getDeviceURI(), curDevice.getDeviceKey(), progressListener, new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall interCall, ArrayMap dataMap) {
                callback.onResponse(interCall,dataMap);
            }

            @Override
            public void onError(OMCInterCall interCall, OMCError omcError) {
                callback.onError(interCall,omcError);
            }
        });
    }

    @Override
    public void sendInterCommand(OMCInterCommand interCommand, @NonNull final OMCSendCallback callback) {
        if (curDevice == null || TextUtils.isEmpty(curDevice.getDeviceURI())) {
            callback.onError(OMCError.getInterDeviceError());
            return;
        }
        if (null == config) {
            callback.onError(OMCError.getInitError());
            return;
        }
        //发送数据
        String interMessage = interCommand.base64Command();
        // The URI is captured now, so the error handler removes the device that was targeted even
        // if curDevice changes before the reply arrives.
        final String deviceURI = curDevice.getDeviceURI();
        OMCInterHttpClient.getInstance().sendMessage(deviceURI, "msg", curDevice.getDeviceKey(), interMessage, (config.getRequestTimeout() + 999) / 1000, new OMCInterCallback() {
            @Override
            public void onResponse(OMCInterCall interCall, ArrayMap dataMap) {
                //数据接收
                OMCInterRes res = new OMCInterRes(String.valueOf(dataMap.get("message")));
                if (res.getError() == null) {
                    callback.onResponse(res);
                } else {
                    callback.onError(res.getError());
                }
            }

            @Override
            public void onError(OMCInterCall interCall, OMCError omcError) {
                // The caller learns of the error before any device is removed.
                callback.onError(omcError);
                int statusCode = 0;
                try {
                    String errorMsg = omcError.getErrorMsg();
                    // Takes the number between the first '=' and the first ';' of the message, so
                    // "code=42001;x" gives 42001. Any other shape throws and leaves statusCode at
                    // 0.
                    statusCode = Integer.parseInt(errorMsg.substring(errorMsg.indexOf("=")+1, errorMsg.indexOf(";")));
                } catch (Exception e) {
                }
                removeDevice(statusCode, deviceURI);
            }
        });
    }

    @Override
    public void checkStatus(@NonNull final OMCStatusCallback callback) {
        if (curDevice == null || TextUtils.isEmpty(curDevice.getDeviceURI())) {
            callback.onConnected(false);
            return;
        }
        // Status is probed with a match command over the normal send path, so a failure carrying
        // one of the unmatch codes can also drop the device.
        OMCInterCommand matchCommand = OMCInterCommand.matchCommand();
        sendInterCommand(matchCommand, new OMCSendCallback() {
            @Override
            public void onResponse(OMCInterRes res) {
                callback.onConnected(true);
            }

            @Override
            public void onError(OMCError omcError) {
                callback.onConnected(false);
            }
        });
    }

    @Override
    public OMCInterDevice getCurDevice() {
        return curDevice;
    }

    @Override
    public void setCurDevice(OMCInterDevice device) {
        // Null is accepted; after it, sends and uploads report a device error and checkStatus
        // reports not connected.
        LogUtil.d(TAG,"设置当前设备:"+device);
        this.curDevice = device;
    }

    @Override
    public void scanLocalDevices(OMCMatchCallback callback) {
        // No scan takes place here; when a callback is given, it only receives an error.
        if (callback != null) {
            callback.onError(OMCError.getInterError());
        }
    }
}
