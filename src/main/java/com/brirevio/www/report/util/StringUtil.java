/*
 * Maps null or empty strings to "unknown" and treats "unknown" itself as empty when checking.
 */
package com.brirevio.www.report.util;

import android.text.TextUtils;

public class StringUtil {

    public static final String DEFAULT = "unknown";

    public static String trans(String str){
        if(TextUtils.isEmpty(str)){
            return DEFAULT;
        }
        return str;
    }

    public static boolean isEmpty(String str){
        return TextUtils.isEmpty(str) || DEFAULT.equals(str);
    }

}
