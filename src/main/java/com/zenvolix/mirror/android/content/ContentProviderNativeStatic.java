package com.zenvolix.mirror.android.content;

import android.os.IBinder;
import android.os.IInterface;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BStaticMethod;

/** Mirror of android.content.ContentProviderNative for BlackReflection. */
@BClassName("android.content.ContentProviderNative")
public interface ContentProviderNativeStatic {
    /**
     * Wraps a provider's binder as the framework's provider interface. The method is static, so no
     * instance is needed.
     */
    @BStaticMethod
    IInterface asInterface(IBinder obj);
}
