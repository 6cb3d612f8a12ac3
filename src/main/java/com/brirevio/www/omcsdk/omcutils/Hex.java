/*
 * Static conversions with no shared state. int2Byte and byte2Int use the same big-endian order, so
 * converting one way and back returns the original value.
 */
package com.brirevio.www.omcsdk.omcutils;

/**
 * 字节与十六进制字符串、整数之间的转换
 */
public class Hex {

    /**
     * 字节数组转为小写十六进制字符串，每字节两位
     */
    public static String byte2HexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // >> copies the sign bit, and &0x0f removes those copied bits. For example, byte 0xAB
            // (-85) gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
            sb.append(Character.forDigit(b & 0x0f, 16));
        }
        return sb.toString();
    }

    /**
     * int 转为 4 字节（高位在前）
     */
    public static byte[] int2Byte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * 4 字节（高位在前）转为 int，int2Byte 的逆运算
     */
    public static int byte2Int(byte[] bytes) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Only the first four bytes are read, so a shorter array throws. The bytes
            // 0x01,0x02,0x03,0x04 give 0x01020304.
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * 字节按无符号数转为 int
     */
    public static int byteToInt(byte b) {
        return b & 0xff;
    }
}
