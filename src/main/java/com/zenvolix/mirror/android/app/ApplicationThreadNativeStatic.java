package com.zenvolix.mirror.android.app;

import android.os.IBinder;
import android.os.IInterface;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BStaticMethod;

/** Mirror of android.app.ApplicationThreadNative for BlackReflection. */
@BClassName("android.app.ApplicationThreadNative")
public interface ApplicationThreadNativeStatic {
    /**
     * Wraps a raw application-thread binder in its interface. The method is static, so no instance
     * is needed.
     */
    @BStaticMethod
    IInterface asInterface(IBinder obj);
}
