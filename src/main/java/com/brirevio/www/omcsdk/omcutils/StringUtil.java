/*
 * Small helpers: a salted MD5 password digest returned as hex, and merging a list of maps into one
 * map.
 */
package com.brirevio.www.omcsdk.omcutils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtil {

    private static final String PASSWORD_CALC = "sumavision3screen";

    /**
     * 对密码进行32位md5加密，并做一些预处理
     */
    public static String digestPassword(String sourcePassword) {
        if(sourcePassword == null || sourcePassword.length() == 0) {
            return "";
        }

        // A fixed suffix is added before hashing; null or empty input, or any digest error,
        // returns an empty string.
        String passCalc = sourcePassword + PASSWORD_CALC;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            byte[] digest = mDigest.digest(passCalc.getBytes());
            return Hex.byte2HexStr(digest);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将list中数据收集后转化为map
     */
    public static Map<String, String> listToMap(List<Map<String, String>> data) {
        Map<String, String> result = new HashMap<>();
        if(data != null) {
            for (Map<String, String> d: data) {
                // putAll in list order means later maps override earlier ones on duplicate keys; a
                // null list gives an empty map.
                result.putAll(d);
            }
        }
        return result;
    }
}
