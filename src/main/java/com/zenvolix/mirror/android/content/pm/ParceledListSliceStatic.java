package com.zenvolix.mirror.android.content.pm;

import java.util.List;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BConstructor;

/** Mirror of android.content.pm.ParceledListSlice for BlackReflection. */
@BClassName("android.content.pm.ParceledListSlice")
public interface ParceledListSliceStatic {
    /**
     * Two hidden constructors: one makes an empty slice, the other wraps the given list.
     */
    @BConstructor
    Object _new();

    @BConstructor
    Object _new(List<?> list);
}
