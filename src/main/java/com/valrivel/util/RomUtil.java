/*
 * Matches the trimmed, root-locale-lowercased manufacturer against a fixed list, so letter case
 * and surrounding spaces do not matter.
 */
package com.valrivel.util;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RomUtil {
    /**
     * 自带权限管理流程的厂商ROM
     */
    private static final List<String> specialRoms = Arrays.asList("xiaomi", "huawei", "honor", "oppo", "vivo", "meizu");

    public static boolean isSpecialRom() {
        return specialRoms.contains(StringUtils.trim(Build.MANUFACTURER).toLowerCase(Locale.ROOT));
    }
}
