/*
 * Holds the process-wide set of public request parameters for the portal and signs each request. A
 * single lazily created instance keeps the shared values in a concurrent map. init fills any value
 * not yet set from the device and app, and the setters overwrite single entries. getParameters
 * hands out a per-request copy carrying a fresh nonce, a server timestamp and a truncated SHA-1
 * signature. When a collector is registered, getParameters returns the collector's map unchanged
 * and none of this is added.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.content.Context;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.crypto.KeyCrypto;
import com.brirevio.www.report.util.MessageUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OMCPortalParameter {
    private static final String TAG = "OMCPortalParameter";
    /**
     * Shared base values. ConcurrentHashMap rejects null keys and values, so a setter given null
     * throws NullPointerException.
     */
    private ConcurrentHashMap<String, String> parameters = new ConcurrentHashMap<>();
    /**
     * Signing key for ordinary requests; key0 is used instead when getParameters is called with
     * true.
     */
    private String portalKey;
    private String key0;

    private final static String PKV = "pkv";
    private final static String PTN = "ptn";
    private final static String TYPE = "ptype";
    private final static String USER = "puser";
    private final static String TOKEN = "ptoken";
    private final static String APP_ID = "appId";
    private final static String VERSION = "pversion";
    private final static String APP_NAME = "pappName";
    private final static String LOCATION = "plocation";
    private final static String TENANT_ID = "tenantId";
    private final static String SERIAL_NUMBER = "pserialNumber";
    private final static String SERVER_ADDRESS = "pserverAddress";
    private final static String HMAC = "hmac";
    private final static String NONCE = "nonce";
    private final static String TIMESTAMP = "timestamp";

    private final static String FREE_USER = "freeuser";

    private IParameterCollector mParameterCollector;
    public interface IParameterCollector {
        Map<String, String> getPublicParameter();
    }

    public static OMCPortalParameter getInstance() {
        return Holder.instance;
    }

    /**
     * Created on the first getInstance call; class initialization makes this thread-safe without
     * locking.
     */
    private static final class Holder {
        private static final OMCPortalParameter instance = new OMCPortalParameter();
    }


    private OMCPortalParameter() {

    }

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Only fills entries that are still absent, so values set before init are kept. The serial
     * number must be settled before the token, because a missing token defaults to the serial
     * number.
     */
    public void init(Context context) {
        if(parameters.get(PKV) == null){
            setPkv("");
        }

        if(parameters.get(PTN) == null){
            KeyCrypto keyCrypto = new KeyCrypto(context);
            parameters.put(PTN, keyCrypto.encryptPackageName());
        }

        if(parameters.get(TYPE) == null) {
            setType("1");
        }

        if(parameters.get(VERSION) == null){
            setVersion(MessageUtil.getVersionName(context));
        }

        if(parameters.get(USER) == null){
            setUser(FREE_USER);
        }

        if(parameters.get(APP_NAME) == null){
            // The app name is sent in its shortened MD5 form, not as plain text.
            setAppName(MD5(MessageUtil.getAppName(context)));
        }

        if(parameters.get(SERIAL_NUMBER) == null){
            DeviceIdUtils idUtil = new DeviceIdUtils();
            String deviceId = idUtil.getDeviceId(context);
            setSerialNumber(deviceId);
        }

        if(parameters.get(TOKEN) == null){
            setToken(getSerialNumber());
        }
    }

    public void clear() {
        parameters.clear();
    }

    public void setParameterCollector(IParameterCollector mParameterCollector) {
        this.mParameterCollector = mParameterCollector;
    }

    public Map<String, String> getParameters() {
        return getParameters(false);
    }

    public Map<String, String> getParameters(boolean isDynamicportalKey) {
        if (mParameterCollector != null) {
            return mParameterCollector.getPublicParameter();
        }
        // Nonce and timestamp are computed once and used both as parameters and inside the
        // signature, so the hmac matches the values sent with it.
        String nonce = getNonce();
        String timestamp = getTimestamp();
        // 每次请求使用自己的副本，避免并发请求的nonce/timestamp与hmac互相覆盖
        Map<String, String> requestParameters = new ConcurrentHashMap<>(parameters);
        requestParameters.put(NONCE, nonce);
        requestParameters.put(TIMESTAMP, timestamp);

        // True selects key0 and false selects portalKey. The signed user is read from the shared
        // map at this moment.
        if(isDynamicportalKey){
            String hmac = getHmac(nonce, timestamp, key0);
            requestParameters.put(HMAC, hmac);
        }else{
            String hmac = getHmac(nonce, timestamp, portalKey);
            requestParameters.put(HMAC, hmac);
        }

        return requestParameters;
    }

    public void setPortalKey(String portalKey) {
        this.portalKey = portalKey;
    }

    public void setKey0(String key0) { this.key0 = key0; }

    public boolean hasPortalKey(){
        return !TextUtils.isEmpty(portalKey);
    }

    public void setPkv(String pkv) {
        parameters.put(PKV, pkv);
    }

    public void setAppId(String appId) {
        parameters.put(APP_ID, appId);
    }

    public void setAppName(String appName) {
        parameters.put(APP_NAME, appName);
    }

    public void setLocation(String location) {
        parameters.put(LOCATION, location);
    }
    public String getLocation() {
        return parameters.get(LOCATION);
    }

    public void setSerialNumber(String serialNumber) {
        parameters.put(SERIAL_NUMBER, serialNumber);
    }
    public String getSerialNumber() {
        return parameters.get(SERIAL_NUMBER);
    }

    public void setServerAddress(String serverAddress) {
        parameters.put(SERVER_ADDRESS, serverAddress);
    }

    public void setToken(String token) {
        parameters.put(TOKEN, token);
    }
    public String getToken() {
        return parameters.get(TOKEN);
    }

    public void setType(String type) {
        parameters.put(TYPE, type);
    }
    public String getType() {
        return parameters.get(TYPE);
    }

    /**
     * Returns to the anonymous state: user becomes freeuser and the token falls back to the device
     * serial number.
     */
    public void resetUser() {
        setUser(FREE_USER);
        setToken(getSerialNumber());
    }

    public void setUser(String user) {
        parameters.put(USER, user);
    }

    public String getUser() {
        return parameters.get(USER);
    }

    public void setVersion(String version) {
        parameters.put(VERSION, version);
    }

    /**
     * Empty or null removes the entry, so later requests omit it and no null is put into the map.
     */
    public void setTenantId(String tenantId) {
        if (TextUtils.isEmpty(tenantId)) {
            parameters.remove(TENANT_ID);
        } else {
            parameters.put(TENANT_ID, tenantId);
        }
    }
    public String getTenantId() {
        return  parameters.get(TENANT_ID);
    }

    /**
     * Produces ten decimal digits. The first digit comes from nextInt(9) and so is always 1 to 9,
     * never 0; the other nine may be any digit.
     */
    private String getNonce() {
        String str = "1234567890";
        SecureRandom random = new SecureRandom();
        StringBuffer buf = new StringBuffer();
        buf.append(str.charAt(random.nextInt(str.length() - 1)));
        for (int i = 1; i < 10; i++) {
            buf.append(str.charAt(random.nextInt(str.length())));
        }
        return buf.toString();
    }

    private String getTimestamp() {
        return String.valueOf(DateUtil.getInstance().getServerTime());
    }

    /**
     * Signs the fixed prefix, key, timestamp, nonce and current user with SHA-1, and keeps the
     * first 10 of the 40 lowercase hex characters of the 20-byte digest. Returns "" on failure. A
     * null key is appended as the text "null".
     */
    private String getHmac(String nonce, String timeStamp, String portalKey) {
        String hmac = "";

        StringBuilder buf = new StringBuilder();
        buf.append("PORTAL_SALT_PLACEHOLDER").append(portalKey);
        buf.append(timeStamp);
        buf.append(nonce);
        buf.append(getUser());
        try {
            String checkMacOrg = buf.toString();
            MessageDigest checkMacAlg = MessageDigest.getInstance("SHA-1");
            checkMacAlg.update(checkMacOrg.getBytes());
            byte[] checkMacSha1Bytes = checkMacAlg.digest();
            StringBuilder checkMacSha1 = new StringBuilder();
            for (int i = 0; i < checkMacSha1Bytes.length; i++) {
                // Masking with 0xff keeps the byte non-negative, and the padding turns a byte such
                // as 0x0a into "0a" rather than "a", so every byte takes two characters.
                String temp = Integer.toHexString(checkMacSha1Bytes[i] & 0xff);
                if (temp.length() < 2) {
                    checkMacSha1.append(0);
                }
                checkMacSha1.append(temp);
            }
            hmac = checkMacSha1.toString();
            hmac = hmac.substring(0, 10);
        } catch (Exception e) {
            LogUtil.e("Hmac", "Get hmac fail!", e);
        }
        return hmac;
    }

    /**
     * Logs input and output at debug level. When the hex string is longer than 23 characters,
     * keeps the 16 characters at index 8 through 23, upper-cased; a 32-character hex string thus
     * keeps its middle half. If MD5 is unavailable, returns "".
     */
    private String MD5(String source) {
        LogUtil.d(TAG, "MD5 input:"+ source);
        String md5Str = "";
        try {
            //1.初始化MessageDigest类，设置加密算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            //2.开始运算，将要加密的字符串传入，得到加密后的字节数组
            byte[] bs = md.digest(source.getBytes());
            //3.将byte数组转换成十六进制
            md5Str = Hex.byte2HexStr(bs);

            if(md5Str.length() > 23) {
                md5Str = md5Str.substring(8,24).toUpperCase();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "MD5 output:"+ md5Str);
        return md5Str;
    }
}
