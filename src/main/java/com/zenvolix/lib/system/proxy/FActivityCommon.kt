/*
 * Intercepts activity-manager calls made by apps running inside a user space. Each call is either
 * rewritten and passed on through the HookCallback, or answered from ActivityManagerHolder
 * instead. Each nested class is a MethodHook tied by @ProxyMethod to one method name, and its hook
 * gets the UserSpace, the reflected Method, the raw argument array and a callback that performs
 * the real call. StartActivity does the most work: it points file and package URIs at the host,
 * resolves the target activity for the space's user, and then hands off to ChooseActivity,
 * forwards the real call, or starts through startActivityAms. The lifecycle hooks report the
 * activity token to ActivityManagerHolder first and still forward the original call.
 */
package com.zenvolix.lib.system.proxy

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.provider.MediaStore
import java.io.File
import java.lang.reflect.Method
import java.util.Locale

import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.ChooseActivity
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.lib.system.proxy.provider.FileProvider
import com.zenvolix.lib.utils.compat.BuildCompat

import unnamed.ActivityManagerHolder
import unnamed.ArgIndex
import unnamed.FServiceHolder
import unnamed.FUtils
import unnamed.FieldAccessor
import unnamed.HiddenPackageFilter
import unnamed.HookCallback
import unnamed.MethodHook

/**
 * Holds no state; it only groups the nested hook classes.
 */
class FActivityCommon {

    @ProxyMethod("startActivity")
    class StartActivity : MethodHook() {

        /**
         * The intent is expected at index 3 on R and above, 2 below; otherwise the first Intent argument is used.
         */
        private fun getIntent(os: Array<Any?>?): Intent? {
            if (os == null) return null
            val intentIndex = if (BuildCompat.isR()) 3 else 2
            // Expects os to hold at least intentIndex + 1 elements; a shorter array throws
            // ArrayIndexOutOfBoundsException before the scan below can run.
            if (os[intentIndex] is Intent) {
                return os[intentIndex] as Intent
            } else {
                // The scan returns the first Intent at any index. For example, if index 3 holds a
                // String and index 1 holds an Intent, index 1 is returned.
                for (i in os.indices) {
                    if (os[i] is Intent) {
                        return os[i] as Intent
                    }
                }
            }
            // Reached only when no element is an Intent; hook then fails at its non-null
            // assertion.
            return null
        }

        /**
         * Only ACTION_IMAGE_CAPTURE is handled. The intent is changed in place, and since
         * getIntent returns the element itself, the same object inside os sees the change.
         */
        private fun handleIntent(origIntent: Intent, space: UserSpace) {
            origIntent.run {
                when (action) {
                    MediaStore.ACTION_IMAGE_CAPTURE -> {
                        // runCatching swallows any failure. The start still goes ahead, with
                        // whatever rewrites finished before the failure.
                        kotlin.runCatching {
                            // Patch URI perms. Make the URI point to the Host application.
                            val uri = getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                            // On N and above the path is wrapped in the host file provider URI;
                            // below N a plain file URI is used. When toLocalPath returns null, the
                            // app's own output URI is kept.
                            val newUri = space.appThread.toLocalPath(uri)?.run {
                                if (BuildCompat.isN()) {
                                    FileProvider.getPathStrategy(FCore.get().context, FManifest.proxyFileProvider)
                                        .getUriForFile(File(this))
                                } else {
                                    Uri.fromFile(File(this))
                                }
                            }
                            // When no local path was found, the app's original output URI is
                            // written back unchanged.
                            putExtra(MediaStore.EXTRA_OUTPUT, newUri ?: uri)

                            // Multiple output
                            if (null != clipData) {
                                // Each ClipData item with a local path gets a host URI. Items
                                // whose path cannot be mapped keep their original URI.
                                for (idx in 0 until clipData.itemCount) {
                                    val item = clipData.getItemAt(idx)
                                    val origin = item.uri
                                    val localPath = space.appThread.toLocalPath(origin)
                                    if (null != localPath) {
                                        // ClipData.Item exposes no setter for its URI, so the mUri
                                        // field is reached through FieldAccessor on the same item.
                                        val uriField = FieldAccessor.of(clipData.getItemAt(idx))
                                            .field("mUri")
                                        val newItemUri = if (BuildCompat.isN()) {
                                            FileProvider.getPathStrategy(FCore.get().context, FManifest.proxyFileProvider)
                                                .getUriForFile(File(localPath))
                                        } else {
                                            Uri.fromFile(File(localPath))
                                        }
                                        // Overwrites the item's URI in place, so the ClipData
                                        // already attached to the intent carries the new value.
                                        uriField.setField(uriField.target, newItemUri)
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }

        /**
         * The order is: locate the intent, rewrite URIs, handle APK installs, resolve the target
         * within the space, then either show a chooser, forward, refuse, or start through
         * ActivityManagerHolder. Returning 0 means the real method was not called on that path.
         */
        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<Any?>?,
            callBack: HookCallback
        ): Any? {
            val copyIntent = getIntent(os)
            FUtils.logD(
                "FActivityCommon",
                "Hook in : $copyIntent"
            )
            // Throws NullPointerException when os is null or holds no Intent, before any argument
            // is changed.
            copyIntent!!
            // Called on the raw argument array before the intent itself is rewritten.
            FInvocationHandler.replaceAppPkg(space, os)

            handleIntent(copyIntent, space)

            // 将 Intent 的 data 转换为本地文件路径
            val appThread = space.appThread
            // filePath is null whenever appThread is null, so the URI rewrites below are skipped
            // for such spaces.
            val filePath = appThread?.toLocalPath(copyIntent.data)
            // APK install intents are handled fully here. Their data becomes a host URI and the
            // real call is forwarded; a missing path, a null URI or any exception returns 0 and
            // starts nothing.
            if (appThread != null && "application/vnd.android.package-archive" == copyIntent.type) {
                // APK 文件：改用宿主的文件 Uri
                if (filePath.isNullOrEmpty()) {
                    return 0
                }
                try {
                    val uri = when {
                        BuildCompat.isN() -> {
                            FileProvider.getPathStrategy(FCore.get().context, FManifest.proxyFileProvider)
                                .getUriForFile(File(filePath))
                        }
                        else -> Uri.fromFile(File(filePath))
                    }
                    uri ?: return 0
                    copyIntent.data = uri
                    return callBack.getResult(space, method, os)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    return 0
                }
            }
            val dataString = copyIntent.dataString
            // Other content URIs that map to a local file are switched to a host URI as well, but
            // unlike the APK case, resolution continues below.
            if (dataString != null && filePath != null && dataString.startsWith(
                    "content"
                )
            ) {
                val uri = when {
                    BuildCompat.isN() -> {
                        FileProvider.getPathStrategy(FCore.get().context, FManifest.proxyFileProvider)
                            .getUriForFile(File(filePath))
                    }
                    else -> Uri.fromFile(File(filePath))
                }
                uri ?: return 0
                copyIntent.data = uri
            }

            // For example, with space.pkg "a.b" and data "package:a.b", the data becomes
            // "package:" followed by FCore.hostPkg.
            if (copyIntent.dataString == "package:${space.pkg}") {
                copyIntent.data = Uri.parse("package:${FCore.hostPkg}")
            }
            val holder = FServiceHolder.holder
            val pm = holder.packageManager()
            // Resolves against the space's user id with the caller's resolve type, so matches
            // reflect apps inside the space.
            val resolveInfoList = pm.queryIntent(
                copyIntent, PackageManager.GET_META_DATA, ArgIndex.resolveType(os),
                space.userId
            )
            // The first two checks add nothing to the size check. With two or more matches,
            // ChooseActivity receives the intent, user id and resolve type, and the real call is
            // skipped.
            if (resolveInfoList != null && resolveInfoList.isNotEmpty() && resolveInfoList.size > 1) {
                val userId = space.userId
                val resType = ArgIndex.resolveType(os)
                Intent().run {
                    setClass(FCore.context, ChooseActivity::class.java)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("intent_origin", copyIntent)
                    putExtra("intent_user_id", userId)
                    putExtra("intent_resolve_type", resType)
                    FCore.context.startActivity(this)
                    return 0
                }
            }
            // With exactly one match, that match is used; with an empty or null list, rInfo is
            // null.
            var rInfo = resolveInfoList?.run {
                firstOrNull()
            }
            // Nothing in the space handles the intent, so this branch decides whether the real
            // system call may run.
            if (rInfo == null) {
                var ignoredPkg = copyIntent.`package`
                // An intent with neither package nor component is briefly limited to the space's
                // own package for the lookup below. The else branch reassigns the value ignoredPkg
                // already holds.
                if (copyIntent.`package` == null && copyIntent.component == null) {
                    copyIntent.`package` = space.pkg
                } else {
                    ignoredPkg = copyIntent.`package`
                }

                // True when the intent resolves to no activity even after that narrowing.
                val isSystemApp = holder.packageManager().resolveIntentActivity(
                    copyIntent, PackageManager.GET_META_DATA, ArgIndex.resolveType(os),
                    space.userId
                ) == null

                val allowSystemInteraction =
                    isSystemApp && FCore.get().allowSystemInteraction(space.userId, space.pkg, space.callingPkg)

                // Checks the package the caller named, or failing that the package of its explicit
                // component.
                val isHiddenPackage = HiddenPackageFilter.isPackageHidden(
                    space.userId,
                    ignoredPkg ?: copyIntent.component?.packageName
                )

                // Restores the caller's package, which undoes the temporary space.pkg, before
                // forwarding. Otherwise 0 is returned and nothing starts.
                return if (allowSystemInteraction || isHiddenPackage) {
                    copyIntent.`package` = ignoredPkg
                    callBack.getResult(space, method, os)
                } else {
                    0
                }
            } else {
                // Extras are unparceled with the class loader that loaded rInfo's class.
                copyIntent.setExtrasClassLoader(rInfo.javaClass.classLoader)
                val activityInfo = rInfo.activityInfo
                if (activityInfo != null) {
                    // Pins the intent to the single resolved activity so the start below targets
                    // exactly that component.
                    copyIntent.component =
                        ComponentName(activityInfo.packageName, activityInfo.name)
                }
            }

            // The intent here is read again from ArgIndex.INTENT, not taken from copyIntent. A
            // null there throws inside runCatching and is only logged. Each other argument is read
            // only when os is long enough; otherwise null, or -1 for the two Int values, is
            // passed.
            kotlin.runCatching {
                ActivityManagerHolder.holder
                    .get()
                    .startActivityAms(
                        space.userId,
                        (if (os != null && os.size >= ArgIndex.INTENT) os[ArgIndex.INTENT] as Intent? else null)!!,
                        ArgIndex.resolveType(os),
                        if (os != null && os.size >= ArgIndex.TOKEN) os[ArgIndex.TOKEN] as IBinder? else null,
                        if (os != null && os.size >= ArgIndex.RESOLVED_TYPE) os[ArgIndex.RESOLVED_TYPE] as String? else null,
                        if (os != null && os.size >= ArgIndex.REQUEST_CODE) os[ArgIndex.REQUEST_CODE] as Int else -1,
                        if (os != null && os.size >= ArgIndex.FLAGS) os[ArgIndex.FLAGS] as Int else -1,
                        if (os != null && os.size >= ArgIndex.OPTIONS) os[ArgIndex.OPTIONS] as Bundle? else null
                    )
            }.exceptionOrNull()?.also {
                FUtils.logE(
                    "FActivityCommon",
                    "startActivityAms error.",
                    it
                )
            }
            // Returns 0 whether startActivityAms succeeded or failed.
            return 0
        }
    }

    @ProxyMethod("startActivities")
    class StartActivities : MethodHook() {

        /**
         * Index of the intents argument: 3 on R and above, 2 below.
         */
        fun getIntentsIndex(): Int {
            return if (BuildCompat.isR()) 3 else 2
        }

        /**
         * Never calls the real method. Four consecutive arguments are read from intentsIndex: on R
         * and above, indices 3 to 6 hold intents, resolved types, resultTo and options. A null os
         * throws at the assertion.
         */
        override fun hook(
            userSpace: UserSpace,
            method: Method,
            os: Array<out Any?>?,
            callBack: HookCallback
        ): Any {
            val args = os!!
            val intentsIndex = getIntentsIndex()
            val intents = args[intentsIndex] as Array<Intent>?
            val resolvedTypes = args[intentsIndex + 1] as Array<String>?
            val resultTo = args[intentsIndex + 2] as IBinder?
            val options = args[intentsIndex + 3] as Bundle?
            return ActivityManagerHolder.holder.get().startActivities(
                userSpace.userId,
                intents, resolvedTypes, resultTo,
                options
            )
        }
    }

    @ProxyMethod("activityResumed")
    class ActivityResumed : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>?,
            callBack: HookCallback
        ): Any? {
            // The token is reported only when the first argument is an IBinder. The real call runs
            // in either case.
            if (os != null) {
                if (os[0] is IBinder) {
                    ActivityManagerHolder.holder.get().activityResumed(os[0] as IBinder)
                }
            }
            return callBack.getResult(space, method, os)
        }
    }

    @ProxyMethod("activityDestroyed")
    class ActivityDestroyed : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>?,
            callBack: HookCallback
        ): Any? {
            // Records the destruction of the token with ActivityManagerHolder before letting the
            // system call proceed.
            if (os != null) {
                if (os[0] is IBinder) {
                    ActivityManagerHolder.holder.get().activityDestroyed(os[0] as IBinder)
                }
            }
            return callBack.getResult(space, method, os)
        }
    }

    @ProxyMethod("activityPaused")
    class ActivityPaused : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>?,
            callBack: HookCallback
        ): Any? {
            // Pause is reported for a token first argument; any other shape is forwarded
            // untouched.
            if (os != null) {
                if (os[0] is IBinder) {
                    ActivityManagerHolder.holder.get().activityPaused(os[0] as IBinder)
                }
            }
            return callBack.getResult(space, method, os)
        }
    }

    @ProxyMethod("finishActivity")
    class FinishActivity : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>?,
            callBack: HookCallback
        ): Any? {
            // Finishing is reported to ActivityManagerHolder first; the original finishActivity
            // call still runs afterwards.
            if (os != null) {
                if (os[0] is IBinder) {
                    ActivityManagerHolder.holder.get().finishActivity(os[0] as IBinder)
                }
            }
            return callBack.getResult(space, method, os)
        }
    }

    @ProxyMethod("overridePendingTransition")
    class OverridePendingTransition : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>,
            callBack: HookCallback
        ): Any? {
            // The second argument is the package the transition applies to. The call is swallowed,
            // returning 0, only when same-package mode is on and that package matches the host.
            val pkg = os[1] as String
            if (FCore.get().isSamePkg && FUtils.isSamePackage(FCore.hostPkg, pkg)) {
                return 0
            }
            return callBack.getResult(space, method, os)
        }
    }

    @ProxyMethod("getAppTasks")
    class GetAppTasks : MethodHook() {

        override fun hook(
            userSpace: UserSpace,
            method: Method,
            os: Array<out Any?>?,
            callBack: HookCallback
        ): Any? {
            // The whole result is produced by getResultAndReplace on the callback.
            return callBack.getResultAndReplace(userSpace, method, os)
        }
    }

    @ProxyMethod("getTaskForActivity")
    class GetTaskForActivity : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>,
            callBack: HookCallback
        ): Any {
            // Answered from ActivityManagerHolder for the space's user; the real method is never
            // called.
            val token = os[0] as IBinder
            val onlyRoot = os[1] as Boolean

            return ActivityManagerHolder.holder.get()
                .getTaskForActivity(
                    token,
                    onlyRoot,
                    space.userId
                )
        }
    }

    @ProxyMethod("getTasks")
    class GetTasks : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>,
            callBack: HookCallback
        ): Any {
            // The first argument is passed on as an Int, together with the space's package and
            // user id, and the system call is skipped.
            return ActivityManagerHolder.holder.get()
                .getTasks(os[0] as Int, space.pkg, space.userId)
        }
    }

    @ProxyMethod("getCallingPackage")
    class GetCallingPackage : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>,
            callBack: HookCallback
        ): Any? {
            with(ActivityManagerHolder.holder.get()) {
                // Looks up the caller by the first argument's token within the space's user, not
                // through the system.
                return getCallingPackage(os[0] as IBinder, space.userId)
            }
        }
    }

    @ProxyMethod("getCallingActivity")
    class GetCallingActivity : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<out Any?>,
            callBack: HookCallback
        ): Any? {
            with(ActivityManagerHolder.holder.get()) {
                // Same token lookup as above, but returns the calling activity for that user
                // instead of a package.
                return getCallingActivity(os[0] as IBinder, space.userId)
            }
        }
    }

    @ProxyMethod("setTaskDescription")
    class SetTaskDescription : MethodHook() {

        override fun hook(
            space: UserSpace,
            method: Method,
            os: Array<Any?>,
            callBack: HookCallback
        ): Any? {

            // A null description is forwarded unchanged.
            if (os[1] == null) {
                return callBack.getResult(space, method, os)
            }
            var taskDescription = os[1] as ActivityManager.TaskDescription
            val pkg = space.pkg
            val userId = space.userId

            // overwrite label and icon if null.
            taskDescription.run {
                // The description is rebuilt only when its label or icon is missing; otherwise it
                // is forwarded as is.
                if (label == null || icon == null) {
                    // Tries the host package manager first, then the space's own package info for
                    // this user; if both fail, the label is null.
                    val label = try {
                        FCore.get().context.packageManager.run {
                            getApplicationLabel(getApplicationInfo(pkg, 0))
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        try {
                            FCore.get().getPackageInfo(pkg, 0, userId)!!.applicationInfo!!
                                .loadLabel(FCore.get().context.packageManager)
                        } catch (e1: Throwable) {
                            null
                        }
                    }
                    val prefix = FCore.get().getSpaceTaskDescriptionPrefix(userId, pkg, null)
                    // Prefix and label are joined with nothing between them. For example, prefix
                    // "P" and label "Notes" give "PNotes".
                    val newLabel = String.format(
                        Locale.CHINA, "%s%s",
                        prefix,
                        label
                    )
                    val originalIcon: Drawable? = try {
                        FCore.get().context.packageManager.getApplicationIcon(pkg)
                    } catch (e: PackageManager.NameNotFoundException) {
                        try {
                            FCore.get().getPackageInfo(pkg, 0, userId)!!.applicationInfo!!
                                .loadIcon(FCore.get().context.packageManager)
                        } catch (e1: Throwable) {
                            null
                        }
                    }
                    // Without an icon, the original description is kept and newLabel goes unused.
                    if (originalIcon != null) {
                        val am =
                            FCore.get().context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        val size = am.launcherLargeIconSize
                        // primaryColor still comes from the original description, because the
                        // receiver of run was bound before taskDescription was reassigned.
                        taskDescription = ActivityManager.TaskDescription(
                            newLabel,
                            when (originalIcon) {
                                is BitmapDrawable -> {
                                    // A BitmapDrawable supplies its own bitmap at its own size; no
                                    // scaling to the launcher size happens.
                                    originalIcon.bitmap
                                }
                                else -> {
                                    // Other drawables are drawn into a square bitmap at the
                                    // launcher icon size. ARGB_8888 keeps transparency, while
                                    // opaque icons use the smaller RGB_565.
                                    val bitmap = Bitmap.createBitmap(
                                        size, size,
                                        if (originalIcon.opacity != PixelFormat.OPAQUE) {
                                            Bitmap.Config.ARGB_8888
                                        } else {
                                            Bitmap.Config.RGB_565
                                        }
                                    )
                                    val canvas = Canvas(bitmap)
                                    originalIcon.setBounds(0, 0, size, size)
                                    originalIcon.draw(canvas)
                                    bitmap
                                }
                            },
                            primaryColor
                        )
                    }
                }
            }

            // Writes the possibly replaced description back into os so the forwarded call receives
            // it.
            os[1] = taskDescription
            return callBack.getResult(space, method, os)
        }
    }
}
