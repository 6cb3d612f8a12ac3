/*
 * Derives a key from the app's package name and uses it to encrypt that same name. The package
 * name is read once in the constructor, and encryptPackageName calls secretKey on each use, so for
 * a given app both methods return the same output on every call. Either method logs and returns an
 * empty string on any exception.
 */
package com.brirevio.www.omcsdk.crypto;

import android.content.Context;

import com.brirevio.www.omcsdk.omcutils.Hex;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 由应用包名派生的密钥，及加密后的包名（portal 公共参数 ptn）
 */
public class KeyCrypto {
    private static final String TAG = "KeyCrypto";
    private final String packageName;

    public KeyCrypto(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * 包名 SHA-256 摘要的前 16 个十六进制字符，作为 AES-128 密钥
     */
    public String secretKey() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // SHA-256 gives 32 bytes, which hex-encode to 64 lowercase chars. Keeping the first 16
            // chars keeps the first 8 digest bytes, and those 16 ASCII chars become the 16 UTF-8
            // key bytes used in encryptPackageName.
            return Hex.byte2HexStr(md.digest(packageName.getBytes(StandardCharsets.UTF_8))).substring(0, 16);
        } catch (Exception e) {
            LogUtil.e(TAG, "secretKey fail: " + e.getMessage());
            return "";
        }
    }

    /**
     * 以 secretKey 加密包名，十六进制字符串，失败时为空串
     */
    public String encryptPackageName() {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // ECB mode takes no IV, so for a given package name the ciphertext is the same on each
            // call.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey().getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 padding fills the input up to whole 16-byte blocks and always adds at least
            // one byte. A 16- or 20-byte name therefore gives 32 bytes, which is 64 hex chars.
            return Hex.byte2HexStr(cipher.doFinal(packageName.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e(TAG, "encryptPackageName fail: " + e.getMessage());
            return "";
        }
    }
}
