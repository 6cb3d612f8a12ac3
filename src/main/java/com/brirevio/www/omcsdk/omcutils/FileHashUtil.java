/*
 * Computes SHA-1 digests of a file or a byte array and turns them into lowercase hex strings. The
 * file path streams through a fixed buffer into one MessageDigest and can report percent progress
 * to an optional dialog. The byte-array path hashes the whole array in one update. Both public
 * getters use the same two-digits-per-byte encoding, so a 20-byte SHA-1 digest becomes 40
 * characters.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.app.ProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * SHA-1 校验工具类
 */
public class FileHashUtil {

    /**
     * 计算文件的 SHA-1 摘要，可通过进度对话框显示读取进度
     */
    private static byte[] createChecksum(String filename, ProgressDialog pgDlg) throws Exception {
        File file = new File(filename);
        long filesize = file.length();//获得文件的长度。

        long totalRead = 0;//记录文件被读的进度

        InputStream fis = new FileInputStream(filename);

        byte[] buffer = new byte[2048];

        MessageDigest complete = MessageDigest.getInstance("SHA-1");

        int numRead;

        // Reads the file in 2048-byte chunks until read returns -1. Only positive counts are fed
        // to the digest. An empty file shows no progress.
        try {
            do {
                numRead = fis.read(buffer);
                totalRead += numRead;//记录文件被读的进度

                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }

                if(pgDlg != null && filesize > 0) {
                    // Progress is the share of bytes read so far: for a 4096-byte file, the first
                    // 2048-byte chunk gives 100*2048/4096 = 50. The filesize check avoids dividing
                    // by zero.
                    pgDlg.setProgress((int) (100 * totalRead / filesize));
                }
            } while (numRead != -1);
        } finally {
            // Closing in finally releases the stream even when a read or a dialog update throws.
            fis.close();
        }

        return complete.digest();
    }

    /**
     * 获取文件的 SHA-1 校验值（十六进制字符串）
     */
    public static String getSHAChecksum(String filename, ProgressDialog pgDlg) throws Exception {
        byte[] b = createChecksum(filename, pgDlg);
        String result = "";

        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two, with a
            // leading zero where needed. Byte 0x0a gives 266, "10a", then "0a". Byte -1 masks to
            // 255, gives "1ff", then "ff".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * 获取字节数据的 SHA-1 校验值（十六进制字符串）
     */
    public static String getSHAChecksum(byte[] buffer) throws Exception {
       byte[] b = createChecksum(buffer);
        if(b == null)
            return "";

        String result = "";

        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    private static byte[] createChecksum(byte[] buffer) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
        baos.write(buffer);

        buffer = baos.toByteArray();

        MessageDigest complete = MessageDigest.getInstance("SHA-1");

        complete.update(buffer, 0, buffer.length);

        baos.close();

        return complete.digest();
    }
}
