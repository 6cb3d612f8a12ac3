/*
 * Keeps the device's clock offsets from two servers and formats or parses times with
 * SimpleDateFormat. A single instance holds the main server offset, the control server offset and
 * the server time zone in hours. getServerTime adds both the offset and the zone difference to the
 * local epoch seconds, while getOsmsTime adds only its own offset. The static helpers format and
 * parse in the default locale and time zone, building a new formatter on every call so no
 * formatter is shared between threads.
 */
package com.brirevio.www.omcsdk.omcutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static final String TAG = "DateUtil";

    private DateUtil() {
    }

    private static final class Holder {
        /**
         * Created when getInstance first loads Holder; JVM class initialization makes it run once.
         */
        private static final DateUtil instance = new DateUtil();
    }

    public static final DateUtil getInstance() {
        return Holder.instance;
    }

    /**
     * 数据空间样式
     */
    public static final String DATE_DB_STYLE = "yyyyMMddHHmmssSSS";
    public static final String DATA_FORMAT_YDM = "yyyy-MM-dd";
    public static final String  DATA_FORMAT_MD= "MM月dd日";
    public static final String TYPE_PORTAL = "yyyyMMddHHmmss";

    /**
     * 服务器时间与本地的差值
     */
    private long timeDifference;
    /**
     * 管控服务器的时间差
     */
    private long osmsTimeDiff;

    /**
     * 服务器时区
     */
    private int serverTimeZone=8;

    /**
     * 获取当前的时间戳，单位：s;
     */
    public static long getCurrentTime() {
        LogUtil.v(TAG,"获取当前时间戳:"+System.currentTimeMillis() / 1000);
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 设置与服务器的时间差值
     */
    public void setTimeDifference(long timeDifference) {
        LogUtil.d(TAG,"设置与服务器的时间差值:"+timeDifference);
        this.timeDifference = timeDifference;
    }

    /**
     * 获取服务器的当前日期
     */
    public Date getServerDate() {
        // Seconds times 1000L gives epoch milliseconds without int overflow.
        return new Date(getServerTime() * 1000L);
    }

    /**
     * 获取服务器的当前时间戳，单位：s;
     */
    public long getServerTime() {
        LogUtil.v(TAG,"获取服务器的当前时间，时间差值:"+timeDifference+"；时区差值："+getZoneDifference());
        // Offsets are in seconds; with offset 0, server zone 8 and local zone 0 the result is the
        // local epoch seconds plus 28800.
        return System.currentTimeMillis() / 1000 + timeDifference+getZoneDifference();
    }

    /**
     * 设置与管控服务器的时间差值
     */
    public void setOsmsTimeDiff(long osmsTimeDiff) {
        LogUtil.d(TAG,"设置与管控系统的时间差值:"+osmsTimeDiff);
        this.osmsTimeDiff = osmsTimeDiff;
    }

    /**
     * 获取与管控服务器的当前日期
     */
    public Date getOsmsDate() {
        return new Date(getOsmsTime() * 1000L);
    }

    /**
     * 获取管控服务器的当前时间戳，单位：s;
     */
    public long getOsmsTime() {
        // Unlike getServerTime, no time zone difference is added.
        return System.currentTimeMillis() / 1000 + osmsTimeDiff;
    }

    public int getServerTimeZone() {
        return serverTimeZone;
    }

    public void setServerTimeZone(int serverTimeZone) {
        this.serverTimeZone = serverTimeZone;
    }

    /**
     * 解析Epg时间，获取设置服务器时区
     */
    public void setServerTimeZone(String absoluteTime) {
        LogUtil.d(TAG,"设置服务器时区:"+absoluteTime);
        int timeZone = 8;
        try {
            // Reads the last four characters as hhmm and keeps whole hours: suffix -0500 gives -5,
            // and +0530 gives 5. A string shorter than five characters or with non-digits throws,
            // and the zone stays 8.
            String timeZoneStr = absoluteTime.substring(absoluteTime.length() - 4);
            timeZone = Integer.parseInt(timeZoneStr) / 100;
            char ch = absoluteTime.charAt(absoluteTime.length() - 5);
            if ('-' == ch) {
                timeZone *= (-1);
            }
        } catch (Exception e) {
            LogUtil.e("Exception", "Get server's time zone fail!");
        }
        LogUtil.d(TAG,"设置服务器时区为:"+timeZone);
        // Assigned even after a parse failure, so a bad string resets the zone to 8.
        this.serverTimeZone = timeZone;
    }

    /**
     * 获取本地时区
     */
    public int getLocalTimeZone() {
        // Whole hours of the default zone's standard offset: minutes such as "+05:30" are lost.
        int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
        LogUtil.v(TAG,"获取本地时区:"+timeZone);
        return timeZone;
    }

    /**
     * 获取系统当前时区
     */
    public String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Short name of the standard-time variant; daylight saving is not reflected.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 计算服务器时间与本地时间的差值
     */
    public int getZoneDifference() {
        // Result in seconds: server zone 8 and local zone -5 give 13 hours, 46800.
        int hours = getServerTimeZone() - getLocalTimeZone();
        return hours * 3600;
    }

    /**
     * 解析门户格式时间
     */
    public Date getPortalTypeTime(String time) {
        try {
            // Returns null when the text does not match yyyyMMddHHmmss.
            SimpleDateFormat format = new SimpleDateFormat(TYPE_PORTAL, Locale.getDefault());
            return format.parse(time);
        } catch (ParseException e) {
            LogUtil.e(TAG, "Get epg time fail!", e);
        }
        return null;
    }

    /**
     * 返回当前系统时间。类型：long。
     * 时间范围：从历元开始到现在的毫秒数（协调世界时）。
     */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * 返回当前系统时间。类型：String。
     */
    public static String getNowTime(String style) {
        // A null style falls back to the 17-digit database style down to milliseconds.
        if (style == null) {
            style = DATE_DB_STYLE;
        }
        Date date = new Date(getNowTime());
        SimpleDateFormat formatter = new SimpleDateFormat(style, Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * 判断是否今天
     *
     * @param date 以毫秒为单位
     */
    public static boolean isToday(long date) {
        //获取当前系统时间
        String nowTime = getNowTime(DATA_FORMAT_YDM);
        // Compares year-month-day strings, both formatted in the default time zone.
        String dateTime = parseTime(date, DATA_FORMAT_YDM);
        if (nowTime.equals(dateTime)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否今天
     * @param venueDate  格式：yyyy-MM-dd
     */
    public static boolean isToday(String venueDate) {
        // Returns false when the text does not parse as yyyy-MM-dd; otherwise compares that day's
        // midnight in the default zone with today.
        Date date = getDate(venueDate, DATA_FORMAT_YDM);
        if (date!=null){
            long time = date.getTime();
            return isToday(time);
        }
        return false;
    }

    /**
     * 把字符串类型时间转化为Date类型时间
     *
     * @param date  时间：数据库格式，eg:20100608093607021
     */
    public static Date getDate(String date, String style) {
        if (style == null) {
            style = DATE_DB_STYLE;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(style, Locale.getDefault());
        try {
            // Any parse failure, including a null date, yields null instead of an exception.
            return formatter.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将毫秒为单位的时间转化为指定格式的字符串类型时间
     *
     * @param time  时间，以毫秒为单位
     */
    public static String parseTime(long time, String style) {
        Date date = new Date(time);
        if (style == null) {
            style = DATE_DB_STYLE;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(style, Locale.getDefault());
        return formatter.format(date);

    }

    /**
     * 根据时间解析出门户格式时间
     */
    public String getPortalTypeTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(TYPE_PORTAL, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 根据时间解析出门户格式时间
     */
    public String getPortalTypeTime(Long time) {
        SimpleDateFormat format = new SimpleDateFormat(TYPE_PORTAL, Locale.getDefault());
        // The Long is unboxed for the Date constructor, so a null time throws.
        return format.format(new Date(time));
    }

}
