package com.zenvolix.mirror.android.content.pm;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BConstructor;
import top.niunaijun.blackreflection.annotation.BStaticField;

/** Mirror of android.content.pm.UserInfo for BlackReflection. */
@BClassName("android.content.pm.UserInfo")
public interface UserInfoStatic {
    /**
     * Builds a hidden UserInfo from an id, a name and flag bits. It returns Object because the
     * class is hidden.
     */
    @BConstructor
    Object _new(int id, String name, int flags);

    @BStaticField
    Integer FLAG_PRIMARY();
}
