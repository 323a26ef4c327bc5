/*
 * Writes a string to a text file, first creating the parent directory if missing and appending
 * when the file already exists.
 */
package com.valrivel.util;

import java.io.File;
import java.io.FileWriter;

public class TextFileWriter {
    /**
     * 写文件
     *
     * @param fileName 文件路径
     * @param msg      行内容
     */
    public void writeFile(String fileName, String msg) {
        try {
            //先判断文件夹是否存在，不存在则创建
            int fileNameLastIndex = fileName.lastIndexOf("/");
            // A backslash is looked for only when no forward slash exists.
            if (fileNameLastIndex < 0) {
                fileNameLastIndex = fileName.lastIndexOf("\\");
            }
            // A name with neither separator leaves -1 here, substring throws, and the catch means
            // nothing is written.
            File dirFile = new File(fileName.substring(0, fileNameLastIndex));
            if (dirFile.exists() == false) {

                dirFile.mkdirs();
            }
            //如果文件存在 ，追加内容
            FileWriter writer = null;

            // The existing-file branch opens in append mode to keep earlier content; the other
            // branch creates the file.
            if (new File(fileName).exists()) {
                writer = new FileWriter(fileName, true);
                writer.write(msg, 0, msg.length());
                writer.flush();
            } else {
                writer = new FileWriter(fileName, false);
                writer.write(msg, 0, msg.length());
                writer.flush();
            }
            writer.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
