/*
 * Keeps a process-wide list of activities that register themselves, so finishAll can close every
 * listed one not already finishing and then empty the list.
 */
package com.jalmenix.dualopen.app.pinyin

import android.app.Activity
import java.util.ArrayList

object ActivityCollector {

    private val activities: MutableList<Activity> = ArrayList()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }
}
