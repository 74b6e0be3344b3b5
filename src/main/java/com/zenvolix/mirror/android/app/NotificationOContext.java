package com.zenvolix.mirror.android.app;

import java.lang.reflect.Field;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BField;

/** Mirror of android.app.Notification for BlackReflection. */
@BClassName("android.app.Notification")
public interface NotificationOContext {
    @BField
    String mChannelId();

    /**
     * Returns the Field itself, or null where this release's Notification lacks it, so check it
     * before setting.
     */
    Field _check_mChannelId();

    void _set_mChannelId(String value);

    @BField
    String mGroupKey();

    Field _check_mGroupKey();

    void _set_mGroupKey(String value);
}
