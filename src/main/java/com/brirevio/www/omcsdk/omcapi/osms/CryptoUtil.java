/*
 * Static helpers for OSMS authentication. hmacSHA1Encrypt and SHA1Encrypt return raw 20-byte
 * results, which base64 can turn into header text.
 */
package com.brirevio.www.omcsdk.omcapi.osms;

import org.bouncycastle.util.encoders.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OSMS 鉴权用的摘要与编码
 */
public class CryptoUtil {

    /**
     * 以 key 对 data 做 HMAC-SHA1
     */
    public static byte[] hmacSHA1Encrypt(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // Both the key and the data are encoded as UTF-8, so any party computing the same MAC must
        // encode them the same way for the results to match.
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return mac.doFinal(data.getBytes("UTF-8"));
    }

    /**
     * Base64 编码，单行（用于 HTTP 头）
     */
    public static String base64(byte[] data) {
        return Base64.toBase64String(data);
    }

    /**
     * SHA-1 摘要
     */
    public static byte[] SHA1Encrypt(String data) throws UnsupportedEncodingException {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is an algorithm every Java platform must provide. Rethrowing it unchecked
            // leaves the encoding exception as the only checked one.
            throw new IllegalStateException(e);
        }
    }
}
