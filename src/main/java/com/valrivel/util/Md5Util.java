/*
 * Computes MD5 digests of UTF-8 text, or of a file streamed in 8 KB chunks. toHex turns the 16
 * digest bytes into 32 lowercase hex characters, and any failure leaves the empty string as the
 * answer.
 */
package com.valrivel.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5（小写十六进制）
 */
public class Md5Util {
    /**
     * 文本的md5（UTF-8）
     */
    public static String getMd5(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            result = toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 文件的md5，文件不存在返回空串
     */
    public static String fileMd5(String path) {
        String result = "";
        try (InputStream input = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                // Only the bytes read on this pass are fed to the digest, so a short final chunk
                // adds no stale buffer data.
                digest.update(buffer, 0, read);
            }
            result = toHex(digest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits, so 10 becomes 0a, and a negative byte such as -1 formats as
            // ff.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
