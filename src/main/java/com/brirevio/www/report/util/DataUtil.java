/*
 * Lazily created singleton over one SharedPreferences file. init must run first: before it, every
 * getter returns 0 or an empty string and every setter does nothing. Values are written with
 * apply, which saves to disk asynchronously but makes the new value visible to the next read in
 * the same process.
 */
package com.brirevio.www.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the report module kept between runs (online times, install, start-up and update times,
 * last version name), in the app's shared preferences.
 */
public class DataUtil {

    /**
     * The file name and keys define the stored format, so renaming any of them loses the values
     * saved under the old name.
     */
    private static final String PREFS = "omc_report_data";
    private static final String THIS_ONLINE_TIME = "thisOnlineTime";
    private static final String LAST_ONLINE_TIME = "lastOnlineTime";
    private static final String INSTALL_TIME = "installTime";
    private static final String LAST_STARTUP_TIME = "lastStartupTime";
    private static final String LAST_VERSION_NAME = "lastVersionName";
    private static final String UPDATE_TIME = "updateTime";

    private static final class Holder {
        private static final DataUtil instance = new DataUtil();
    }

    private DataUtil() {
    }

    public static DataUtil getInstance() {
        return Holder.instance;
    }

    private SharedPreferences mPrefs;

    public void init(Context context) {
        // Uses the application context, so init can be called from any component; calling it again
        // points at the same file.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private long getLong(String key) {
        // A missing key and a missing init both give 0, so callers cannot tell the two apart.
        return mPrefs == null ? 0L : mPrefs.getLong(key, 0L);
    }

    private void putLong(String key, long value) {
        if (mPrefs != null) mPrefs.edit().putLong(key, value).apply();
    }

    /**
     * 首次启动：尚未记录安装时间
     */
    public boolean isFirstStart() {
        // Stays true until a non-zero install time is stored; storing 0 leaves it true.
        return getLong(INSTALL_TIME) == 0L;
    }

    public long getThisOnlineTime() {
        return getLong(THIS_ONLINE_TIME);
    }

    public void setThisOnlineTime(long time) {
        putLong(THIS_ONLINE_TIME, time);
    }

    public long getLastOnlineTime() {
        return getLong(LAST_ONLINE_TIME);
    }

    public void setLastOnlineTime(long time) {
        putLong(LAST_ONLINE_TIME, time);
    }

    public long getInstallTime() {
        return getLong(INSTALL_TIME);
    }

    public void setInstallTime(long time) {
        putLong(INSTALL_TIME, time);
    }

    public long getLastStartupTime() {
        return getLong(LAST_STARTUP_TIME);
    }

    public void setLastStartupTime(long time) {
        putLong(LAST_STARTUP_TIME, time);
    }

    public long getUpdateTime() {
        return getLong(UPDATE_TIME);
    }

    public void setUpdateTime(long time) {
        putLong(UPDATE_TIME, time);
    }

    /**
     * 上次记录的版本名称，未记录时为空字符串
     */
    public String getLastVersionName() {
        return mPrefs == null ? "" : mPrefs.getString(LAST_VERSION_NAME, "");
    }

    public void setLastVersionName(String versionName) {
        if (mPrefs != null) mPrefs.edit().putString(LAST_VERSION_NAME, versionName).apply();
    }
}
