/*
 * Downloads a zip archive over HTTP into a directory tied to the app version code, checks its MD5,
 * unpacks it there, and locates the index.android.bundle file that may result. getBundleDir is the
 * root of every path here, and getZipPath, getBaseDir and getBundlePath all derive from it.
 */
package com.valrivel.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PluginDownloader {
    public static String getBundleDir(Context context) {
        String result = "";
        try {

            // The trailing separator lets callers append file names directly; on failure the empty
            // result makes every derived path relative.
            result = StorageUtils.getVersionedMyFileDir(context) + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 下载并解压压缩包
     */
    public static boolean downloadAndUnzip(String url, String md5, Context context) {
        boolean result = false;
        try {
            // The archive always lands at the same path, so each download overwrites the previous
            // one.
            String targetFile = getZipPath(context);
            boolean success = downloadFile(url, targetFile, md5);
            // The destination is the bundle directory, which ends in a separator because ZipUtils
            // joins it to entry names by plain concatenation.
            if (success) {
                //解压rnnew.zip到myfile
                ZipUtils.unzip(targetFile, getBaseDir(context));
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 下载文件，并检查MD5是否一致
     *
     * @param url        下载链接
     * @param targetPath 保存路径
     * @param md5        MD5值
     * @return 是否成功
     */
    public static boolean downloadFile(String url, String targetPath, String md5) {
        File file = new File(targetPath);
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        HttpURLConnection conn = null;
        boolean result = false;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.connect();
            bis = new BufferedInputStream(conn.getInputStream());


            // FileOutputStream creates or truncates the target file.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int readBytes = 0;
            byte[] buffer = new byte[2 * 1024];
            while ((readBytes = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, readBytes);
            }
            // flush moves buffered bytes into the file before it is hashed, as bos is closed only
            // in finally.
            bos.flush();
            bis.close();
            conn.disconnect();
            // A null md5 skips the check; otherwise it must equal Md5Util.fileMd5's result
            // exactly, case included. A mismatch leaves the downloaded file on disk and returns
            // false.
            if (md5 == null || md5.equals(Md5Util.fileMd5(targetPath))) {
                result = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            // Repeats the closes so the exception path also releases the streams and the
            // connection.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static String getZipPath(Context context) {
        String result = "";
        try {

            result = getBundleDir(context) + "rnnew.zip";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Same directory as getBundleDir; downloadAndUnzip extracts into it.
     */
    public static String getBaseDir(Context context) {
        String result = "";
        try {
            result = getBundleDir(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the bundle file's path only if it exists, otherwise null, including on error.
     */
    public static String getBundlePath(Context context) {
        String result = null;

        try {
            String localpath = getBundleDir(context) + "index.android.bundle";
            LogUtil.logDebug("sdcardsjpath:" + localpath);
            File f = new File(localpath);
            if (f.exists()) {
                result = localpath;
            }

            LogUtil.logDebug("localCurPath:" + result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
