package com.zenvolix.mirror.android.app;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BField;

/** Mirror of android.app.ContextImpl for BlackReflection. */
@BClassName("android.app.ContextImpl")
public interface ContextImplContext {
    /**
     * Reads the context's package-info object. It is typed Object because its class is hidden from
     * the SDK.
     */
    @BField
    Object mPackageInfo();
}
