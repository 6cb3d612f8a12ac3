/*
 * Wraps one private SharedPreferences file in a single instance, caching strings such as encrypted
 * access keys and the portal key. init must run first, because the handle is static: until it is
 * set, putString returns false and getString returns the default, so nothing is stored or read.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    //单例
    private static final class Holder {
        private static final PreferenceUtil instance = new PreferenceUtil();
    }
    private PreferenceUtil(){}
    public static final PreferenceUtil getInstance() {
        return Holder.instance;
    }

    private Context mContext;
    private static SharedPreferences mShared;
    private static final String SUMAVISION = "sumavision.omc.sdk";

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mShared = mContext.getSharedPreferences(SUMAVISION, Context.MODE_PRIVATE);
    }

    private static final String PORTAL_KEY = "portal.key";

    /**
     * 缓存字符串
     */
    public static boolean putString(String key, String value) {
        if(mShared != null) {
            // commit writes synchronously and returns whether the write succeeded.
            return mShared.edit().putString(key, value).commit();
        }
        return false;
    }

    /**
     * 获取缓存的字符串
     */
    public static String getString(String key, String defValue) {
        if(mShared != null) {
            return mShared.getString(key, defValue);
        }
        return defValue;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * 缓存PortalKey
     */
    public boolean setPortalKey(String portalKey) {
        return putString(PORTAL_KEY, portalKey);
    }

    /**
     * 获取缓存的PortalKey
     */
    public String getPortalKey() {
        return getString(PORTAL_KEY);
    }

}
