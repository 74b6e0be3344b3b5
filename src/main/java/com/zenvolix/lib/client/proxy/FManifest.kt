/*
 * Builds the host-side names that stand in for a guest app's components (process names, provider
 * authorities, activity, service and receiver class names) and tests whether a given string is one
 * of them. The two activity pickers read the task stack from the ActivityRecord and choose a stub
 * index by launch mode, which can advance the stack's counter or allocate an index. They then
 * format a class name from launch mode, client pid and index. Landscape names are checked against
 * the host's package manager and fall back to the portrait stub when unresolvable. The other
 * members only concatenate or match strings.
 */
package com.zenvolix.lib.client.proxy

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import com.zenvolix.lib.FCore
import unnamed.ActivityRecord
import unnamed.FUtils.log
import java.util.Locale

object FManifest {
  /**
   * Equals the number of ProxyContentProvider subclasses, P0 to P49.
   */
  const val FREE_COUNT: Int = 50

  /**
   * Reflects over Intent's static int fields named FLAG_ACTIVITY* and logs the name of each one
   * whose bits overlap flags; it returns nothing.
   */
  fun checkFlags(flags: Int) {
    for (f in Intent::class.java.declaredFields) {
      if (f.name.startsWith("FLAG_ACTIVITY") && f.type == Int::class.javaPrimitiveType) {
        f.isAccessible = true
        val otherFlag = f.get(null) as Int
        // Infix `and` binds tighter than `!=`, so this tests (otherFlag and flags) != 0.
        if (otherFlag and flags != 0) {
          log("ActivityStack", "has ${f.name}")
        }
      }
    }
  }

  fun getProcessName(index: Int): String {
    // Index 4 gives "<hostPkg>:sc4".
    return "${FCore.getHostPkg()}:sc${index}"
  }

  fun getProxyActivity(
    intent: Intent,
    activityInfo: ActivityInfo,
    clientPid: Int,
    activityRecord: ActivityRecord
  ): String {
    var stubId = 0
    val appTaskStack = activityRecord.stack()
    val topAct = appTaskStack.topRecord()
    val isLandscape = activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    // With no top record, or when this record's component is already on top, index 0 is used. In
    // the else branch topAct is smart-cast to non-null.
    stubId = if (topAct == null
      || activityRecord.intent().component.let { it != null && it == topAct.component() }
    ) {
      0
    } else {
      when (activityInfo.launchMode) {
        ActivityInfo.LAUNCH_SINGLE_TASK -> {
          val record = appTaskStack.findSingleTask(activityRecord.intent())
          if (record != null) {
            // An existing single-task record returns its component's class name directly, skipping
            // name formatting and the landscape check; `!!` throws if that component is null.
            return record.component!!.className
          } else {
            appTaskStack.findLeastUsedIndex()
          }
        }
        ActivityInfo.LAUNCH_SINGLE_TOP -> {
          var hasRecord = false
          var takenIndex = 0
          // Reuses the first index the stack reports as taken for this activity; if none is found,
          // takenIndex stays 0.
          for (i in 0 until ProxyActivity.SINGLE_TOP_INDEX) {
            if (appTaskStack.isTaken(activityInfo, i)) {
              hasRecord = true
              takenIndex = i
              break
            }
          }
          // Only when nothing was taken and the top record is also single-top does the stack's
          // counter cycle. Counter 1 becomes 2, and counter 3 resets to 0, so successive values
          // run 1, 2, 3, 0.
          if (!hasRecord && topAct.info().launchMode == activityInfo.launchMode) {
            // cycle through the single-top stubs, wrapping back to the first one
            if (appTaskStack.counter == 3) {
              appTaskStack.counter = 0
              0
            } else {
              ++appTaskStack.counter
            }
          } else {
            takenIndex
          }
        }
        ActivityInfo.LAUNCH_MULTIPLE -> {
          // Without FLAG_ACTIVITY_SINGLE_TOP every standard launch gets a freshly allocated index;
          // with it, an index already holding this activity is reused unless none exists and the
          // top record shares the launch mode.
          if ((intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            var hasRecord = false
            var recordIndex = 0
            for (i in 0 until ProxyActivity.STANDARD_TOP_INDEX) {
              if (appTaskStack.hasRecord(activityInfo, i)) {
                hasRecord = true
                recordIndex = i
                break
              }
            }
            if (!hasRecord && topAct.info().launchMode == activityInfo.launchMode) appTaskStack.allocateIndex() else recordIndex
          } else {
            appTaskStack.allocateIndex()
          }
        }
        else -> 0
      }
    }

    // Any launch mode outside the three handled ones overrides the computed stubId with -1 here.
    // The `when` above must therefore run first.
    val typeName = when (activityInfo.launchMode) {
      ActivityInfo.LAUNCH_SINGLE_TASK -> "SingleTask"
      ActivityInfo.LAUNCH_SINGLE_TOP -> "SingleTop"
      ActivityInfo.LAUNCH_MULTIPLE -> "Standard"
      else -> {
        // any other launch mode uses a stub without an index
        stubId = -1
        if (activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) "SingleInstance" else "Standard"
      }
    }.let {
      if (isLandscape) {
        "LS_$it"
      } else {
        it
      }
    }
    // Standard, pid 3, index 2 gives "...ProxyActivity$StandardP3_2". Single-instance, pid 3 gives
    // "...ProxyActivity$SingleInstanceP3". Landscape inserts "LS_" before the type name.
    val stubName =
      if (stubId == -1) {
        String.format(
          Locale.CHINA,
          "com.zenvolix.lib.client.proxy.ProxyActivity\$$typeName" + "P%d",
          clientPid
        )
      } else {
        String.format(
          Locale.CHINA,
          "com.zenvolix.lib.client.proxy.ProxyActivity\$$typeName" + "P%d_%d",
          clientPid,
          stubId
        )
      }

    // The landscape variant is used only if the host package resolves it. Otherwise removing "LS_"
    // yields the portrait stub name. This local intent shadows the parameter.
    if (isLandscape) {
      val intent = Intent()
      intent.component = ComponentName(FCore.getHostPkg(), stubName)
      val isUnresolved = FCore.get().packageManager.resolveActivity(intent, 0) == null
      if (isUnresolved) {
        return stubName.replace("LS_", "")
      }
    }
    return stubName
  }

  fun getProxyAuthorities(index: Int): String {
    // Index 7 gives "<hostPkg>.proxy_content_provider_7".
    return String.format(
      Locale.CHINA, "%s.proxy_content_provider_%d",
      FCore.getHostPkg(), index
    )
  }

  val proxyFileProvider: String
    get() = FCore.getHostPkg() + ".fv.FileProvider"

  fun getProxyPendingActivity(clientPid: Int): String {
    return String.format(Locale.CHINA, "com.zenvolix.lib.client.proxy.ProxyPendingActivity\$" + "P%d", clientPid)
  }

  fun getProxyPendingService(): String {
    return String.format(Locale.CHINA, "com.zenvolix.lib.client.proxy.ProxyPendingService")
  }

  fun getProxyReceiver(): String {
    return FCore.getHostPkg() + ".stub_receiver"
  }

  /**
   * 透明activity代理
   */
  fun getProxyTransparentActivity(
    intent: Intent,
    activityInfo: ActivityInfo,
    clientPid: Int,
    activityRecord: ActivityRecord
  ): String {
    var stubId = 0
    val appTaskStack = activityRecord.stack()
    val topAct = appTaskStack.topRecord()
    val isLandscape = activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        || activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    // Follows the same selection as getProxyActivity, but both index scans stop at a literal 4 and
    // names use the ProxyTransparentActivity prefix.
    stubId = if (topAct == null
      || activityRecord.intent().component.let { it != null && it == topAct.component() }
    ) {
      0
    } else {
      when (activityInfo.launchMode) {
        ActivityInfo.LAUNCH_SINGLE_TASK -> {
          val record = appTaskStack.findSingleTask(activityRecord.intent())
          if (record != null) {
            return record.component!!.className
          } else {
            appTaskStack.findLeastUsedIndex()
          }
        }
        ActivityInfo.LAUNCH_SINGLE_TOP -> {
          var hasRecord = false
          var takenIndex = 0
          for (i in 0 until 4) {
            if (appTaskStack.isTaken(activityInfo, i)) {
              hasRecord = true
              takenIndex = i
              break
            }
          }
          if (!hasRecord && topAct.info().launchMode == activityInfo.launchMode) {
            // cycle through the single-top stubs, wrapping back to the first one
            if (appTaskStack.counter == 3) {
              appTaskStack.counter = 0
              0
            } else {
              ++appTaskStack.counter
            }
          } else {
            takenIndex
          }
        }
        ActivityInfo.LAUNCH_MULTIPLE -> {
          if ((intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            var hasRecord = false
            var recordIndex = 0
            for (i in 0 until 4) {
              if (appTaskStack.hasRecord(activityInfo, i)) {
                hasRecord = true
                recordIndex = i
                break
              }
            }
            if (!hasRecord && topAct.info().launchMode == activityInfo.launchMode) appTaskStack.allocateIndex() else recordIndex
          } else {
            appTaskStack.allocateIndex()
          }
        }
        else -> 0
      }
    }

    val typeName = when (activityInfo.launchMode) {
      ActivityInfo.LAUNCH_SINGLE_TASK -> "SingleTask"
      ActivityInfo.LAUNCH_SINGLE_TOP -> "SingleTop"
      ActivityInfo.LAUNCH_MULTIPLE -> "Standard"
      else -> {
        // any other launch mode uses a stub without an index
        stubId = -1
        if (activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) "SingleInstance" else "Standard"
      }
    }.let {
      if (isLandscape) {
        "LS_$it"
      } else {
        it
      }
    }
    // Pid 3, single-top, index 1 gives "...ProxyTransparentActivity$SingleTopP3_1".
    val stubName =
      if (stubId == -1) {
        String.format(
          Locale.CHINA,
          "com.zenvolix.lib.client.proxy.ProxyTransparentActivity\$$typeName" + "P%d",
          clientPid
        )
      } else {
        String.format(
          Locale.CHINA,
          "com.zenvolix.lib.client.proxy.ProxyTransparentActivity\$$typeName" + "P%d_%d",
          clientPid,
          stubId
        )
      }

    if (isLandscape) {
      val intent = Intent()
      intent.component = ComponentName(FCore.getHostPkg(), stubName)
      val isUnresolved = FCore.get().packageManager.resolveActivity(intent, 0) == null
      if (isUnresolved) {
        return stubName.replace("LS_", "")
      }
    }
    return stubName
  }

  fun getSystemProvider(): String {
    return "content://" + FCore.get().hostPackageName + ".SystemManagerProvider"
  }

  fun getSystemProviderAuth(): String {
    return FCore.get().hostPackageName + ".SystemManagerProvider"
  }

  fun isProxy(msg: String): Boolean {
    // Matches either the exact system provider URI or any string containing the proxy authority
    // infix, so a full content URI built on a proxy authority also matches.
    return getSystemProvider() == msg || msg.contains("proxy_content_provider_")
  }

  fun isProxyActivity(activityName: String): Boolean {
    // Any name under the proxy package that contains "Activity" matches, including pending and
    // transparent proxy activities.
    return activityName.contains("com.zenvolix.lib.client.proxy.") && activityName.contains("Activity")
  }

  fun isProxyPendingActivity(activityName: String): Boolean {
    return activityName.contains("com.zenvolix.lib.client.proxy.") &&
        activityName.contains("ProxyPendingActivity")
  }

  fun getProxyJobService(): String {
    return "com.zenvolix.lib.client.proxy.ProxyJobService"
  }
}
