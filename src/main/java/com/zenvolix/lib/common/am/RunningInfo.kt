package com.zenvolix.lib.common.am

import android.app.ActivityManager

/** A box app's processes, as the activity manager answers getRunningAppProcesses. */
class RunningAppProcesses(@JvmField var mAppProcessInfoList: List<ActivityManager.RunningAppProcessInfo>?)

/** A box app's running services, as the activity manager answers getServices. */
class RunningServices(@JvmField var mRunningServiceInfoList: List<ActivityManager.RunningServiceInfo>?)
