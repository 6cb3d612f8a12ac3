/*
 * Produces a device identifier by trying hardware, system and generated sources in a fixed
 * priority order and keeping the first non-empty result. Each getter returns an empty string,
 * never null, when its source is absent, not permitted or throws, and an empty string means "try
 * the next source". getDeviceId either asks one source and, if allowed, falls back to the full
 * chain, or runs the chain directly. Only the UUID step writes state: it saves a generated value
 * in preferences so later calls return the same string, and it can come back empty only for a null
 * context.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 描述:获取设备的id
 * <p>
 * 初始化：UUID:UUID。
 * 1、默认返回IMEI；
 * 2、没有IMEI则返回 AndroidID；
 * 3、没有 AndroidID则返回有线网卡MAC地址；
 * 4、没有有线网卡MAC地址则返回无线网卡MAC地址；
 * 5、没有无线网卡MAC地址则返回无线网卡芯片MAC地址；
 * 6、没有无线网卡芯片MAC地址则返回蓝牙MAC地址；
 * 7、没有蓝牙MAC地址则返回OS_ID；
 * 8、没有OS_ID则返回UUID。
 */
public class DeviceIdUtils {
    private static final String TAG = "DeviceIdUtils";
    /**
     * Preference key under which the generated UUID is saved and looked up.
     */
    private static final String UUID_KEY = "UUIDForMyDevice";

    /**
     * AUTO has no case of its own and reaches the default branch, which runs the full priority
     * chain.
     */
    public enum DeviceType {
        AUTO,
        IMEI,
        ANDROID_ID,
        WIRED_MAC,
        WIRELESS_MAC,
        WLAN_MAC,
        BLUETOOTH_MAC,
        OS_ID,
        UUID
    }

    public String getDeviceId(Context context) {
        return getDeviceId(context, DeviceType.AUTO, true);
    }

    /**
     * 获取deviceId
     *
     * @param context    上下文
     * @param deviceType deviceId对应的类型
     * @param isContinue 是否需要继续循环顺序获取ID
     */
    public String getDeviceId(Context context, DeviceType deviceType, boolean isContinue) {
        String id;
        switch (deviceType) {
            case IMEI:
                id = getImei(context);
                break;
            case ANDROID_ID:
                id = getAndroidId(context);
                break;
            case WIRED_MAC:
                id = getEth0Mac();
                break;
            case WIRELESS_MAC:
                id = getWlan0Mac();
                break;
            case WLAN_MAC:
                id = getWlanId(context);
                break;
            case BLUETOOTH_MAC:
                id = getBlueToothId(context);
                break;
            case OS_ID:
                id = getOsId(context);
                break;
            case UUID:
                id = getUUID(context);
                break;
            default:
                id = getId(context);
                break;
        }
        // The fallback restarts the whole chain from IMEI, not from the source after the one asked
        // for; for example, an empty WIRED_MAC with isContinue true tries IMEI and then Android ID
        // first.
        if (isContinue && TextUtils.isEmpty(id)) {
            id = getId(context);
        }
        return id;
    }

    /**
     * Calls every source and discards the results; its only effects are the log lines and, on
     * first use, saving a UUID.
     */
    public void test(Context context) {
        getImei(context);
        getAndroidId(context);
        getWlanId(context);
        getEth0Mac();
        getWlan0Mac();
        getBlueToothId(context);
        getOsId(context);
        getUUID(context);
    }

    /**
     * 依照优先级获取ID
     */
    private String getId(Context context) {
        String id;
        //IMEI
        id = getImei(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        //Android ID
        id = getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        //有线网卡MAC
        id = getEth0Mac();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        //无线网卡MAC
        id = getWlan0Mac();
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        //无线网卡芯片MAC
        id = getWlanId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        //蓝牙地址MAC
        id = getBlueToothId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        //OsId
        id = getOsId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        //初始化UUID
        id = getUUID(context);
        return id;
    }


    /**
     * IMEI
     */
    private String getImei(Context context) {
        if (context == null) {
            return "";
        }
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Without READ_PHONE_STATE the IMEI stays empty and the chain moves on.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = telephonyManager.getDeviceId();
            }
        }
        Log.d(TAG,"IMEI:" + imei);
        // Values shorter than 15 characters are rejected as not being a full IMEI.
        if (TextUtils.isEmpty(imei) || imei.length() < 15) {
            return "";
        }
        return imei;
    }

    /**
     * Android ID
     */
    private String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG,"androidID:" + androidId);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return androidId;
    }

    /**
     * 有线网卡MAC地址
     */
    private String getEth0Mac() {
        String eth0Mac = "";
        try {
            // getByName returns null when there is no eth0 interface; the resulting exception is
            // caught and the method returns an empty string.
            NetworkInterface eth0 = NetworkInterface.getByName("eth0");
            byte[] buffer = eth0.getHardwareAddress();
            if (buffer != null && buffer.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : buffer) {
                    // Each byte becomes two lowercase hex digits: 0x0A gives "a", padded to "0a".
                    // A 6-byte address gives 12 characters with no separators.
                    String s = Integer.toHexString(b & 0xFF);
                    sb.append((s.length() == 1) ? 0 + s : s);
                }
                eth0Mac = sb.toString().toLowerCase();
            }
        } catch (Exception e) {
        }
        Log.d(TAG,"有线网卡地址:" + eth0Mac);
        return eth0Mac;
    }

    /**
     * 无线网卡MAC地址
     */
    private String getWlan0Mac() {
        String wlan0Mac = "";
        try {
            NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
            byte[] buffer = wlan0.getHardwareAddress();
            if (buffer != null && buffer.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : buffer) {
                    String s = Integer.toHexString(b & 0xFF);
                    sb.append((s.length() == 1) ? 0 + s : s);
                }
                wlan0Mac = sb.toString().toLowerCase();
            }
        } catch (Exception e) {
        }
        Log.d(TAG,"无线网卡地址:" + wlan0Mac);
        return wlan0Mac;
    }

    /**
     * 无线网卡芯片MAC地址
     */
    private String getWlanId(Context context) {
        if (context == null) {
            return "";
        }
        String wlanMac = "";
        try {
            // Reads the MAC from the current Wi-Fi connection info, and only when
            // ACCESS_WIFI_STATE is granted.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                Context appContext = context.getApplicationContext();
                WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        wlanMac = info.getMacAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        Log.d(TAG,"WLAN芯片地址:" + wlanMac);
        if (TextUtils.isEmpty(wlanMac)) {
            return "";
        } else {
            // Colons are removed to match the separator-free format of the interface MACs, so
            // aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
            return wlanMac.replace(":", "");
        }
    }

    /**
     * 蓝牙地址MAC地址
     */
    @SuppressLint("MissingPermission")
    private String getBlueToothId(Context context) {
        if (context == null) {
            return "";
        }
        String bluetoothMac = "";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter address is read only when a default adapter exists and the BLUETOOTH
            // permission is granted.
            if (adapter != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
                bluetoothMac = adapter.getAddress();
            }
        } catch (Exception e) {
        }
        Log.d(TAG,"蓝牙Mac地址:" + bluetoothMac);
        if (TextUtils.isEmpty(bluetoothMac)) {
            return "";
        } else {
            return bluetoothMac.replace(":", "");
        }
    }

    /**
     * OS
     */
    private String getOsId(Context context) {
        String osId = "";
        if (context != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // "35" followed by 13 digits, each the length of a Build field mod 10 (a 12-character
            // field gives 2), so the result is 15 characters. Devices whose fields have the same
            // lengths get the same value.
            osId = "35"
                    + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10
                    + Build.HOST.length() % 10
                    + Build.ID.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10
                    + Build.TAGS.length() % 10
                    + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;
        }
        Log.d(TAG,"OS ID:" + osId);
        return osId;
    }

    /**
     * 初始化UUID
     */
    private String getUUID(Context context) {
        if (context == null) {
            return "";
        }
        // Preferences must be initialized before the read below.
        PreferenceUtil.getInstance().init(context.getApplicationContext());
        String localUUID = PreferenceUtil.getString(UUID_KEY);
        if (TextUtils.isEmpty(localUUID)) {
            // A random UUID without hyphens is 32 hex characters; it is saved so later calls
            // return the same value.
            localUUID = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(UUID_KEY, localUUID);
        }
        Log.d(TAG,"UUID:" + localUUID);
        return localUUID;
    }
}
