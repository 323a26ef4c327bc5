/*
 * Turns a local file into a Uri for sharing: a FileProvider content Uri on Android N and later, a
 * plain file Uri before that, and null on failure.
 */
package com.valrivel.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtils {
    /**
     * 获取file的uri
     */
    public static Uri getFileUri(Context context, File localFile) {
        Uri fileUri = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared in the manifest, and a file
                // outside that provider's configured paths throws, which ends in null.
                fileUri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".fileprovider",
                        localFile);
            } else {
                fileUri = Uri.fromFile(localFile);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fileUri;
    }
}
