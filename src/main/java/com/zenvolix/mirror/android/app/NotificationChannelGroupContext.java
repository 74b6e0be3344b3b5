package com.zenvolix.mirror.android.app;

import android.app.NotificationChannel;

import java.util.List;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BField;

/** Mirror of android.app.NotificationChannelGroup for BlackReflection. */
@BClassName("android.app.NotificationChannelGroup")
public interface NotificationChannelGroupContext {
    @BField
    String mId();

    /**
     * This setter writes the same mId field that mId() reads, so a group's id can be rewritten.
     */
    void _set_mId(String value);

    @BField
    List<NotificationChannel> mChannels();
}
