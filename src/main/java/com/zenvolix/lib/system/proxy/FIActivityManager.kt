/*
 * Intercepts the calls that an app in the virtual space makes to the system activity manager. Each
 * call is either answered locally, forwarded with rewritten arguments, or dropped. Each nested
 * class is a MethodHook tied by @ProxyMethod to one interface method name. Its hook gets the
 * caller's UserSpace, the reflected Method and the mutable argument array, and forwards through
 * HookCallback when the system must take part. Service, receiver and pending-intent work goes
 * through ActivityManagerHolder and FServiceHolder, and stub intents that point at host proxy
 * components are saved in ProxyPendingRecord or ProxyBroadcastRecord. Receiver and connection
 * wrappers live in shared maps keyed by the app's binder, so paired calls such as
 * register/unregister and bind/unbind find the same wrapper.
 */
package com.zenvolix.lib.system.proxy

import android.Manifest
import android.app.ActivityManager
import android.app.IServiceConnection
import android.content.ComponentName
import android.content.IIntentReceiver
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.client.proxy.record.ProxyBroadcastRecord
import com.zenvolix.lib.client.proxy.record.ProxyPendingRecord
import com.zenvolix.lib.system.binder.FInvocationHandler.UserSpace
import com.zenvolix.lib.system.proxy.content.FIContentProvider
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.lib.utils.compat.BuildCompat
import com.zenvolix.mirror.android.content.ContentProviderNativeStatic
import com.zenvolix.mirror.android.content.pm.ParceledListSliceStatic
import com.zenvolix.mirror.android.content.pm.UserInfoStatic
import java.lang.reflect.Method
import java.util.UUID
import top.niunaijun.blackreflection.BlackReflection
import unnamed.ActivityManagerHolder
import unnamed.ArrayTypeFinder
import unnamed.BinderProxy
import unnamed.BlackListManager
import unnamed.ConnectionDeathRecipient
import unnamed.FServiceHolder
import unnamed.FUtils
import unnamed.FUtils.doAsync
import unnamed.HiddenPackageFilter
import unnamed.HookCallback
import unnamed.MethodHook
import unnamed.PermissionManagerHolder
import unnamed.ProxyRegistration
import unnamed.ProxyServiceName
import unnamed.ReceiverDeathRecipient
import unnamed.ReceiverWrapper
import unnamed.ReflectAccessor
import unnamed.ServiceConnectionBridge
import unnamed.sliceContext

@ProxyServiceName("android.app.IActivityManager")
@ProxyRegistration(FActivityCommon::class) class FIActivityManager : BinderProxy() {


  /**
   * Passes the call on unchanged through getClientResult.
   */
  @ProxyMethod("setRenderThread") class SetRenderThread : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return callBack.getClientResult(userSpace, method, args)
    }
  }

  /**
   * Hands out either the real system provider or the host's proxy provider for a virtual app, with
   * the provider binder wrapped by FIContentProvider in both cases.
   */
  @ProxyMethod("getContentProvider") class GetContentProvider : MethodHook() {
    /**
     * Argument positions shift on Q and later, where the calling package sits at 1 and the
     * authority moves to 2. The user id always follows the authority, at 3 on Q and later and at 2
     * before.
     */
    private val authIndex: Int
      get() = if (BuildCompat.isQ()) 2 else 1
    private val userIndex: Int
      get() = authIndex + 1

    /**
     * True when BlackListManager bars this provider's package, process or class for the given
     * user; a blacklisted provider makes the hook return null.
     */
    private fun isBlack(user: Int, info: ProviderInfo): Boolean {
      return BlackListManager.isBlacklisted(
        user,
        info.packageName,
        info.processName,
        info.name
      )
    }

    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // With no arguments there is no authority to resolve, so the caller gets no provider.
      args ?: return null

      val auth = args[authIndex] ?: return null
      // The calling package is replaced with the host package, because the system only knows the
      // host.
      if (BuildCompat.isQ()) {
        args[1] = FCore.getHostPkg()
      }

      FUtils.log("FIActivityManager", "getContentProvider: $auth, caller: ${userSpace.packageName}")
      // Resolved against the host's real package manager, so that providers owned by the host
      // itself can be recognised below.
      val providerInfo =
        FCore.get().packageManager.resolveContentProvider(auth as String, 0)

      // System authorities and the host's own providers go to the real system
      if (auth.startsWith("com.android") || HiddenPackageFilter.systemAuthorities.contains(auth) ||
        providerInfo?.packageName == FCore.getHostPkg()
      ) {
        // System path: the holder is fetched from the system, then its provider and info fields
        // are read by reflection. The provider is blacklist-checked, and its binder is swapped for
        // an FIContentProvider proxy (flag true) rebuilt through
        // ContentProviderNative.asInterface.
        val clientResult = callBack.getClientResult(userSpace, method, args)
        FUtils.log("FIActivityManager", "getContentProvider > getClientResult: $clientResult")
        clientResult ?: return null

        val providerAccessor = ReflectAccessor.onClass(clientResult.javaClass)
        providerAccessor.target = providerAccessor.unwrap(clientResult)
        val iInterface = providerAccessor.field("provider").get<IInterface>()
        val infoAccessor = ReflectAccessor.onClass(clientResult.javaClass)
        infoAccessor.target = infoAccessor.unwrap(clientResult)
        val systemProviderInfo: ProviderInfo = infoAccessor.field("info").get<ProviderInfo>()
        if (isBlack(userSpace.userId, systemProviderInfo)) return null

        val hookProvider = FIContentProvider.getProxy(iInterface.asBinder(), systemProviderInfo, true)
        val resultAccessor = ReflectAccessor.onClass(clientResult.javaClass)
        resultAccessor.target = resultAccessor.unwrap(clientResult)
        val providerField = resultAccessor.field("provider")
        providerField.set(
          providerField.target,
          BlackReflection.create(ContentProviderNativeStatic::class.java, null, false).asInterface(
            hookProvider
          )
        )
        return clientResult
      }

      // The framework's own system provider authority goes through getResult with no rewriting.
      if (FManifest.getSystemProviderAuth() == auth) {
        return callBack.getResult(userSpace, method, args)
      }

      // Virtual path: the authority is resolved in the virtual package manager with meta-data for
      // the caller's user. If nothing matches, null is returned.
      val resolveContentProvider =
        FServiceHolder.get().resolveContentProvider(auth, PackageManager.GET_META_DATA, userSpace.userId)
          ?: return null

      if (isBlack(userSpace.userId, resolveContentProvider)) return null

      // The app config for the provider's package and process supplies fpid, which picks the proxy
      // authority. A null config returns null.
      val appConfig = ActivityManagerHolder.get().getAppConfig(
        resolveContentProvider.packageName,
        resolveContentProvider.processName,
        userSpace.userId
      ) ?: return null
      // The system is asked for the host's proxy provider for that fpid under the host user,
      // instead of the virtual authority. For example, on Q and later, args[2] becomes the proxy
      // authority and args[3] becomes the host user id.
      args[authIndex] = FManifest.getProxyAuthorities(appConfig.fpid)
      args[userIndex] = FCore.getHostUserId()


      val result = callBack.getResult(userSpace, method, args)
      // The holder is patched only when the provider lives in a different fpid than the caller's
      // pid. Its info becomes the virtual ProviderInfo and its provider becomes a wrapped binder
      // from getProviderBinder. In the other case null is returned.
      if (appConfig.fpid != userSpace.pid) {
        val binder = ActivityManagerHolder.get().getProviderBinder(resolveContentProvider)
          ?: return null
        val hookProvider =
          FIContentProvider.getProxy(binder, resolveContentProvider, false)
        val infoField = ReflectAccessor.on(result).field("info")
        infoField.set(infoField.target, resolveContentProvider)
        val resultAccessor = ReflectAccessor.onClass(result!!.javaClass)
        resultAccessor.target = resultAccessor.unwrap(result)
        val providerField = resultAccessor.field("provider")
        providerField.set(
          providerField.target,
          BlackReflection.create(ContentProviderNativeStatic::class.java, null, false).asInterface(
            hookProvider
          )
        )
        return result
      }
      return null
    }
  }

  /**
   * Answers from the virtual process list built for the caller's package and user, not from the
   * system; the !! throws if that list is null.
   */
  @ProxyMethod("getRunningAppProcesses") class GetRunningAppProcesses : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return ActivityManagerHolder.get().getRunningAppProcessInfo(
        userSpace.packageName,
        userSpace.userId
      ).mAppProcessInfoList!!
    }
  }

  /**
   * Returns the virtual running-service list for the caller's package and user; the system is not
   * asked.
   */
  @ProxyMethod("getServices") class GetServices : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return ActivityManagerHolder.get().getRunningServiceInfo(
        userSpace.packageName,
        userSpace.userId
      ).mRunningServiceInfoList
    }
  }

  @ProxyMethod("startService") class StartService : MethodHook() {
    private val requireForeground: Int
      get() = if (BuildCompat.isOreo()) 3 else -1

    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // The intent is at argument 1 and the resolved type at argument 2.
      val intent = args!![1] as Intent

      // If the virtual package manager cannot resolve the intent, the call goes through getResult
      // unchanged.
      val resolvedType = args[2] as String?

      FServiceHolder.get().resolveService(
        intent,
        0,
        resolvedType,
        userSpace.userId
      ) ?: return callBack.getResult(userSpace, method, args)

      // The start is queued on doAsync, so the hook returns before the virtual service is actually
      // started.
      doAsync {
        ActivityManagerHolder.get().startService(intent, resolvedType, userSpace.userId)
      }

      // The caller receives the intent's own component, which is null for an implicit intent.
      return intent.component

    }
  }

  /**
   * Open so that the isolated and instance bind variants reuse the same rewriting.
   */
  @ProxyMethod("bindService") open class BindService : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // Positions 2, 3 and 4 are read as intent, resolved type and IServiceConnection.
      val service = args!![2] as Intent

      val resolvedType = args[3] as String?

      val connection = args[4] as IServiceConnection?

      val resolveService = ActivityManagerHolder.get().resolveBindIntent(
        service,
        connection,
        resolvedType,
        userSpace.userId
      )

      // When resolveBindIntent yields nothing, 1 is returned and the system is never called.
      if (resolveService != null) {
        if (connection != null) {
          FUtils.log("FIActivityManager", "call System bindService: $resolveService")
          val proxyConnection =
            if (service.component?.className == "com.heytap.openid.IdentifyService") {
              ServiceConnectionBridge(connection, service.component)
            } else {
              val realComponentName = resolveService.component
              val asBinder = connection.asBinder()
              // One FIServiceConnection per app connection is cached in sServiceConnectDelegate.
              // Rebinds reuse it, and UnbindService looks it up again there.
              var proxyConnection = FIServiceConnection.sServiceConnectDelegate[connection]
              if (proxyConnection == null) {
                try {
                  // The death recipient is linked only when the wrapper is first made. A
                  // RemoteException is printed and the wrapper is still created and cached.
                  asBinder.linkToDeath(ConnectionDeathRecipient(connection, asBinder), 0)
                } catch (e: RemoteException) {
                  e.printStackTrace()
                }

                // If the resolved intent has no explicit component, it is resolved through the
                // host package manager; the component stays null when that finds nothing.
                proxyConnection = FIServiceConnection(
                  connection,
                  realComponentName ?: FCore.get().packageManager.resolveService(
                    resolveService,
                    0
                  )?.let {
                    ComponentName(it.serviceInfo.packageName, it.serviceInfo.name)
                  },
                  null
                )
                FIServiceConnection.sServiceConnectDelegate[connection] = proxyConnection
              }
              proxyConnection
            }
          // The system delivers its connection callbacks to the wrapper instead of the app's
          // connection.
          args[4] = proxyConnection
        }
        // 将真实的service设置进去
        args[2] = resolveService
        // The system binds to the resolved intent, not the one the app passed.
        return callBack.getClientResult(userSpace, method, args)
      }
      return 1
    }
  }

  /**
   * Stopping is handled wholly by the virtual activity manager, and its result goes back to the
   * caller.
   */
  @ProxyMethod("stopService") class StopService : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return ActivityManagerHolder.get().stopService(
        args!![1] as Intent,
        args[2] as String?,
        userSpace.userId
      )
    }
  }

  /**
   * Stops a started virtual service by component, token and start id; the system never sees the
   * call.
   */
  @ProxyMethod("stopServiceToken") class StopServiceToken : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // A null component or a null token ends the call with true and nothing stopped.
      if (args!![0] == null) return true
      if (args[1] == null) return true

      // The start id is taken from the last Integer argument, so this lookup does not depend on
      // its position.
      val startId = args[ArrayTypeFinder.lastIndexOfType(args, Int::class.javaObjectType)]

      ActivityManagerHolder.get().stopServiceToken(
        args[0] as ComponentName,
        args[1] as IBinder,
        startId as Int,
        userSpace.userId
      )
      return true
    }
  }

  /**
   * Relies on BindService reading intent, type and connection at positions 2, 3 and 4 for this
   * method as well.
   */
  @ProxyMethod("bindIsolatedService") class BindIsolatedService : BindService() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return super.hook(userSpace, method, args, callBack)
    }
  }

  /**
   * Uses the same BindService rewriting, so the same argument positions must apply.
   */
  @ProxyMethod("bindServiceInstance") class BindServiceInstance : BindService() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return super.hook(userSpace, method, args, callBack)
    }
  }

  @ProxyMethod("unbindService") class UnbindService : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // A null connection is forwarded to the system untouched.
      val connection = args!![0] as IServiceConnection? ?: return callBack.getResult(
        userSpace,
        method,
        args
      )

      // The virtual manager unbinds first. If a wrapper was cached, the system then also unbinds
      // that wrapper. True is returned either way.
      ActivityManagerHolder.get().unbindService(connection, userSpace.userId)

      FIServiceConnection.sServiceConnectDelegate[connection]?.let { hookConnection ->
        args[0] = hookConnection
        FUtils.log("FIActivityManager", "unbindService: $hookConnection")
        callBack.getResult(userSpace, method, args)
      }

      return true
    }
  }

  /**
   * Returns 0 without reaching the system.
   */
  @ProxyMethod("updateServiceGroup") class UpdateServiceGroup : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  /**
   * Shares the BroadcastIntent logic, including its search for the intent argument.
   */
  @ProxyMethod("broadcastIntentWithFeature") class BroadcastIntentWithFeature : BroadcastIntent()

  @ProxyMethod("broadcastIntent") open class BroadcastIntent : MethodHook() {
    /**
     * Returns the position of the first Intent argument, or 1 if none is found. The resolved type
     * is read from the slot right after it.
     */
    private fun getIntentIndex(args: Array<Any?>): Int {
      for ((index, arg) in args.withIndex()) {
        if (arg is Intent) return index
      }
      return 1
    }

    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      val index = getIntentIndex(args!!)
      val intent = args[index] as Intent
      val resolvedType = args[index + 1] as String?

      // 发送广播,先让系统执行一次
      val allow = FCore.get().allowSystemInteraction(
        userSpace.userId,
        userSpace.packageName,
        userSpace.processName
      )
      // The original broadcast is sent to the system only when allowSystemInteraction permits it,
      // and that call's result is discarded.
      if (allow) callBack.getResult(userSpace, method, args)

      // If no proxy broadcast intent can be built, 0 is returned and no second send happens.
      val broadcastIntent =
        ActivityManagerHolder.get().getProxyBroadcastIntent(intent, resolvedType, userSpace.userId)
          ?: return 0
      // Pairs the proxy intent with the original for this user, so that the original can be
      // recovered when the proxy broadcast arrives.
      ProxyBroadcastRecord.saveStub(
        broadcastIntent,
        intent,
        userSpace.userId
      )
      args[index] = broadcastIntent
      // Every array-typed argument is cleared before the second send, whatever its position.
      for ((i, arg) in args.withIndex()) {
        if (arg is Array<*>) {
          args[i] = null
        }
      }

      // The second send carries the proxy intent.
      return callBack.getResult(userSpace, method, args)
    }
  }

  @ProxyMethod("registerReceiverWithFeature") class RegisterReceiverWithFeature :
    RegisterReceiver()

  /**
   * Receiver and broadcaster-permission positions depend on SDK level: 4 and 6 on S and later, 3
   * and 5 on R, and 2 and 4 before R.
   */
  @ProxyMethod("registerReceiver") open class RegisterReceiver : MethodHook() {
    private val permissionIndex: Int
      get() = if (BuildCompat.isS()) 6 else if (BuildCompat.isR()) 5 else 4
    private val receiverIndex: Int
      get() = if (BuildCompat.isS()) 4 else if (BuildCompat.isR()) 3 else 2

    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      if (args!![receiverIndex] != null) {
        var iIntentReceiver = args[receiverIndex] as IIntentReceiver?
        if (iIntentReceiver != null) {
          val binder = iIntentReceiver.asBinder()
          // One ReceiverWrapper per app receiver binder is cached in receiverMap, with a death
          // recipient linked once. A RemoteException is printed and the wrapper is still made.
          var receiverWrapper = ReceiverWrapper.receiverMap[binder]
          if (receiverWrapper == null) {
            try {
              binder.linkToDeath(ReceiverDeathRecipient(binder), 0)
            } catch (e: RemoteException) {
              e.printStackTrace()
            }
            receiverWrapper = ReceiverWrapper(iIntentReceiver)
            ReceiverWrapper.receiverMap[binder] = receiverWrapper
          }
          iIntentReceiver = receiverWrapper
        }
        // The system registers the wrapper, so broadcasts reach the app through it.
        args[receiverIndex] = iIntentReceiver
      }
      // Any broadcaster permission passed in is dropped before the call is forwarded.
      if (args[permissionIndex] != null) {
        args[permissionIndex] = null
      }
      return callBack.getResultAndReplace(userSpace, method, args)
    }
  }

  /**
   * Swaps the app's receiver for its cached wrapper, because the wrapper is what the system
   * registered.
   */
  @ProxyMethod("unregisterReceiver") class UnregisterReceiver : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // A null receiver is passed on through getClientResult unchanged.
      args!![0] ?: return callBack.getClientResult(
        userSpace,
        method,
        args
      )
      val iIntentReceiver = args[0] as IInterface
      // The binder is mapped back to the cached wrapper; a binder that was never registered here
      // yields null.
      args[0] = ReceiverWrapper.receiverMap[iIntentReceiver.asBinder()]

      return callBack.getResult(userSpace, method, args)
    }
  }

  /**
   * Replaces the receiver token with its cached wrapper when one is known, and keeps the original
   * token otherwise.
   */
  @ProxyMethod("finishReceiver") class FinishReceiver : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      args!![0] ?: return callBack.getClientResult(
        userSpace,
        method,
        args
      )
      val binder = args[0] as IBinder
      val broadcast = ReceiverWrapper.receiverMap[binder]
      args[0] = broadcast ?: args[0]

      return callBack.getResult(userSpace, method, args)
    }
  }

  /**
   * Shares the GetIntentSender rewriting.
   */
  @ProxyMethod("getIntentSenderWithSourceToken") class GetIntentSenderWithSourceToken :
    GetIntentSender()

  /**
   * Shares the GetIntentSender rewriting.
   */
  @ProxyMethod("getIntentSenderWithFeature") class GetIntentSenderWithFeature : GetIntentSender()

  @ProxyMethod("getIntentSender") open class GetIntentSender : MethodHook() {
    /**
     * The intents array is the first array argument. The fallback positions are 6 on R and later
     * and 5 before.
     */
    private fun getIntentsIndex(args: Array<Any?>): Int {
      for ((i, arg) in args.withIndex()) {
        if (arg is Array<*>) {
          return i
        }
      }

      return if (BuildCompat.isR()) 6 else 5
    }

    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      // Argument 0 is the sender type, and it decides how each intent is rewritten.
      val type = args!![0] as Int
      val intentIndex = getIntentsIndex(args)
      val intents = args[intentIndex] as Array<Intent>
      // Intents are replaced in place with stubs aimed at host proxy components. Each stub is
      // saved with its original so that it can be resolved when fired.
      for ((i, intent) in intents.withIndex()) {
        when (type) {
          ActivityManager.INTENT_SENDER_SERVICE -> {
            val intentSender = Intent().apply {
              // A random action makes each service stub a distinct intent, so separate pending
              // intents are not treated as equal.
              action = UUID.randomUUID().toString()
              component =
                ComponentName(FCore.getHostPkg(), FManifest.getProxyPendingService())
            }
            ProxyPendingRecord.saveStub(intentSender, intent, userSpace.userId)
            intents[i] = intentSender
          }
          ActivityManager.INTENT_SENDER_BROADCAST -> {
            val broadcastIntent = ActivityManagerHolder.get().getProxyBroadcastIntent(
              intent,
              null,
              userSpace.userId
            ) ?: break
            ProxyBroadcastRecord.saveStub(
              broadcastIntent,
              intent,
              userSpace.userId
            )
            intents[i] = broadcastIntent
          }
          ActivityManager.INTENT_SENDER_ACTIVITY -> {
            val intentSender =
              Intent().apply {
                // The activity stub names the proxy pending activity chosen by the caller's pid.
                component = ComponentName(
                  FCore.getHostPkg(),
                  FManifest.getProxyPendingActivity(userSpace.pid)
                )
              }

            ProxyPendingRecord.saveStub(intentSender, intent, userSpace.userId)
            intents[i] = intentSender
          }
        }
      }

      // A null sender from the system is returned without a record. Otherwise the record is keyed
      // by the sender's binder and uses the first package for the caller's uid, or the host
      // package if there is none.
      return callBack.getResultAndReplace(userSpace, method, args)?.apply {

        val packages = FServiceHolder.get().getPackagesForUid(
          userSpace.uid,
          userSpace.userId
        )
          .takeUnless { it.isEmpty() } ?: arrayOf(FCore.getHostPkg())

        ActivityManagerHolder.get().saveIntentSenderRecord(
          (this as IInterface).asBinder(),
          packages[0],
          type,
          intents,
          userSpace.uid,
          userSpace.userId
        )
      }
    }
  }

  /**
   * Answered from the record saved by GetIntentSender; a null sender gives null.
   */
  @ProxyMethod("getPackageForIntentSender") class GetPackageForIntentSender : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      args!![0] ?: return null
      return ActivityManagerHolder.get().getPackageForIntentSender(
        ((args[0] as IInterface)).asBinder(),
        userSpace.userId
      )
    }
  }

  /**
   * Answered from the same sender record as the package lookup; a null sender gives null.
   */
  @ProxyMethod("getUidForIntentSender") class GetUidForIntentSender : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      args!![0] ?: return null
      return ActivityManagerHolder.get().getUidForIntentSender(
        ((args[0] as IInterface)).asBinder(),
        userSpace.userId
      )
    }
  }

  /**
   * Looks up the service in the virtual activity manager by intent and type for the caller's user.
   */
  @ProxyMethod("peekService") class PeekService : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return ActivityManagerHolder.get().peekService(
        args!![0] as Intent,
        args[1] as String?,
        userSpace.userId
      )
    }
  }

  /**
   * Returns 0 without reaching the system.
   */
  @ProxyMethod("setServiceForeground") class SetServiceForeground : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  /**
   * Returns 0 without reaching the system.
   */
  @ProxyMethod("serviceDoneExecuting") class ServiceDoneExecuting : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  @ProxyMethod("checkPermission") class CheckPermission : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      val permissionName = args!![0] as String
      when (permissionName) {
        // The permissions listed here are reported as granted without any check.
        Manifest.permission.SEND_SMS, "com.google.android.providers.settings.permission.WRITE_GSETTINGS", Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCOUNT_MANAGER, Manifest.permission.INTERACT_ACROSS_USERS, Manifest.permission.INTERACT_ACROSS_USERS_FULL, Manifest.permission.WRITE_SETTINGS -> return PackageManager.PERMISSION_GRANTED
      }
      // Every other permission is checked for the caller's virtual package and user by
      // PermissionManagerHolder, not by the system.
      val permissionResult =
        PermissionManagerHolder.get().checkPermission(
          userSpace.userId,
          userSpace.packageName,
          permissionName
        )
      FUtils.log(
        "FIActivityManager",
        "checkPermission: $permissionName => $permissionResult"
      )
      return permissionResult
    }
  }

  /**
   * Uses the same granted list and lookup as CheckPermission, so the two lists must be edited
   * together.
   */
  @ProxyMethod("checkPermissionWithToken") class CheckPermissionWithToken : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      val permissionName = args!![0] as String
      when (permissionName) {
        Manifest.permission.SEND_SMS, "com.google.android.providers.settings.permission.WRITE_GSETTINGS", Manifest.permission.WRITE_SECURE_SETTINGS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCOUNT_MANAGER, Manifest.permission.INTERACT_ACROSS_USERS, Manifest.permission.INTERACT_ACROSS_USERS_FULL, Manifest.permission.WRITE_SETTINGS -> return PackageManager.PERMISSION_GRANTED
      }
      val permissionResult =
        PermissionManagerHolder.get().checkPermission(
          userSpace.userId,
          userSpace.packageName,
          permissionName
        )
      FUtils.log(
        "FIActivityManager",
        "checkPermissionWithToken: $permissionName => $permissionResult"
      )
      return permissionResult
    }
  }

  /**
   * Returns 0 and grants nothing in the system.
   */
  @ProxyMethod("grantUriPermission") class GrantUriPermission : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return 0
    }
  }

  /**
   * Returns 0 and persists nothing.
   */
  @ProxyMethod("takePersistableUriPermission") class TakePersistableUriPermission :
    MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return 0
    }
  }

  /**
   * Always returns an empty ParceledListSlice.
   */
  @ProxyMethod("getHistoricalProcessExitReasons") class GetHistoricalProcessExitReasons :
    MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      val arrayList = ArrayList<Any>()

      // If the list constructor yields null, an empty slice is made with the no-arg constructor
      // and marked as the last slice.
      var slice = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new(arrayList)
      if (slice == null) {
        slice = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new()
        for (info in arrayList) {
          slice.sliceContext().append(info)
        }
        slice.sliceContext().setLastSlice(true)
      }
      return slice
    }
  }

  /**
   * Builds a UserInfo with the caller's virtual userId, the name "-", and FLAG_PRIMARY.
   */
  @ProxyMethod("getCurrentUser") class GetCurrentUser : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      val userInfoStatic = BlackReflection.create(UserInfoStatic::class.java, null, false)
      return userInfoStatic._new(
        userSpace.userId,
        "-",
        BlackReflection.create(UserInfoStatic::class.java, null, false).FLAG_PRIMARY().toInt()
      )
    }
  }

  /**
   * Returns 0 without asking the system.
   */
  @ProxyMethod("checkUriPermission") class CheckUriPermission : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  /**
   * Returns 0 and registers no observer.
   */
  @ProxyMethod("registerUidObserver") class RegisterUidObserver : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  /**
   * Returns 0 without reaching the system.
   */
  @ProxyMethod("unregisterUidObserver") class UnregisterUidObserver : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  /**
   * Returns 0 and changes no configuration.
   */
  @ProxyMethod("updateConfiguration") class UpdateConfiguration : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      return 0
    }
  }

  @ProxyMethod("sendIntentSender") class SendIntentSender : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any {
      // A null target ends the call with 0. Otherwise the virtual manager sends the sender found
      // by its binder, and the system never sees the call.
      val target = args!![0] as IInterface? ?: return 0
      ActivityManagerHolder.get().sendIntentSender(target.asBinder(), userSpace.userId)
      return 0
    }
  }

  /**
   * Returns 0, so crash reports never reach the system.
   */
  @ProxyMethod("handleApplicationCrash") class HandleApplicationCrash : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return 0
    }
  }

  /**
   * Reports true without clearing any data.
   */
  @ProxyMethod("clearApplicationUserData") class ClearApplicationUserData : MethodHook() {
    override fun hook(userSpace: UserSpace, method: Method, args: Array<Any?>?, callBack: HookCallback): Any? {
      return true
    }
  }
}
