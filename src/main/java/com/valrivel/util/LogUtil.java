/*
 * Appends debug messages to a text file in the external storage root and echoes each one to
 * standard output; logDebug only does so when AppConfig.loggingEnabled is set, and adds a day and
 * time stamp.
 */
package com.valrivel.util;

import android.os.Environment;

import com.valrivel.config.AppConfig;

import java.util.Date;

public class LogUtil {
    /**
     * Synchronized on the class, so logDebug calls from different threads write one at a time;
     * direct writeLog calls are not covered by this lock.
     */
    public synchronized static void logDebug(String msg) {
        try {
            if (AppConfig.loggingEnabled) {
                writeLog("dianche.txt", msg + "--" + StringUtils.formatDate(new Date(), " dd HH:mm:ss"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 调试日志文件输出
     */
    public static void writeLog(String fileName, String msg) {

        try {
            System.out.println("mlflog:" + msg);
            TextFileWriter writer = new TextFileWriter();
            String path = Environment.getExternalStorageDirectory() + "/" + fileName;
            writer.writeFile(path, msg + "\r\n");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
