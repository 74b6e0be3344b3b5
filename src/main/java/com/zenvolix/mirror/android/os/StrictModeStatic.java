package com.zenvolix.mirror.android.os;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BStaticField;

/** Mirror of android.os.StrictMode's constants for BlackReflection. */
@BClassName("android.os.StrictMode")
public interface StrictModeStatic {
    /**
     * Hidden flag constants, read reflectively. The values are whatever this device's StrictMode
     * defines.
     */
    @BStaticField
    Integer DETECT_VM_FILE_URI_EXPOSURE();

    @BStaticField
    Integer PENALTY_DEATH_ON_FILE_URI_EXPOSURE();
}
