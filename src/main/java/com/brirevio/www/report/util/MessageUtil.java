package com.brirevio.www.report.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

public class MessageUtil {

    private static final String TAG = "MessageUtil";

    /**
     * 获取随机nonce字符串
     *
     * @return
     */
    public static String getNonce() {
        // 10位数字: 1000000000 ~ 9999999999
        long nonce = 1000000000L + (long) (new SecureRandom().nextDouble() * 9000000000L);
        // nextDouble lies in [0,1), so the cast product is 0..8999999999 and the sum stays within
        // 1000000000..9999999999, which is always ten digits; for example 0.5 gives 1000000000 +
        // 4500000000 = 5500000000.
        return String.valueOf(nonce);
    }

    /**
     * Returns ten decimal digits, built one character at a time, with a fresh SecureRandom on each
     * call.
     */
    public static String getNonceString() {
        String str = "1234567890";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        // nextInt(9) gives indexes 0..8, which are the characters '1'..'9', so the first digit is
        // never '0' and the result never loses a leading digit when parsed as a number.
        sb.append(str.charAt(random.nextInt(str.length() - 1)));
        for (int i = 1; i < 10; i++) {
            // The remaining nine digits draw from all ten characters, including '0' at index 9.
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }

    /**
     * 获取Hmac
     *
     * @param nonce
     * @return
     */
    public static String getHmac(String time, String nonce) {
        // Hashes the fixed prefix followed by time and nonce with SHA-1, writes the 20-byte digest
        // as 40 lowercase hex characters and keeps the first 10 of them; the same time and nonce
        // always give the same token.
        StringBuilder sha1Hex = new StringBuilder();
        String input = "HMAC_KEY_PLACEHOLDER" + time + nonce;
        String resultString = "";
        try {
            // Encoding to UTF-8 and decoding back yields the same text; the bytes that are hashed
            // come from getBytes() on the next line, which uses the platform default charset.
            String utf8Str = new String(input.getBytes("UTF-8"), "UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(utf8Str.getBytes());
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; i++) {
                // The & 0xFF turns a signed byte into 0..255, so byte -1 becomes "ff"; a value
                // below 16 such as 0x0A gives "a", which the padding turns into "0a", so every
                // byte adds exactly two characters.
                String shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    sha1Hex.append(0);
                }
                sha1Hex.append(shaHex);
            }
            // Ten hex characters correspond to the first five digest bytes.
            resultString = sha1Hex.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.i(TAG, "计算Hmac值异常:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            LogUtil.i(TAG, "计算Hmac值异常:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.i(TAG, "计算Hmac值异常:" + e.getMessage());
        }
        // Stays "" when any exception is caught, so callers get an empty token rather than an
        // exception.
        return resultString;
    }

    /**
     * 获取APP名称
     *
     * @param context
     * @return
     */
    public static String getAppName(Context context) {
        // A null context or a missing PackageManager gives "unknown"; a failed label lookup also
        // leaves "unknown".
        if (context == null) {
            return "unknown";
        }
        PackageManager mPm = context.getPackageManager();
        if (mPm == null) {
            return "unknown";
        }
        String name = "unknown";
        try {
            ApplicationInfo mApplicationInfo = mPm.getApplicationInfo(
                    context.getPackageName(), 0);
            // Appending "" turns the CharSequence label into a String.
            name = mPm.getApplicationLabel(mApplicationInfo) + "";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "解析应用名称异常:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.i(TAG, "解析应用名称异常:" + e.getMessage());
        }
        return name;
    }

    /**
     * 获取APP ID
     *
     * @param context
     * @return
     */
    public static String getAppId(Context context) {
        if (context == null) {
            return "unknown";
        }
        // The package name itself serves as the app id, and no PackageManager lookup is needed.
        return context.getPackageName();
    }

    /**
     * 获取版本名称
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "unknown";
        }
        String name = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo == null) {
                return name;
            }
            // Combines the name and the code, for example versionName "1.2.0" with versionCode 12
            // gives "1.2.0(12)"; any exception resets the value to "unknown".
            name = packageInfo.versionName + "(" + packageInfo.versionCode + ")";

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.i(TAG, "解析版本名称异常:" + e.getMessage());
            name = "unknown";
        } catch (Exception e) {
            LogUtil.i(TAG, "解析版本名称异常:" + e.getMessage());
            name = "unknown";
        }
        return name;
    }

    /**
     * 获取平台类型
     *
     * @return
     */

    public static String getPlatformType() {
        // Space-separated manufacturer, brand and model as reported by Build.
        return android.os.Build.MANUFACTURER + " " + android.os.Build.BRAND
                + " " + android.os.Build.MODEL;
    }

    /**
     * 获取系统信息
     *
     * @return
     */
    public static String getSystemInfo() {
        // "Android " followed by the release string and the SDK level string.
        return "Android " + android.os.Build.VERSION.RELEASE + " "
                + android.os.Build.VERSION.SDK;
    }

    /**
     * 检测当前网络类别
     */
    public static String getNetworkType(Context context) {
        // Returns "其他" for a null context, a missing service, a network that is neither Wi-Fi nor
        // mobile, and mobile subtypes not listed below; it returns "无网络" only when there is no
        // active network.
        if (context == null) {
            return "其他";
        }
        String netWorkType = "其他";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return netWorkType;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return "无网络";
        }
        int type = ni.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            netWorkType = "Wi-Fi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            int subType = ni.getSubtype();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming counts as false when no TelephonyManager is available.
            boolean isRoam = false;
            if (manager != null) {
                isRoam = manager.isNetworkRoaming();
            }
            // While roaming, LTE, EVDO_0 and CDMA skip their branches and keep "其他", whereas UMTS,
            // HSDPA, GPRS and EDGE are labelled whether or not roaming; other subtypes, such as
            // HSPA, also stay "其他".
            if (subType == TelephonyManager.NETWORK_TYPE_LTE && !isRoam) {
                netWorkType = "4G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !isRoam)) {
                netWorkType = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !isRoam)) {
                netWorkType = "2G";
            }
        }
        return netWorkType;
    }


    /*
     * 通过WifiManager获取   获取路由器地址
     */
    public static String getGateway(Context context) {
        // Reads the gateway from Wi-Fi DHCP info and gives "unknown" if the manager or DhcpInfo is
        // null.
        String gateWay = "unknown";
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            DhcpInfo mDhcpInfo = mWifiManager.getDhcpInfo();
            if (mDhcpInfo != null) {
                int address = mDhcpInfo.gateway;
                gateWay = (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "." + (address >> 24 & 0xFF);
            }
        }
        return gateWay;
    }

    public static String getDnsServer(Context context) {
        String defaultDNS = "0.0.0.0";
        if (context == null) {
            return defaultDNS;
        }
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            return defaultDNS;
        }
        NetworkInfo activeInfo = mConnectivityManager.getActiveNetworkInfo();
        if (activeInfo != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            Network[] networks = mConnectivityManager.getAllNetworks();
            for (Network innerNet : networks) {
                NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(innerNet);
                if (networkInfo != null && networkInfo.getType() == activeInfo.getType()) {
                    LinkProperties prop = mConnectivityManager.getLinkProperties(innerNet);
                    // A matching network without LinkProperties ends the search at once instead of
                    // trying later networks.
                    if (prop == null) {
                        return defaultDNS;
                    }
                    List<InetAddress> dnsList = prop.getDnsServers();
                    // If a matching network lists no DNS servers, the outer loop moves on to the
                    // next network.
                    for (InetAddress dns : dnsList) {
                        LogUtil.d("DNS", "server IP:" + dns);
                        if (dns != null) {
                            return dns.getHostAddress();
                        }
                    }
                }
            }
        }
        return defaultDNS;
    }


    /**
     * 获取UTC时间。
     * 时间的格式为: "yyyy-MM-dd'T'HH:mm'Z'"
     * @return
     */
    public static String getTime() {
        // Minute precision in UTC, so the device time zone does not change the result and calls
        // within the same minute return equal strings; a new formatter is made on each call
        // because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date());
    }

    /**
     * 获取UTC时间。
     * 时间的格式为: "yyyy-MM-dd'T'HH:mm'Z'"
     * @return
     */
    public static String getTime(long time) {
        // Treats the value as epoch milliseconds and formats it like getTime(Date).
        return getTime(new Date(time));
    }

    /**
     * 获取UTC时间。
     * 时间的格式为: "yyyy-MM-dd'T'HH:mm'Z'"
     * @return
     */
    public static String getTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    /**
     * Uses the SIM country ISO in upper case when a TelephonyManager exists and the locale's
     * country otherwise; an exception, such as a null ISO string, leaves "unknown".
     */
    public static String getCountryZipCode(Context context) {
        if (context == null) {
            return "unknown";
        }
        String ISO = "unknown";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager == null) {
                ISO = context.getResources().getConfiguration().locale.getCountry();
            } else {
                ISO = telephonyManager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception err) {
            LogUtil.i(TAG, "解析国家码失败:" + err.getMessage());
        }
        return ISO;
    }


    public static String getSysInfo() {

        // Build fields come first, followed by JVM properties, in one comma-separated line; a
        // property that is not set concatenates as "null".
        String sys = "Product: " + android.os.Build.PRODUCT + ", CPU_ABI: " + android.os.Build.CPU_ABI
                + ", TAGS: " + Build.TAGS + ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE
                + ", MODEL: " + Build.MODEL + ", SDK: " + Build.VERSION.SDK + ", VERSION.RELEASE: "
                + Build.VERSION.RELEASE + ", DEVICE: " + Build.DEVICE + ", DISPLAY: " + Build.DISPLAY
                + ", BRAND: " + Build.BRAND + ", BOARD: " + Build.BOARD + ", FINGERPRINT: " + Build.FINGERPRINT
                + ", ID: " + Build.ID + ", MANUFACTURER: " + Build.MANUFACTURER + ", USER: " + Build.USER
                + ", TYPE:" + Build.TYPE + ", TIME:" + Build.TIME;

        String name = ", name: " + System.getProperty("os.name") + ", version: " + System.getProperty("os.version");
        String arch = ", arch: " + System.getProperty("os.arch");
        String home = ", home: " + System.getProperty("user.home");
        String uname = ", Uname: " + System.getProperty("user.name");
        String timezone = ", timezone: " + System.getProperty("user.timezone");
        sys += name + arch + home + uname + timezone;
        return sys;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        // Gives "unknown" only when the context, the WifiManager or the WifiInfo is null;
        // otherwise it returns whatever WifiInfo reports.
        String macAddress = "unknown";
        if (context == null) {
            return macAddress;
        }
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (null != wifiInfo) {
                macAddress = wifiInfo.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * Walks every interface and its addresses; break leaves only the inner loop, so each later
     * interface with a usable IPv4 address overwrites hostIP and the last one found wins; it
     * returns "" when none is found or an exception occurs.
     */
    public static String getLocalIp() {
        String hostIP = "";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet4Address) {
                        String ip = ia.getHostAddress();
                        if ("127.0.0.1".equals(ip) || ia.isLoopbackAddress()) {
                            continue;
                        }
                        hostIP = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.i(TAG, "获取IP地址异常！:");
        }
        return hostIP;
    }


}
