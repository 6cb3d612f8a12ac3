/*
 * Gson writes both private fields under their own names. Renaming device or devices changes the
 * saved JSON, and older saved data would no longer read back into the renamed fields. By default
 * Gson leaves null fields out.
 */
package com.brirevio.www.omcsdk.omcInter.util;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 外网互动保存的设备信息：当前设备和已配对设备，以JSON保存，经Gson读回
 */
public class DeviceInfo {
    private OMCInterDevice device;
    private Map<String, OMCInterDevice> devices;

    public OMCInterDevice getDevice() {
        return device;
    }

    public void setDevice(OMCInterDevice device) {
        this.device = device;
    }

    public Map<String, OMCInterDevice> getDevices() {
        return devices;
    }

    public void setDevices(Map<String, OMCInterDevice> devices) {
        this.devices = devices;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
