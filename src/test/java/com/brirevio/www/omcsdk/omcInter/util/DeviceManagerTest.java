/*
 * Checks that DeviceManager stores both the WAN device with its device map and the LAN device, and
 * that calling init again reads them back from storage. The objects built here are not reused for
 * the checks, so every assertion reads stored data.
 */
package com.brirevio.www.omcsdk.omcInter.util;

import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    @Test
    public void devicesSavedAreReadBackAtTheNextStart() {
        DeviceManager manager = DeviceManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        OMCInterDevice phone = new OMCInterDevice();
        phone.setDeviceId("phone-1");
        phone.setDeviceKey("k1");
        // The type is stored as the string "1" and read back as TYPE_ANDROID_PHONE, so the test
        // also covers the mapping from that code.
        phone.setDeviceType("1");
        Map<String, OMCInterDevice> devices = new HashMap<>();
        devices.put("phone-1", phone);
        manager.saveDeviceWAN(phone, devices);
        OMCInterDevice box = new OMCInterDevice();
        box.setDeviceURI("10.0.0.2");
        manager.saveDeviceLAN(box);

        // a new start reads the preferences anew
        manager.init(RuntimeEnvironment.getApplication());
        // The current WAN device and its map are checked separately: the key must come back both
        // on the device and on the map entry.
        DeviceInfo wan = manager.getDeviceWAN();
        assertEquals("k1", wan.getDevice().getDeviceKey());
        // The map is read back keyed by the same id it was saved under.
        OMCInterDevice read = wan.getDevices().get("phone-1");
        assertEquals("k1", read.getDeviceKey());
        assertEquals(OMCInterDevice.OMCInterDeviceType.TYPE_ANDROID_PHONE, read.getDeviceType());
        // The LAN device is stored apart from the WAN data, and only its URI is set and checked.
        assertEquals("10.0.0.2", manager.getDeviceLAN().getDeviceURI());
    }
}
