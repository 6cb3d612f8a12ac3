/*
 * Persists the interaction module's device state in a private SharedPreferences file. One entry
 * holds the current WAN device and the map of matched devices, serialized through DeviceInfo; a
 * second holds a single LAN device serialized with Gson. Reads parse the stored JSON back through
 * OMCJsonUtils. One lazily created instance is shared, and init must receive a non-null Context
 * first: until then saves are dropped, WAN reads return null and LAN reads return an empty device.
 */
package com.brirevio.www.omcsdk.omcInter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 包名：com.brirevio.www.omcsdk.omcInter.util
 * 描述：交互模块 保存设备信息
 */

public class DeviceManager {
    private static final String SP_KEY = "omc.inter.device";
    private static final String WAN_KEY = "wan.key";
    private static final String LAN_KEY = "lan.key";

    /**
     * Stays null until init gets a non-null Context, which is why every other method checks it
     * first.
     */
    private SharedPreferences sp;

    public void init(Context context) {
        if (context != null)
            sp = context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    private static final class Holder {
        private static final DeviceManager instance = new DeviceManager();
    }

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return Holder.instance;
    }

    public void saveDeviceWAN(OMCInterDevice device, Map<String, OMCInterDevice> devices) {
        if (null == sp) {
            return;
        }
        DeviceInfo info = new DeviceInfo();
        info.setDevice(device);
        info.setDevices(devices);
        sp.edit().putString(WAN_KEY, info.toJsonString()).apply();
    }

    public DeviceInfo getDeviceWAN() {
        if (null == sp) {
            return null;
        }
        // A missing key and an empty stored string both give null.
        String dataStr = sp.getString(WAN_KEY, "");
        if (TextUtils.isEmpty(dataStr)) {
            return null;
        }
        ArrayMap dataMap = OMCJsonUtils.toArrayMap(dataStr);
        return OMCJsonUtils.toOMCObject(dataMap, DeviceInfo.class);
    }

    public void saveDeviceLAN(OMCInterDevice device) {
        if (null == sp) {
            return;
        }
        Gson gson = new Gson();
        String deviceInfo = gson.toJson(device);
        sp.edit().putString(LAN_KEY, deviceInfo).apply();
    }

    public OMCInterDevice getDeviceLAN() {
        if (null == sp) {
            // Unlike the WAN read, this never returns null: callers get a fresh empty device when
            // nothing is stored.
            return new OMCInterDevice();
        }
        String dataStr = sp.getString(LAN_KEY, "");
        if (TextUtils.isEmpty(dataStr)) {
            return new OMCInterDevice();
        }
        ArrayMap dataMap = OMCJsonUtils.toArrayMap(dataStr);
        return OMCJsonUtils.toOMCObject(dataMap, OMCInterDevice.class);
    }
}
