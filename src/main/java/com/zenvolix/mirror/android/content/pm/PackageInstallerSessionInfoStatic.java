package com.zenvolix.mirror.android.content.pm;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BConstructor;

/** Mirror of android.content.pm.PackageInstaller$SessionInfo for BlackReflection. */
@BClassName("android.content.pm.PackageInstaller$SessionInfo")
public interface PackageInstallerSessionInfoStatic {
    /**
     * The hidden no-argument constructor. The result is filled in through the Context mirror's
     * setters.
     */
    @BConstructor
    Object _new();
}
