/*
 * Encodes a bitmap as PNG into memory. Recycling waits until compress has finished, so the
 * returned bytes are complete even when the bitmap is freed.
 */
package com.valrivel.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /**
     * 图片转PNG字节
     *
     * @param recycle 转换后是否回收图片
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
