package com.zenvolix.mirror.android.app;

import android.os.IBinder;
import android.os.IInterface;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BStaticMethod;

/** Mirror of android.app.IApplicationThread$Stub for BlackReflection. */
@BClassName("android.app.IApplicationThread$Stub")
public interface IApplicationThreadOreoStubStatic {
    /**
     * The Stub counterpart of ApplicationThreadNative.asInterface, for releases where the
     * interface comes from a generated Stub.
     */
    @BStaticMethod
    IInterface asInterface(IBinder obj);
}
