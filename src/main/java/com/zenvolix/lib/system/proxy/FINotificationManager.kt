/*
 * Intercepts calls that a guest app makes to the system notification service and answers them from
 * per-package, per-user state in NotificationStore, passing actual posts, cancels and deletions to
 * the host's own notification manager. Each nested MethodHook is bound by its ProxyMethod string
 * to one service method, and most of them find the caller from the Binder calling pid through
 * ProcessManagerService. Channel and group ids get the user id encoded into them before they reach
 * the host manager, while the user state's channels, groups and postedIds collections are each
 * guarded by synchronizing on that collection itself. Notification ids are replaced by the hash of
 * package name, user id and the app's id, and toast and enabled-state queries are handed to
 * getResultAndReplace.
 */
package com.zenvolix.lib.system.proxy

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.os.Binder
import android.os.Build

import androidx.annotation.RequiresApi

import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.lib.utils.compat.BuildCompat
import com.zenvolix.mirror.android.app.NotificationChannelGroupContext
import com.zenvolix.mirror.android.app.NotificationOContext
import com.zenvolix.mirror.android.content.pm.ParceledListSliceStatic

import java.lang.reflect.Method

import top.niunaijun.blackreflection.BlackReflection

import unnamed.BinderProxy
import unnamed.HookCallback
import unnamed.MethodHook
import unnamed.NotificationStore
import unnamed.ProcessManagerService
import unnamed.ProxyServiceName
import unnamed.asSlice

/**
 * The string names the service interface whose calls these hooks take over; every nested class
 * carries a ProxyMethod name of a method on that interface.
 */
@ProxyServiceName("android.app.INotificationManager")
class FINotificationManager : BinderProxy() {

    @ProxyMethod("getNotificationChannel")
    class GetNotificationChannel : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // The channel id is read from the last argument rather than a fixed index, so the
            // lookup does not depend on how many arguments come before it.
            val id = args!![args.size - 1] as String
            val userId = userSpace.userId
            val notificationStore = NotificationStore.instance
            // get from 'channels'
            val processRecord = ProcessManagerService.instance.getProcessRecordByPid(Binder.getCallingPid()) ?: return null
            val state = notificationStore.getUserState(processRecord.packageName, userId)
            // Holds the same lock that DeleteNotificationChannel takes while removing, so a lookup
            // never sees a half-finished removal; an unknown id gives null.
            synchronized(state.channels){
                return state.channels[id]
            }
        }
    }

    @ProxyMethod("getNotificationChannels")
    class GetNotificationChannels : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // Unlike the single-channel lookup, this takes the package from userSpace instead of
            // the calling pid's process record.
            val state = NotificationStore.instance.getUserState(userSpace.packageName, userSpace.userId)
            // Copies the values while holding the lock, so the list handed back is a snapshot that
            // later changes to channels cannot alter.
            val list = synchronized(state.channels) {
                state.channels.values.toMutableList()
            }
            var obj = BlackReflection.create(ParceledListSliceStatic::class.java, null)._new(list)
            // If the list-taking ParceledListSlice constructor is not available through
            // reflection, an empty slice is built and each channel appended, then it is marked as
            // the last slice so the reader does not expect further chunks.
            if (obj == null) {
                obj = BlackReflection.create(ParceledListSliceStatic::class.java, null)._new()
                list.forEach { info ->
                    obj.asSlice.append(info)
                }
                obj.asSlice.setLastSlice(true)
                return obj
            }
            return obj
        }
    }

    @ProxyMethod("cancelNotificationWithTag")
    class CancelNotificationWithTag : MethodHook() {
        /**
         * The tag sits at index 2 when BuildCompat.isR() is true and at index 1 otherwise; the id
         * always follows directly after it.
         */
        private fun getTagIndex(): Int {
            return if (BuildCompat.isR()) {
                2
            } else {
                1
            }
        }

        private fun getIdIndex(): Int {
            return getTagIndex() + 1
        }

        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            val tag = args!![getTagIndex()] as String?
            val id = args[getIdIndex()] as Int
            val userId = userSpace.userId
            val processRecord = ProcessManagerService.instance.getProcessRecordByPid(Binder.getCallingPid()) ?: return Unit
            // Same formula as EnqueueNotificationWithTag, so a cancel reaches the post it pairs
            // with; for example package "a.b", user 0 and id 5 hash the string "a.b05".
            val virtualId = (processRecord.packageName + userId + id).hashCode()
            // The host cancel runs whether or not the id was ever recorded in postedIds, and it
            // happens before the id is dropped from that set.
            NotificationStore.instance.notificationManager.cancel(virtualId)
            val state = NotificationStore.instance.getUserState(processRecord.packageName, userId)
            synchronized(state.postedIds) {
                state.postedIds.remove(virtualId)
            }
            // The app's call has no result, so Unit is returned on every path, including when no
            // process record is found.
            return Unit
        }
    }

    @ProxyMethod("enqueueNotificationWithTag")
    class EnqueueNotificationWithTag : MethodHook() {
        /**
         * Here the tag index is always 2, with no version check.
         */
        private fun getTagIndex(): Int {
            return 2
        }

        private fun getIdIndex(): Int {
            return getTagIndex() + 1
        }

        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            val tag = args!![getTagIndex()] as String?
            val id = args[getIdIndex()] as Int
            // The Notification is located by its type rather than by position in the arguments.
            val myNotification = FInvocationHandler.getFirstParam(
                args,
                Notification::class.java
            ) as Notification
            val userId = userSpace.userId
            // Without a process record nothing is posted and nothing is recorded.
            val processRecord =
                ProcessManagerService.instance.getProcessRecordByPid(Binder.getCallingPid())
                    ?: return Unit
            val virtualId = (processRecord.packageName + userId + id).hashCode()
            // From Oreo on, the notification's channel id and group key are rewritten in place
            // with the user encoded, using the same encodeChannelId that DeleteNotificationChannel
            // uses for the host channel name.
            if (BuildCompat.isOreo()) {
                val notificationO = BlackReflection.create(NotificationOContext::class.java, myNotification)
                // Each field is rewritten only when its _check_ call returns non-null.
                if (notificationO._check_mChannelId() != null) {
                    notificationO._set_mChannelId(
                        NotificationStore.instance.encodeChannelId(
                            notificationO.mChannelId(),
                            userId
                        )
                    )
                }
                if (notificationO._check_mGroupKey() != null) {
                    notificationO._set_mGroupKey(
                        NotificationStore.instance.encodeGroupId(
                            notificationO.mGroupKey(),
                            userId
                        )
                    )
                }
            }
            // The virtual id is added to postedIds before the host notify call, under the
            // postedIds lock that the cancel hook also takes.
            val state = NotificationStore.instance.getUserState(processRecord.packageName, userId)
            synchronized(state.postedIds) {
                state.postedIds.add(virtualId)
            }
            // The host posts the altered notification under the virtual id, not the app's own id.
            NotificationStore.instance.notificationManager.notify(virtualId, myNotification)
            return Unit
        }
    }

    @ProxyMethod("createNotificationChannels")
    @RequiresApi(api = Build.VERSION_CODES.O)
    class CreateNotificationChannels : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // The channels arrive as a ParceledListSlice in the second argument; a null list
            // returns 0 with nothing created.
            val list = args!![1].asSlice.list ?: return 0
            // Each channel is handed to encodeChannel with the caller's user id; this hook itself
            // neither writes state.channels nor calls the host manager.
            list.forEach { item ->
                val channel = item as NotificationChannel
                NotificationStore.instance.encodeChannel(channel, userSpace.userId)
            }
            return 0
        }
    }

    @ProxyMethod("deleteNotificationChannel")
    class DeleteNotificationChannel : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // A null channel id returns 0 without touching any state.
            val channelId = args!![1] ?: return 0
            channelId as String
            val userId = userSpace.userId
            val processRecord = ProcessManagerService.instance.getProcessRecordByPid(Binder.getCallingPid()) ?: return 0
            val state = NotificationStore.instance.getUserState(processRecord.packageName, userId)
            // Removal from state and the host deletion happen under one lock; an id not in
            // channels leaves the host untouched.
            synchronized(state.channels) {
                val channel = state.channels.remove(channelId)
                if (channel != null) {
                    // The stored channel's id is encoded again for this user to name the channel
                    // on the host side.
                    val encodeChannelId = NotificationStore.instance.encodeChannelId(channel.id, userId)
                    NotificationStore.instance.notificationManager.deleteNotificationChannel(encodeChannelId)
                }
            }
            return 0
        }
    }

    @ProxyMethod("createNotificationChannelGroups")
    @RequiresApi(api = Build.VERSION_CODES.O)
    class CreateNotificationChannelGroups : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // A null second argument returns 0 before the slice is read.
            args!![1] ?: return 0
            args[1].asSlice.list.forEach { item ->
                val group = item as NotificationChannelGroup
                val userId = userSpace.userId
                // return@forEach skips only this group when the caller has no process record; the
                // remaining groups are still processed.
                val processRecord = ProcessManagerService.instance.getProcessRecordByPid(Binder.getCallingPid()) ?: return@forEach
                val channelGroupContext =
                    BlackReflection.create(NotificationChannelGroupContext::class.java, group)
                // The group's id is encoded for the user and written into the group object, and
                // its channels go through encodeChannel, all before the host call below.
                val groupId = channelGroupContext.mId()
                val encodeGroupId = NotificationStore.instance.encodeGroupId(groupId, userId)
                channelGroupContext._set_mId(encodeGroupId)
                if (channelGroupContext.mChannels() != null) {
                    channelGroupContext.mChannels().forEach { channel ->
                        NotificationStore.instance.encodeChannel(channel, userId)
                    }
                }
                // The host creates the group while its ids still carry the user encoding.
                NotificationStore.instance.notificationManager.createNotificationChannelGroup(group)
                // A second mirror of the same group object undoes the encoding after the host
                // call: an id containing "@f-group-" is cut to the text before it, so
                // "x@f-group-y" becomes "x", and each channel goes through decodeChannel.
                val tmpChannelGroupContext: NotificationChannelGroupContext =
                    BlackReflection.create(NotificationChannelGroupContext::class.java, group)
                if (tmpChannelGroupContext.mId() != null && tmpChannelGroupContext.mId().contains("@f-group-")) {
                    tmpChannelGroupContext._set_mId(
                        tmpChannelGroupContext.mId().split("@f-group-")[0]
                    )
                }
                if (tmpChannelGroupContext.mChannels() != null) {
                    tmpChannelGroupContext.mChannels().forEach { channel ->
                        NotificationStore.instance.decodeChannel(channel)
                    }
                }
                // The group is stored under its restored id, so deleteNotificationChannelGroup and
                // getNotificationChannelGroups work with the id the app chose.
                val state = NotificationStore.instance.getUserState(processRecord.packageName, userId)
                synchronized(state.groups) {
                    state.groups[group.id] = group
                }
            }
            return 0
        }
    }

    @ProxyMethod("deleteNotificationChannelGroup")
    class DeleteNotificationChannelGroup : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // A null group id returns 0 with no change.
            args!![1] ?: return 0
            val groupId = args[1] as String
            val userId = userSpace.userId
            val processRecord = ProcessManagerService.instance.getProcessRecordByPid(Binder.getCallingPid()) ?: return 0
            val state = NotificationStore.instance.getUserState(processRecord.packageName, userId)
            // Removes the group from state and deletes the host group under its re-encoded id
            // while holding the groups lock; an unknown id does nothing.
            synchronized(state.groups) {
                state.groups.remove(groupId)?.let { group ->
                    val encodeGroupId = NotificationStore.instance.encodeGroupId(group.id, userId)
                    NotificationStore.instance.notificationManager.deleteNotificationChannelGroup(encodeGroupId)
                }
            }
            return 0
        }
    }

    @ProxyMethod("getNotificationChannelGroups")
    class GetNotificationChannelGroups : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Builds the result the same way as GetNotificationChannels, from a locked snapshot of
            // groups keyed by the userSpace package.
            val state = NotificationStore.instance.getUserState(userSpace.packageName, userSpace.userId)
            val list = synchronized(state.groups) {
                state.groups.values.toMutableList()
            }
            // Falls back to an empty slice filled one group at a time when the list constructor is
            // not available.
            var obj = BlackReflection.create(ParceledListSliceStatic::class.java, null)._new(list)
            if (obj == null) {
                obj = BlackReflection.create(ParceledListSliceStatic::class.java, null)._new()
                list.forEach { info -> obj.asSlice.append(info) }
                obj.asSlice.setLastSlice(true)
                return obj
            }
            return obj
        }
    }

    @ProxyMethod("areNotificationsEnabled")
    class AreNotificationsEnabled : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Nothing from NotificationStore is consulted; the answer comes entirely from the
            // callback.
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }

    @ProxyMethod("hasPackageBeenManaged")
    class HasPackageBeenManaged : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            // Every call reports true, whatever package is asked about.
            return true
        }
    }

    @ProxyMethod("areNotificationsEnabledForPackage")
    class AreNotificationsEnabledForPackage : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }

    @ProxyMethod("enqueueToast")
    class EnqueueToast : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }

    @ProxyMethod("isSystemConditionProviderEnabled")
    class IsSystemConditionProviderEnabled : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any {
            // Always answers false, without consulting the callback.
            return false
        }
    }

    @ProxyMethod("enqueueTextToast")
    class EnqueueTextToast : MethodHook() {
        override fun hook(
            userSpace: FInvocationHandler.UserSpace,
            method: Method,
            args: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            return callBack.getResultAndReplace(userSpace, method, args)
        }
    }
}
