/*
 * Encrypts text to Base64 and decrypts it back with AES in CBC mode, using the key and IV from the
 * static fields. Because the cipher runs without padding, encrypt fills the UTF-8 bytes with zeros
 * up to a whole block and decrypt depends on bytesToString trimming them off again. Both methods
 * return an empty string for input that StringUtils.trim leaves empty, and on any exception.
 */
package com.valrivel.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 */
public class AesCipherUtil {
    private static String charset = "utf8";
    private static String aesKey = "1234567890123456";
    private static String aesIv = "1234567890123456";

    /**
     * 加密
     * @param data 文本
     */
    public static String encrypt(String data) {
        String result = "";
        try {
            if (StringUtils.trim(data).length() == 0) {
                return result;
            }

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 创建密码器
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes(charset);
            int plaintextLength = dataBytes.length;

            // NoPadding accepts only whole blocks: with 16-byte blocks, 20 bytes gives 20 % 16 =
            // 4, so 12 are added for 32; an exact multiple is left as is.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }

            // The new array starts zeroed, so the bytes past the text act as zero padding.
            byte[] plainText = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plainText, 0, dataBytes.length);

            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(charset), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(aesIv.getBytes(charset));

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);// 初始化
            byte[] encrypted = cipher.doFinal(plainText);

            // The DEFAULT flag wraps long output with line breaks.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public static String bytesToString(byte[] bArray) {
        String result = "";

        try {
            // trim() removes leading and trailing characters up to the space code, which covers
            // the zero padding but also strips any whitespace the original text began or ended
            // with.
            result = new String(bArray, 0, bArray.length, "UTF-8").trim();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 解密
     * @param data 文本
     */
    public static String decrypt(String data) {
        String result = "";

        try {
            if (StringUtils.trim(data).length() == 0) {
                return result;
            }

            byte[] encrypted = data.getBytes();
            byte[] original = Base64.decode(encrypted, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 创建密码器

            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(charset), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(aesIv.getBytes(charset));

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);// 初始化

            // A decoded length that is not a whole number of blocks makes doFinal throw, which
            // ends in the empty result.
            byte[] originalBytes = cipher.doFinal(original);

            result = bytesToString(originalBytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }


}
