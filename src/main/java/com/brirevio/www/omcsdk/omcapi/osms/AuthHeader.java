/*
 * Builds the authentication data for OMC requests for one app and device: an Authorization value
 * of the form "OSMS appId:signature", a User-Agent string, and a set of x-omc-* headers. The
 * constructor fixes the app, device and platform identity, plus a ptn value that is the package
 * name signed with the app key. prepare() must run before getAuthorization() and getHeader(),
 * because it sets the timestamp and nonce that both use; without it both stay 0. getAccessKey
 * derives a 16-byte AES key from the same identity values and decrypts an encrypted access key
 * with it.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

import android.content.Context;
import android.os.Build;

import org.bouncycastle.util.encoders.Base64;
import com.brirevio.www.omcsdk.omcutils.AES;
import com.brirevio.www.omcsdk.omcutils.DateUtil;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AuthHeader {
    private String mAppId;
    private String mAppKey;
    private String mDeviceId;
    private String mPlatform;
    private String mOSVersion;
    private String mPhone;

    private long mTimeStamp;
    private int mNonce;
    private String mVersion;
    /**
     * Computed once in the constructor and shared by the signature, the x-omc-ptn header and the
     * access-key derivation.
     */
    private final String mPtn;
    private final SecureRandom mSecureRandom;

    private Context mContext;

    /**
     * These two constants are used only as the tail of the key-derivation input in getAccessKey.
     */
    private static final String ROOT_KEY = "U1VNQVZJU0";
    private static final String CYPHER_FACTOR = "RFZUMTRJT1";

    public AuthHeader(Context context, ClientInfo clientInfo) {
        // Keeping the application context avoids holding a shorter-lived context such as an
        // Activity.
        mContext = context.getApplicationContext();
        mDeviceId = OMCPortalParameter.getInstance().getSerialNumber();
        mAppId = clientInfo.getAppId();
        mAppKey = clientInfo.getAppKey();
        mPlatform = OMCPortalParameter.getInstance().getType();
        mOSVersion = String.valueOf(Build.VERSION.SDK_INT);
        mPhone = Build.MODEL;
        mSecureRandom = new SecureRandom();
        mVersion = "omc-network-SDK/1.0.0";
        // This call must stay after mContext and mAppKey are assigned, because getPtn reads both.
        mPtn = getPtn();
    }

    /**
     * 生成时间戳和随机数，需在getAuthorization()和getHeader()之前调用
     */
    public void prepare() {
        mTimeStamp = DateUtil.getInstance().getOsmsTime();
        // The nonce lies in 0..999999. A fresh value on each prepare() call means two signatures
        // made within one timestamp usually differ.
        mNonce = mSecureRandom.nextInt(1000000);
    }

    public Map<String, String> getHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("x-omc-deviceid", mDeviceId);
        // The timestamp and nonce here are the same fields the signature is computed over, so both
        // must come from the same prepare() call.
        headerMap.put("x-omc-timestamp", String.valueOf(mTimeStamp));
        headerMap.put("x-omc-nonce", String.valueOf(mNonce));
        headerMap.put("x-omc-sdkversion", mVersion);
        headerMap.put("x-omc-ptn", mPtn);
        return headerMap;
    }

    /**
     * 拼写供http请求的User-Agent字段
     * 格式如下：
     * User-Agent：开发者应用名称/版本号 (平台; Android系统API级别; 手机型号)
     * 如：TestApp/1.0 (phone; Android26; SM-P585Y)
     * @return User-Agent字段。
     */
    public String getUserAgent() {
        // Looks up the app name and version through AppInfo on every call, so "UNKNOWN" appears
        // wherever those lookups fail.
        StringBuilder stringBuilder = new StringBuilder()
                .append(AppInfo.getAppName(mContext))
                .append("/")
                .append(AppInfo.getAppVersion(mContext))
                .append(" (")
                .append(mPlatform)
                .append("; Android")
                .append(mOSVersion)
                .append("; ")
                .append(mPhone)
                .append(")");
        return stringBuilder.toString();
    }

    /**
     * 返回OMC鉴权字段
     * @return 拼写好的String类型授权字段。
     */
    public String getAuthorization() {
        // If signing fails, the signature is empty and the result is "OSMS appId:" rather than an
        // exception.
        String signature = getSignature();
        StringBuilder stringBuilder = new StringBuilder()
                .append("OSMS ")
                .append(mAppId)
                .append(":")
                .append(signature);
        return stringBuilder.toString();
    }

    /**
     * 根据OMC鉴权规则算法加密，出错时返回空字符串
     */
    private String getSignature() {
        try {
            // The concatenation has no separators, so the order is fixed and significant. For
            // example, timestamp 1700 and nonce 42 are appended as "170042".
            String signString = new StringBuilder()
                    .append(mAppId)
                    .append(mAppKey)
                    .append(mPlatform)
                    .append(mDeviceId)
                    .append(mTimeStamp)
                    .append(mNonce)
                    .append(mVersion)
                    .append(mPtn).toString();

            // The app key serves both as part of the message and as the HMAC key, and the
            // resulting bytes are sent as Base64 text.
            byte[] hmacShaBytes = CryptoUtil.hmacSHA1Encrypt(signString, mAppKey);
            return CryptoUtil.base64(hmacShaBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getPtn() {
        try {
            String packageName = mContext.getPackageName();
            // This runs during construction. If it fails, ptn is empty, and that empty value flows
            // into every header, signature and derived key.
            byte[] ptn = CryptoUtil.hmacSHA1Encrypt(packageName, mAppKey);
            return CryptoUtil.base64(ptn);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public byte[] getAccessKey(String accessKeyEncrypt) throws UnsupportedEncodingException {
        String privateKey = new StringBuilder()
                .append(mAppId)
                .append(mAppKey)
                .append(mPlatform)
                .append(mDeviceId)
                .append(mPtn)
                .append(ROOT_KEY)
                .append(CYPHER_FACTOR)
                .toString();

        byte[] hexString = new byte[16];
        // Only the first 16 bytes of the digest are kept, the length of an AES-128 key. The digest
        // must be at least that long, or arraycopy throws.
        System.arraycopy(CryptoUtil.SHA1Encrypt(privateKey), 0, hexString, 0, hexString.length);
        AES aes = new AES();
        // Base64-decodes the encrypted key, then decrypts it with the derived key. A malformed
        // Base64 string makes the decoder throw.
        return aes.decrypt(Base64.decode(accessKeyEncrypt), hexString);
    }
}
