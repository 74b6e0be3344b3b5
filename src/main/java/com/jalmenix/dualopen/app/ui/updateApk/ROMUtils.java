package com.jalmenix.dualopen.app.ui.updateApk;

import android.os.Build;
import android.os.SystemProperties;

/**
 * 判断手机系统（ROM）类型，更新检查用它填 "xt" 参数
 */
public class ROMUtils {

    // MIUI (Xiaomi)
    public static boolean isXtType1() {
        return has("ro.miui.ui.version.name");
    }

    // EMUI (Huawei)
    public static boolean isXtType2() {
        return has("ro.build.version.emui");
    }

    // Flyme (Meizu)
    public static boolean isXtType3() {
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    // ColorOS (OPPO)
    public static boolean isXtType4() {
        return has("ro.build.version.opporom");
    }

    // Funtouch OS (vivo)
    public static boolean isXtType5() {
        return has("ro.vivo.os.version");
    }

    // 360 OS
    public static boolean isXtType6() {
        String maker = Build.MANUFACTURER.toLowerCase();
        return maker.contains("qiku") || maker.contains("360");
    }

    private static boolean has(String key) {
        return !SystemProperties.get(key, "").isEmpty();
    }
}
