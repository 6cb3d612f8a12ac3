/*
 * Stateless single-shot decryption. Callers must check for null, which stands for any failure,
 * such as a wrong key length or bad padding.
 */
package com.brirevio.www.omcsdk.omcutils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密（ECB，PKCS5 填充），密钥长度 16/24/32 字节
 */
public class AES {
    private static final String TAG = "AES";

    public AES() {
    }

    /**
     * 解密，失败时返回 null
     */
    public byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt fail: " + e.getMessage());
            return null;
        }
    }
}
