/*
 * Describes a file as JSON with its name and size, and reads it as Base64 blocks of a
 * caller-chosen size, one block per call. Nothing is kept between calls, and exceptions are
 * printed and swallowed.
 */
package com.valrivel.util;

import android.util.Base64;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 文件信息与分块读取
 */
public class FileUtil {
    /**
     * 文件信息，JSON：{"fileName","fileSize"}，文件不存在返回空串
     */
    public static String getFileInfo(String path) {
        String result = "";
        try {
            File file = new File(path);
            if (file.isFile()) {
                JSONObject json = new JSONObject();
                json.put("fileName", file.getName());
                json.put("fileSize", file.length());
                result = json.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 读取文件的第blockNum块（从0开始，每块perReadSize字节），Base64编码；超出文件末尾或出错返回空串
     */
    public static String readFile(String path, int blockNum, int perReadSize) {
        String result = "";
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // Widened to long before multiplying, so the block number times the size cannot
            // overflow int.
            long start = (long) blockNum * perReadSize;
            if (start < file.length()) {
                // The last block holds only what is left: a 10-byte file read in blocks of 4 gives
                // 4, 4, then 2 bytes, and block 3 starts past the end.
                byte[] block = new byte[(int) Math.min(perReadSize, file.length() - start)];
                file.seek(start);
                file.readFully(block);
                result = Base64.encodeToString(block, Base64.NO_WRAP);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
