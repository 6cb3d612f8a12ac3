/*
 * Static helpers that read facts about the host app from Android's PackageManager: the OMC_APPID
 * and OMC_APPKEY manifest meta-data, whether a permission is declared, and the app's label and
 * version name. Each method looks up the calling package through context.getPackageName(). The
 * first two methods turn any failure into null or false. The last two need a non-null context and
 * fall back to "UNKNOWN" when the lookup throws.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {

    /**
     * These are the manifest meta-data names, and they are also the keys of the map that
     * getMetaData returns.
     */
    public static final String APP_ID = "OMC_APPID";
    public static final String APP_KEY = "OMC_APPKEY";

    /**
     * 获取Meta_data中的OMC_APPID和OMC_APPKEY
     */
    public static Map<String, String> getMetaData(Context context) {
        // Returns null, not an empty map, when there is no context or no meta-data at all. An
        // empty map means meta-data exists but neither key is present.
        if (context == null) return null;
        try {
            // 获取应用信息
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = info.metaData;
            if (bundle == null) return null;

            Map<String, String> map = new HashMap<>();
            if (bundle.containsKey(APP_ID)) {
                // toString is needed because meta-data values are typed: a purely numeric manifest
                // value comes back as a number, not a String.
                map.put(APP_ID, bundle.get(APP_ID).toString());
            }
            if (bundle.containsKey(APP_KEY)) {
                map.put(APP_KEY, bundle.get(APP_KEY).toString());
            }

            return map;
        } catch (Throwable throwable) {
            // Catching Throwable also covers NameNotFoundException and runtime errors, so the
            // caller only ever sees null.
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * 判断应用是否声明了指定权限
     */
    public static boolean permissionRequested(Context context, String permission) {
        // Blank names such as "  " are rejected before PackageManager is touched.
        if (context == null || permission == null || permission.trim().length() <= 0) return false;
        try {
            // 获取应用信息
            final PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            final String[] permissions = info.requestedPermissions;
            // requestedPermissions is null when the manifest has no uses-permission entries.
            if (permissions == null) return false;

            for (String p : permissions) {
                // The match is exact and case-sensitive. It tells whether the permission is
                // declared, not whether it is granted.
                if (permission.equals(p)) return true;
            }

            return false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        // This default is returned if the lookup throws, because the assignment below is then
        // skipped.
        String applicationName = "UNKNOWN";
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String versionName = "UNKNOWN";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName can itself be null when the manifest sets none, and then null is
            // returned instead of UNKNOWN.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
