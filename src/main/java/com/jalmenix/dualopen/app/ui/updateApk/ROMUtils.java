package com.jalmenix.dualopen.app.ui.updateApk;

import android.os.Build;
import android.os.SystemProperties;

/**
 * 判断手机系统（ROM）类型，更新检查用它填 "xt" 参数
 */
public class ROMUtils {

    // MIUI (Xiaomi)
    public static boolean isMiui() {
        return has("ro.miui.ui.version.name");
    }

    // EMUI (Huawei)
    public static boolean isEmui() {
        return has("ro.build.version.emui");
    }

    // Flyme (Meizu)
    public static boolean isFlyme() {
        // Detected from the build's display string rather than a property, ignoring case.
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    // ColorOS (OPPO)
    public static boolean isColorOs() {
        return has("ro.build.version.opporom");
    }

    // Funtouch OS (vivo)
    public static boolean isFuntouchOs() {
        return has("ro.vivo.os.version");
    }

    // 360 OS
    public static boolean is360Os() {
        String maker = Build.MANUFACTURER.toLowerCase();
        // Matches on a substring, so any manufacturer containing "360" counts.
        return maker.contains("qiku") || maker.contains("360");
    }

    private static boolean has(String key) {
        // A missing property and an empty one both read as an empty string, so either counts as
        // absent.
        return !SystemProperties.get(key, "").isEmpty();
    }
}
