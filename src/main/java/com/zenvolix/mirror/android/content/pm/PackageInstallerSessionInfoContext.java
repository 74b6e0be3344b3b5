package com.zenvolix.mirror.android.content.pm;

import top.niunaijun.blackreflection.annotation.BClassName;

/** Mirror of android.content.pm.PackageInstaller$SessionInfo for BlackReflection. */
@BClassName("android.content.pm.PackageInstaller$SessionInfo")
public interface PackageInstallerSessionInfoContext {
    /**
     * Setters only: these fields are written onto a SessionInfo built through the static
     * constructor mirror.
     */
    void _set_active(boolean value);

    void _set_appPackageName(String value);
}
