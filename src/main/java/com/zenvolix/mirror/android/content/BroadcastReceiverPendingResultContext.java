package com.zenvolix.mirror.android.content;

import android.os.IBinder;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BField;

/** Mirror of android.content.BroadcastReceiver$PendingResult for BlackReflection. */
@BClassName("android.content.BroadcastReceiver$PendingResult")
public interface BroadcastReceiverPendingResultContext {
    /**
     * The binder token held by a pending broadcast result. It is read-only here because no setter
     * is declared.
     */
    @BField
    IBinder mToken();
}
