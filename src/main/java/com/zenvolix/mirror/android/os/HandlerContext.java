package com.zenvolix.mirror.android.os;

import android.os.Handler;

import java.lang.reflect.Field;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BField;

/** Mirror of android.os.Handler for BlackReflection. */
@BClassName("android.os.Handler")
public interface HandlerContext {
    @BField
    Handler.Callback mCallback();

    /**
     * Null where the field can't be found, so check it before calling _set_mCallback to replace a
     * handler's callback.
     */
    Field _check_mCallback();

    void _set_mCallback(Handler.Callback value);
}
