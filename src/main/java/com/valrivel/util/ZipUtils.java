/*
 * Extracts every entry of a zip archive into a destination directory, rejecting any entry whose
 * path resolves outside it. Parent folders are created per file, directory entries are skipped,
 * and existing files are overwritten.
 */
package com.valrivel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip文件解压缩
 */
public class ZipUtils {

    /**
     * 功能描述:解压压缩文件
     *
     * @param sourceFile  压缩文件
     * @param destination 目标目录
     * @throws IOException
     */
    public static void unzip(File sourceFile, String destination) throws IOException {
        File destFile = new File(destination);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }

        ZipFile zipFile = new ZipFile(sourceFile);
        String zipName;
        InputStream is;

        OutputStream os;

        Enumeration<?> e = zipFile.entries();


        while (e.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) e.nextElement();
            zipName = zipEntry.getName();
            is = zipFile.getInputStream(zipEntry);
            // Plain concatenation, so destination must end with a separator: "/d/out/" plus
            // "img/a.png" gives "/d/out/img/a.png".
            String outFilePath = destination + zipName;
            //替换文件目录连接符
            outFilePath = outFilePath.replaceAll("\\\\", "/");
            // An entry such as "../x" stops the whole extraction with an IOException; entries
            // already written stay on disk.
            if (!isInsideDir(destFile, new File(outFilePath))) {
                is.close();
                zipFile.close();
                throw new IOException("Zip entry outside of target directory: " + zipName);
            }
            // Archives need not list parent folders, so each file's folder is created here.
            String outFileDir = outFilePath.substring(0, outFilePath.lastIndexOf('/'));
            File outFileDirFile = new File(outFileDir);
            if (!outFileDirFile.exists()) {
                outFileDirFile.mkdirs();
            }
            // A directory entry's name ends in '/', so the lines above have already created it.
            if ((new File(outFilePath)).isDirectory()) { //跳过文件夹
                is.close();
                continue;
            }
            os = new FileOutputStream(outFilePath);

            byte[] buf = new byte[1024];
            int realLength = 0;
            while ((realLength = is.read(buf)) > 0) {
                os.write(buf, 0, realLength);
            }

            is.close();
            os.close();
        }
        zipFile.close();

    }

    /**
     * Canonical paths resolve ".." and symbolic links; the appended separator keeps a sibling such
     * as /d/outx from passing as inside /d/out.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
    }

    public static void unzip(String file, String destination) throws IOException {
        File zipFile = new File(file);
        unzip(zipFile, destination);


    }
}
