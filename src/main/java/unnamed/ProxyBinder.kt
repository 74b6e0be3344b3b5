/*
 * Provides a Binder base that keeps a caller pid and turns Binder interface names into binder
 * objects. createProxyBinder loads a generated Binder class named after a stub class, and for
 * IWindowManager it can rewrite the descriptor. asInterfaceOf tries Stub.asInterface, then
 * asInterface on the named class, then ActivityManagerNative.
 */
package unnamed

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

import com.zenvolix.lib.FCore
import com.zenvolix.lib.system.binder.FInvocationHandler

open class ProxyBinder(val pid: Int = 0) : Binder() {
	companion object {
		@JvmStatic
		fun createUserSpace(callingPid: Int): FInvocationHandler.UserSpace = UserSpaceFactory.createUserSpace(callingPid)
	}

	/**
	 * Bit 0 of flags picks the pid: clear keeps the given pid, set takes the current Binder
	 * caller's pid; for example flags 2 keeps pid and flags 3 uses the caller.
	 */
	constructor(pid: Int, flags: Int) : this(
	  when (flags.and(0x1)) {
		0 -> pid
		else -> Binder.getCallingPid()
	  }
	)

	private val cachedValue by lazy {
	  Any()
	}

	/**
	 * Falls back to the stored pid only when the Binder calling pid reads as 0.
	 */
	fun resolvePid(): Int {
	  val pid = getCallingPid()
	  return if (pid == 0) {
		this.pid
	  } else pid
	}

	fun createProxyBinder(className: String?): Binder {
	  val stubClz = Class.forName(className)
	  val clazzName = stubClz.name
	  // Dots become underscores, for example a.b.IFoo maps to com.zenvolix.lib.generate.a_b_IFoo.
	  val generateClass = "com.zenvolix.lib.generate.${clazzName.replace(".", "_")}"
	  // A missing generated class makes loadClass throw out to the caller, since this step is
	  // outside the runCatching.
	  val clz = GeneratedClasses.classLoader().loadClass(generateClass)
	  val binderObj = GeneratedClasses.factory.create(clz) as Binder

	  // Set the interface descriptor for the Binder object where the LG window manager interface exists
		  runCatching {
			if (stubClz.name == "android.view.IWindowManager") {
			  // Throws when the LG extension class is absent, so runCatching skips the descriptor
			  // rewrite and the binder keeps its generated descriptor.
			  Class.forName("com.lge.view.IWindowManagerEx")
			  ReflectAccessor.onClass(Binder::class.java)
				.field("mDescriptor")
				.set(binderObj, "com.lge.view.IWindowManagerEx")
			  val classLoader = ReflectAccessor::class.java.classLoader
			  val stubReflector = try {
				ReflectAccessor.onClass(Class.forName("android.view.IWindowManager\$Stub", true, classLoader))
			  } catch (e: Throwable) {
				throw Exception("Oops!", e)
			  }
			  stubReflector
					.field("DESCRIPTOR")
					.set(binderObj, "com.lge.view.IWindowManagerEx")
			}
		  }.onFailure {

		  }

	  return binderObj
	}

	fun asInterfaceOf(iBinder: IBinder, s: String?): IInterface? {
		  if (s == null) return null
		  // Tries the nested Stub first, for example android.os.IFoo becomes android.os.IFoo$Stub;
		  // each failed attempt is swallowed and the next one runs.
		  val dummyClzName = "$s\$Stub"
		  runCatching {
			val dummyClz = Class.forName(dummyClzName)
			val asInterfaceM = dummyClz.getDeclaredMethod("asInterface", IBinder::class.java)
			asInterfaceM.invoke(null, iBinder) as IInterface
		  }.onSuccess { return it }
		  runCatching {
			val clazz = Class.forName(s)
			val method = clazz.getDeclaredMethod("asInterface", IBinder::class.java)
			method.invoke(null, iBinder) as IInterface
		  }.onSuccess { return it }

		  // Fall back to ActivityManagerNative for IActivityManager
		  if (s == "android.app.IActivityManager") {
			runCatching {
			  val clz = Class.forName("android.app.ActivityManagerNative")
			  val dummyMeth = clz.getDeclaredMethod("asInterface", IBinder::class.java)
			  dummyMeth.invoke(null, iBinder) as IInterface
			}.onSuccess { return it }
			  .onFailure { it.printStackTrace() }
		  }
		  // Reached when the lookups above failed, or the name was not IActivityManager.
		  return null
	}
}
