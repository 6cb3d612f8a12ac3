/*
 * Implements the LAN side of IOMCInter as a singleton, built on first getInstance. It sends
 * commands through OMCInterUDPClient and turns each OMCLANCallBack outcome into the SDK callbacks.
 * curDevice is loaded from DeviceManager when the instance is created and saved back on every
 * setCurDevice. getCurrentDeviceURI gates both command sending and status checks. Scanning sends a
 * match command, collects answering devices in matchedDevices keyed by device URI, and reports
 * each answer to the caller.
 */
package com.brirevio.www.omcsdk.omcInter.lan;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.IOMCInter;
import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCStatusCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterUDPClient;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterPacket;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcInter.util.DeviceManager;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OMCLANClient implements IOMCInter {
    private static final String TAG = "OMCLANClient";

    private static final class Holder {
        private static final OMCLANClient instance = new OMCLANClient();
    }

    public static OMCLANClient getInstance() {
        return Holder.instance;
    }

    private OMCInterDevice curDevice;   // 当前设备
    /**
     * Keyed by device URI, so a second device reported at the same address replaces the first. It
     * is cleared at the start of each scan.
     */
    private Map<String, OMCInterDevice> matchedDevices; // 已配对设备

    private OMCLANClient() {
        // Loads the stored LAN device once. Later changes go only through setCurDevice.
        curDevice = DeviceManager.getInstance().getDeviceLAN();
        matchedDevices = new HashMap<>();
    }

    /**
     * 发送指令
     *
     * @param command
     * @param callback
     */
    @Override
    public void sendInterCommand(OMCInterCommand command, @NonNull final OMCSendCallback callback) {
        // Without a device address, nothing is sent and the caller gets a device error at once.
        if (TextUtils.isEmpty(getCurrentDeviceURI())) {
            callback.onError(OMCError.getInterDeviceError());
            return;
        }

        OMCInterUDPClient.getInstance().sendCommand(command, getCurrentDeviceURI(), new OMCLANCallBack<OMCInterRes>() {
            @Override
            public void onSuccess(OMCInterRes result) {
                // Every decoded reply is passed on, including ones whose isResult is false, so the
                // caller must check result and error itself.
                callback.onResponse(result);
            }

            @Override
            public void onTimeout() {
                callback.onError(OMCError.getInterTimeoutError());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                callback.onError(OMCError.getInterError(errorCode, msg));
            }
        });
    }

    /**
     * 检测状态
     *
     * @param callback
     */
    @Override
    public void checkStatus(@NonNull final OMCStatusCallback callback) {
        // 当前 IPS 为空
        if (TextUtils.isEmpty(getCurrentDeviceURI())) {
            // An empty URI means no device is chosen. It is reported as offline without sending
            // anything.
            callback.onConnected(false);
            return;
        }

        // 发送 match 检测设备状态
        OMCInterUDPClient.getInstance().sendCommand(OMCInterCommand.matchCommand(), curDevice.getDeviceURI(), new OMCLANCallBack<OMCInterRes>() {
            @Override
            public void onSuccess(OMCInterRes result) {
                // Any reply counts as connected, even one whose isResult is false.
                // removeCheckStatusCallBack drops the callback CallBackManager holds under the
                // reply's sync code from both of its collections. The timeout thread then finds
                // nothing pending and cannot report offline afterwards.
                if (result != null) {
                    CallBackManager.getInstance().removeCheckStatusCallBack(result.getSyncCode());
                }
                callback.onConnected(true);
            }

            @Override
            public void onTimeout() {
                callback.onConnected(false);
            }

            @Override
            public void onFail(int errorCode, String msg) {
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
        LogUtil.d(TAG, "设置当前设备:" + device);
        curDevice = device;
        // A null device is replaced by an empty OMCInterDevice, so neither curDevice nor the saved
        // value is null after this call.
        if (curDevice == null) {
            curDevice = new OMCInterDevice();
        }

        DeviceManager.getInstance().saveDeviceLAN(curDevice);
    }

    /**
     * 局域网扫描
     * 发送 match 指令，Match 后的设备保存到 matchedDevices 中
     *
     * @param callback 回调
     */
    @Override
    public void scanLocalDevices(@NonNull final OMCMatchCallback callback) {
        // Cleared first so devices from an earlier scan do not linger. The match is sent with an
        // empty address rather than the current device URI.
        matchedDevices.clear();

        // 发送 match
        OMCInterUDPClient.getInstance().sendCommand(OMCInterCommand.matchCommand(), "", new OMCLANCallBack<OMCInterRes>() {
            @Override
            public void onSuccess(OMCInterRes result) {
                // matched devices
                if (result.getType() == OMCInterPacket.TYPE_MATCH_ACK ||
                        result.getType() == OMCInterPacket.TYPE_MATCH_WITH_DEVICE_ACK) {
                    // Only match acknowledgements add a device. In OMCInterRes only
                    // TYPE_MATCH_WITH_DEVICE_ACK builds one, so a TYPE_MATCH_ACK reply passes
                    // null, which addDevice drops.
                    addDevice(result.getDevice());
                }
                if (result.isResult()) {
                    // onMatch can receive null: a TYPE_MATCH_ACK with status 1 sets result true
                    // but has no device. A reply whose result is false is reported as a timeout
                    // error, not as its own error.
                    callback.onMatch(result.getDevice());
                } else {
                    callback.onError(OMCError.getInterTimeoutError());
                }
            }

            @Override
            public void onTimeout() {
                callback.onError(OMCError.getInterTimeoutError());
            }

            @Override
            public void onFail(int errorCode, String msg) {
                callback.onError(OMCError.getInterError(errorCode, msg));
            }
        });
    }

    @Override
    public void match(String code, OMCMatchCallback callback) {
        // Pairing by code is not done on LAN. The code is ignored, and a non-null callback always
        // gets a generic error.
        if (callback != null) {
            callback.onError(OMCError.getInterError());
        }
    }

    public void addDevice(OMCInterDevice device) {
        // A device without a URI has no key, so it is skipped rather than stored under an empty
        // key.
        if (device == null || TextUtils.isEmpty(device.getDeviceURI())) {
            return;
        }

        matchedDevices.put(device.getDeviceURI(), device);
    }

    public void removeDevice(OMCInterDevice device) {
        if (device == null || TextUtils.isEmpty(device.getDeviceURI())) {
            return;
        }

        matchedDevices.remove(device.getDeviceURI());
    }

    private String getCurrentDeviceURI() {
        // Returns an empty string instead of null, so callers can test it with TextUtils.isEmpty.
        return (curDevice != null && curDevice.getDeviceURI() != null) ? curDevice.getDeviceURI() : "";
    }

    @Override
    public void rename(String deviceID, String deviceName) {

    }

    @Override
    public void unMatch(String deviceID) {

    }

    @Override
    public void uploadMediaFiles(List mediaList, OMCProgressListener progressListener, OMCInterCallback callback) {

    }

    /**
     * 删除设备
     */
    public void removeSelectedDevice() {
        // Removes the current device only from matchedDevices. curDevice and the copy saved in
        // DeviceManager stay as they are.
        removeDevice(curDevice);
    }
}
