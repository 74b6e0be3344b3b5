/*
 * Sends each launch on to another activity. Whichever subclass the platform starts, onCreate
 * builds a ProxyActivityRecord from the launching intent, marks itself finished, and starts the
 * record's target intent if there is one. Before that start, it installs hooks through HookSetup.
 * When the record carries ActivityInfo and FActivityThread reports it is not bound, it also asks
 * the ActivityManagerHolder service to run initProcess for the target's package, process name and
 * the record's user. The many nested subclasses add no code, so they differ only by class name and
 * all run this same onCreate.
 */
package com.zenvolix.lib.client.proxy

import android.app.Activity
import android.os.Bundle
import com.zenvolix.lib.client.proxy.record.ProxyActivityRecord
import unnamed.ActivityManagerHolder
import unnamed.FActivityThread
import unnamed.FUtils
import unnamed.HookSetup

/**
 * Declared open so the nested classes below can extend it. The class holds no fields, so no
 * subclass instance carries state beyond what Activity itself keeps. Because it is not abstract,
 * ProxyActivity itself can also be instantiated and behaves exactly like its subclasses.
 */
open class ProxyActivity : Activity() {

    /**
     * Ignores savedInstanceState. Neither the superclass call nor the rest of the method reads it,
     * so a recreation after process death acts like a fresh launch driven only by getIntent().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the bundle means Activity restores no saved view or fragment
        // state into this instance, which never sets a content view anyway.
        super.onCreate(null)
        // Logs under the shared TAG before any other work, so a failure later in this method still
        // leaves this line in the log for the failing launch.
        FUtils.log(TAG, "onCreate")
        // finish() only asks for the activity to end; the statements after it still run. Called
        // inside onCreate, it makes the platform destroy the activity once onCreate returns,
        // without starting or resuming it, so this screen never shows. It runs even when target
        // turns out null, so every launch ends with this instance gone.
        finish()
        // Runs on every creation, before the record is built and before any start call; no result
        // is checked. An exception here ends onCreate with the activity already finished and
        // nothing launched.
        HookSetup.install()
        // The record comes only from the intent that launched this particular subclass. onCreate
        // performs no checks of its own on that intent first, so any validation rests inside
        // ProxyActivityRecord.create.
        val proxyActivityRecord = ProxyActivityRecord.create(intent)
        // mTarget is handed to Activity.startActivity, so it is an Intent. Null means the record
        // had nothing to launch: the method then ends having only logged, finished and installed
        // hooks.
        val target = proxyActivityRecord.mTarget
        // Used only to supply packageName and processName to initProcess; it never alters target.
        val activityInfo = proxyActivityRecord.mActivityInfo
        // Worked cases: if target and activityInfo are set and FActivityThread is unbound,
        // initProcess runs, then startActivity. If target is set but activityInfo is null, only
        // startActivity runs. If target is null, neither call happens.
        if (target != null) {
            //重新启动
            if(activityInfo!=null && !FActivityThread.isBound()){
                // Called before startActivity, so whatever it prepares for that package, process
                // name and user is requested ahead of the target launch. Once FActivityThread
                // reports bound, later launches skip straight to startActivity. mUserId is passed
                // through unchanged from the same record.
                ActivityManagerHolder.getService().initProcess(activityInfo.packageName,
                    activityInfo.processName,proxyActivityRecord.mUserId)
            }
            // Launched from this already-finishing activity, so it starts from this activity's
            // context and, unless the intent's own flags say otherwise, into its task. If the
            // intent resolves to no activity, Activity.startActivity throws
            // ActivityNotFoundException, and nothing here catches it.
            startActivity(target)
        }
    }

    /**
     * Kotlin companion members belong to the outer class, so every nested subclass shares these
     * same values.
     */
    companion object {
        /**
         * All three index constants hold 4. That equals the four numbered slots, _0 to _3, that
         * each launch-mode group has in every block below.
         */
        const val STANDARD_TOP_INDEX = 4
        const val SINGLE_TOP_INDEX = 4
        const val SINGLE_TASK_INDEX = 4
        /**
         * Private, and read only by the log call in onCreate, so every subclass logs under this
         * one tag whatever its own class name.
         */
        private const val TAG = "ProxyActivity"
    }

    /**
     * Each nested class here is a Kotlin nested (not inner) class with an implicit public
     * no-argument constructor and an empty body. The platform can therefore instantiate it by
     * name, and it runs ProxyActivity.onCreate unchanged. Its JVM binary name has the form
     * ProxyActivity$StandardP0_0, and that is the name any declaration or explicit component must
     * use.
     */
    class StandardP0_0 : ProxyActivity()

    /**
     * Each LS_ class sits beside its plain twin with identical code. Nothing in this file tells
     * LS_StandardP0_0 apart from StandardP0_0 except the name.
     */
    class LS_StandardP0_0 : ProxyActivity()

    class StandardP0_1 : ProxyActivity()

    class LS_StandardP0_1 : ProxyActivity()

    class StandardP0_2 : ProxyActivity()

    class LS_StandardP0_2 : ProxyActivity()

    class StandardP0_3 : ProxyActivity()

    class LS_StandardP0_3 : ProxyActivity()


    /**
     * The SingleTop, SingleTask and SingleInstance names carry no launch mode by themselves. In
     * this file they are ordinary subclasses, so any launch-mode difference can come only from how
     * each class is declared to the platform.
     */
    class SingleTopP0_0 : ProxyActivity()

    class LS_SingleTopP0_0 : ProxyActivity()

    class SingleTopP0_1 : ProxyActivity()

    class LS_SingleTopP0_1 : ProxyActivity()

    class SingleTopP0_2 : ProxyActivity()

    class LS_SingleTopP0_2 : ProxyActivity()

    class SingleTopP0_3 : ProxyActivity()

    class LS_SingleTopP0_3 : ProxyActivity()


    /**
     * The slot suffix restarts at _0 for each group, so StandardP0_0, SingleTopP0_0 and
     * SingleTaskP0_0 are three separate classes sharing a suffix.
     */
    class SingleTaskP0_0 : ProxyActivity()

    class LS_SingleTaskP0_0 : ProxyActivity()

    class SingleTaskP0_1 : ProxyActivity()

    class LS_SingleTaskP0_1 : ProxyActivity()

    class SingleTaskP0_2 : ProxyActivity()

    class LS_SingleTaskP0_2 : ProxyActivity()

    class SingleTaskP0_3 : ProxyActivity()

    class LS_SingleTaskP0_3 : ProxyActivity()


    /**
     * Each block has exactly one SingleInstance class, with no numbered slot and no LS_ twin,
     * unlike the other three groups. It closes the block as its 25th member.
     */
    class SingleInstanceP0 : ProxyActivity()


    /**
     * Block P1 has the same shape as P0: eight Standard, eight SingleTop and eight SingleTask
     * classes counting LS_ twins, plus one SingleInstance. That makes 25 per block and 50
     * subclasses so far.
     */
    class StandardP1_0 : ProxyActivity()

    class LS_StandardP1_0 : ProxyActivity()

    class StandardP1_1 : ProxyActivity()

    class LS_StandardP1_1 : ProxyActivity()

    class StandardP1_2 : ProxyActivity()

    class LS_StandardP1_2 : ProxyActivity()

    class StandardP1_3 : ProxyActivity()

    class LS_StandardP1_3 : ProxyActivity()


    class SingleTopP1_0 : ProxyActivity()

    class LS_SingleTopP1_0 : ProxyActivity()

    class SingleTopP1_1 : ProxyActivity()

    class LS_SingleTopP1_1 : ProxyActivity()

    class SingleTopP1_2 : ProxyActivity()

    class LS_SingleTopP1_2 : ProxyActivity()

    class SingleTopP1_3 : ProxyActivity()

    class LS_SingleTopP1_3 : ProxyActivity()


    class SingleTaskP1_0 : ProxyActivity()

    class LS_SingleTaskP1_0 : ProxyActivity()

    class SingleTaskP1_1 : ProxyActivity()

    class LS_SingleTaskP1_1 : ProxyActivity()

    class SingleTaskP1_2 : ProxyActivity()

    class LS_SingleTaskP1_2 : ProxyActivity()

    class SingleTaskP1_3 : ProxyActivity()

    class LS_SingleTaskP1_3 : ProxyActivity()


    class SingleInstanceP1 : ProxyActivity()


    /**
     * Block P2 brings the running total to 75. Like every block it only adds names, so any change
     * to launch behaviour belongs in ProxyActivity.onCreate, not here.
     */
    class StandardP2_0 : ProxyActivity()

    class LS_StandardP2_0 : ProxyActivity()

    class StandardP2_1 : ProxyActivity()

    class LS_StandardP2_1 : ProxyActivity()

    class StandardP2_2 : ProxyActivity()

    class LS_StandardP2_2 : ProxyActivity()

    class StandardP2_3 : ProxyActivity()

    class LS_StandardP2_3 : ProxyActivity()


    class SingleTopP2_0 : ProxyActivity()

    class LS_SingleTopP2_0 : ProxyActivity()

    class SingleTopP2_1 : ProxyActivity()

    class LS_SingleTopP2_1 : ProxyActivity()

    class SingleTopP2_2 : ProxyActivity()

    class LS_SingleTopP2_2 : ProxyActivity()

    class SingleTopP2_3 : ProxyActivity()

    class LS_SingleTopP2_3 : ProxyActivity()


    class SingleTaskP2_0 : ProxyActivity()

    class LS_SingleTaskP2_0 : ProxyActivity()

    class SingleTaskP2_1 : ProxyActivity()

    class LS_SingleTaskP2_1 : ProxyActivity()

    class SingleTaskP2_2 : ProxyActivity()

    class LS_SingleTaskP2_2 : ProxyActivity()

    class SingleTaskP2_3 : ProxyActivity()

    class LS_SingleTaskP2_3 : ProxyActivity()


    class SingleInstanceP2 : ProxyActivity()


    /**
     * Block P3 brings the total to 100. Renaming any of these classes changes its binary name, so
     * anything that still launches or declares it under the old name no longer finds it.
     */
    class StandardP3_0 : ProxyActivity()

    class LS_StandardP3_0 : ProxyActivity()

    class StandardP3_1 : ProxyActivity()

    class LS_StandardP3_1 : ProxyActivity()

    class StandardP3_2 : ProxyActivity()

    class LS_StandardP3_2 : ProxyActivity()

    class StandardP3_3 : ProxyActivity()

    class LS_StandardP3_3 : ProxyActivity()


    class SingleTopP3_0 : ProxyActivity()

    class LS_SingleTopP3_0 : ProxyActivity()

    class SingleTopP3_1 : ProxyActivity()

    class LS_SingleTopP3_1 : ProxyActivity()

    class SingleTopP3_2 : ProxyActivity()

    class LS_SingleTopP3_2 : ProxyActivity()

    class SingleTopP3_3 : ProxyActivity()

    class LS_SingleTopP3_3 : ProxyActivity()


    class SingleTaskP3_0 : ProxyActivity()

    class LS_SingleTaskP3_0 : ProxyActivity()

    class SingleTaskP3_1 : ProxyActivity()

    class LS_SingleTaskP3_1 : ProxyActivity()

    class SingleTaskP3_2 : ProxyActivity()

    class LS_SingleTaskP3_2 : ProxyActivity()

    class SingleTaskP3_3 : ProxyActivity()

    class LS_SingleTaskP3_3 : ProxyActivity()


    class SingleInstanceP3 : ProxyActivity()


    /**
     * Block P4 brings the total to 125. Slot suffixes still run only from _0 to _3 and never reach
     * the value 4 held by the companion constants.
     */
    class StandardP4_0 : ProxyActivity()

    class LS_StandardP4_0 : ProxyActivity()

    class StandardP4_1 : ProxyActivity()

    class LS_StandardP4_1 : ProxyActivity()

    class StandardP4_2 : ProxyActivity()

    class LS_StandardP4_2 : ProxyActivity()

    class StandardP4_3 : ProxyActivity()

    class LS_StandardP4_3 : ProxyActivity()


    class SingleTopP4_0 : ProxyActivity()

    class LS_SingleTopP4_0 : ProxyActivity()

    class SingleTopP4_1 : ProxyActivity()

    class LS_SingleTopP4_1 : ProxyActivity()

    class SingleTopP4_2 : ProxyActivity()

    class LS_SingleTopP4_2 : ProxyActivity()

    class SingleTopP4_3 : ProxyActivity()

    class LS_SingleTopP4_3 : ProxyActivity()


    class SingleTaskP4_0 : ProxyActivity()

    class LS_SingleTaskP4_0 : ProxyActivity()

    class SingleTaskP4_1 : ProxyActivity()

    class LS_SingleTaskP4_1 : ProxyActivity()

    class SingleTaskP4_2 : ProxyActivity()

    class LS_SingleTaskP4_2 : ProxyActivity()

    class SingleTaskP4_3 : ProxyActivity()

    class LS_SingleTaskP4_3 : ProxyActivity()


    class SingleInstanceP4 : ProxyActivity()


    /**
     * Block P5 brings the total to 150. Each launch builds a fresh ProxyActivityRecord from its
     * own intent, so two of these classes started together share no state through this file.
     */
    class StandardP5_0 : ProxyActivity()

    class LS_StandardP5_0 : ProxyActivity()

    class StandardP5_1 : ProxyActivity()

    class LS_StandardP5_1 : ProxyActivity()

    class StandardP5_2 : ProxyActivity()

    class LS_StandardP5_2 : ProxyActivity()

    class StandardP5_3 : ProxyActivity()

    class LS_StandardP5_3 : ProxyActivity()


    class SingleTopP5_0 : ProxyActivity()

    class LS_SingleTopP5_0 : ProxyActivity()

    class SingleTopP5_1 : ProxyActivity()

    class LS_SingleTopP5_1 : ProxyActivity()

    class SingleTopP5_2 : ProxyActivity()

    class LS_SingleTopP5_2 : ProxyActivity()

    class SingleTopP5_3 : ProxyActivity()

    class LS_SingleTopP5_3 : ProxyActivity()


    class SingleTaskP5_0 : ProxyActivity()

    class LS_SingleTaskP5_0 : ProxyActivity()

    class SingleTaskP5_1 : ProxyActivity()

    class LS_SingleTaskP5_1 : ProxyActivity()

    class SingleTaskP5_2 : ProxyActivity()

    class LS_SingleTaskP5_2 : ProxyActivity()

    class SingleTaskP5_3 : ProxyActivity()

    class LS_SingleTaskP5_3 : ProxyActivity()


    class SingleInstanceP5 : ProxyActivity()


    /**
     * Block P6 brings the total to 175. Because onCreate calls finish() at once, each instance
     * lives only through one onCreate call before the platform destroys it.
     */
    class StandardP6_0 : ProxyActivity()

    class LS_StandardP6_0 : ProxyActivity()

    class StandardP6_1 : ProxyActivity()

    class LS_StandardP6_1 : ProxyActivity()

    class StandardP6_2 : ProxyActivity()

    class LS_StandardP6_2 : ProxyActivity()

    class StandardP6_3 : ProxyActivity()

    class LS_StandardP6_3 : ProxyActivity()


    class SingleTopP6_0 : ProxyActivity()

    class LS_SingleTopP6_0 : ProxyActivity()

    class SingleTopP6_1 : ProxyActivity()

    class LS_SingleTopP6_1 : ProxyActivity()

    class SingleTopP6_2 : ProxyActivity()

    class LS_SingleTopP6_2 : ProxyActivity()

    class SingleTopP6_3 : ProxyActivity()

    class LS_SingleTopP6_3 : ProxyActivity()


    class SingleTaskP6_0 : ProxyActivity()

    class LS_SingleTaskP6_0 : ProxyActivity()

    class SingleTaskP6_1 : ProxyActivity()

    class LS_SingleTaskP6_1 : ProxyActivity()

    class SingleTaskP6_2 : ProxyActivity()

    class LS_SingleTaskP6_2 : ProxyActivity()

    class SingleTaskP6_3 : ProxyActivity()

    class LS_SingleTaskP6_3 : ProxyActivity()


    class SingleInstanceP6 : ProxyActivity()


    /**
     * Block P7 brings the total to 200. Within every block the order is Standard, SingleTop, then
     * SingleTask, each plain/LS_ pair interleaved by slot, then the single SingleInstance class.
     */
    class StandardP7_0 : ProxyActivity()

    class LS_StandardP7_0 : ProxyActivity()

    class StandardP7_1 : ProxyActivity()

    class LS_StandardP7_1 : ProxyActivity()

    class StandardP7_2 : ProxyActivity()

    class LS_StandardP7_2 : ProxyActivity()

    class StandardP7_3 : ProxyActivity()

    class LS_StandardP7_3 : ProxyActivity()


    class SingleTopP7_0 : ProxyActivity()

    class LS_SingleTopP7_0 : ProxyActivity()

    class SingleTopP7_1 : ProxyActivity()

    class LS_SingleTopP7_1 : ProxyActivity()

    class SingleTopP7_2 : ProxyActivity()

    class LS_SingleTopP7_2 : ProxyActivity()

    class SingleTopP7_3 : ProxyActivity()

    class LS_SingleTopP7_3 : ProxyActivity()


    class SingleTaskP7_0 : ProxyActivity()

    class LS_SingleTaskP7_0 : ProxyActivity()

    class SingleTaskP7_1 : ProxyActivity()

    class LS_SingleTaskP7_1 : ProxyActivity()

    class SingleTaskP7_2 : ProxyActivity()

    class LS_SingleTaskP7_2 : ProxyActivity()

    class SingleTaskP7_3 : ProxyActivity()

    class LS_SingleTaskP7_3 : ProxyActivity()


    class SingleInstanceP7 : ProxyActivity()


    /**
     * Block P8 brings the total to 225. None of these overrides onCreate, so HookSetup.install
     * runs for a launch through this block exactly as for block P0.
     */
    class StandardP8_0 : ProxyActivity()

    class LS_StandardP8_0 : ProxyActivity()

    class StandardP8_1 : ProxyActivity()

    class LS_StandardP8_1 : ProxyActivity()

    class StandardP8_2 : ProxyActivity()

    class LS_StandardP8_2 : ProxyActivity()

    class StandardP8_3 : ProxyActivity()

    class LS_StandardP8_3 : ProxyActivity()


    class SingleTopP8_0 : ProxyActivity()

    class LS_SingleTopP8_0 : ProxyActivity()

    class SingleTopP8_1 : ProxyActivity()

    class LS_SingleTopP8_1 : ProxyActivity()

    class SingleTopP8_2 : ProxyActivity()

    class LS_SingleTopP8_2 : ProxyActivity()

    class SingleTopP8_3 : ProxyActivity()

    class LS_SingleTopP8_3 : ProxyActivity()


    class SingleTaskP8_0 : ProxyActivity()

    class LS_SingleTaskP8_0 : ProxyActivity()

    class SingleTaskP8_1 : ProxyActivity()

    class LS_SingleTaskP8_1 : ProxyActivity()

    class SingleTaskP8_2 : ProxyActivity()

    class LS_SingleTaskP8_2 : ProxyActivity()

    class SingleTaskP8_3 : ProxyActivity()

    class LS_SingleTaskP8_3 : ProxyActivity()


    class SingleInstanceP8 : ProxyActivity()


    /**
     * Block P9 brings the total to 250, ten full blocks of 25.
     */
    class StandardP9_0 : ProxyActivity()

    class LS_StandardP9_0 : ProxyActivity()

    class StandardP9_1 : ProxyActivity()

    class LS_StandardP9_1 : ProxyActivity()

    class StandardP9_2 : ProxyActivity()

    class LS_StandardP9_2 : ProxyActivity()

    class StandardP9_3 : ProxyActivity()

    class LS_StandardP9_3 : ProxyActivity()


    class SingleTopP9_0 : ProxyActivity()

    class LS_SingleTopP9_0 : ProxyActivity()

    class SingleTopP9_1 : ProxyActivity()

    class LS_SingleTopP9_1 : ProxyActivity()

    class SingleTopP9_2 : ProxyActivity()

    class LS_SingleTopP9_2 : ProxyActivity()

    class SingleTopP9_3 : ProxyActivity()

    class LS_SingleTopP9_3 : ProxyActivity()


    class SingleTaskP9_0 : ProxyActivity()

    class LS_SingleTaskP9_0 : ProxyActivity()

    class SingleTaskP9_1 : ProxyActivity()

    class LS_SingleTaskP9_1 : ProxyActivity()

    class SingleTaskP9_2 : ProxyActivity()

    class LS_SingleTaskP9_2 : ProxyActivity()

    class SingleTaskP9_3 : ProxyActivity()

    class LS_SingleTaskP9_3 : ProxyActivity()


    class SingleInstanceP9 : ProxyActivity()


    /**
     * Block P10 brings the total to 275. Two-digit block numbers just extend the names:
     * StandardP10_0 and StandardP1_0 are distinct classes despite the shared prefix.
     */
    class StandardP10_0 : ProxyActivity()

    class LS_StandardP10_0 : ProxyActivity()

    class StandardP10_1 : ProxyActivity()

    class LS_StandardP10_1 : ProxyActivity()

    class StandardP10_2 : ProxyActivity()

    class LS_StandardP10_2 : ProxyActivity()

    class StandardP10_3 : ProxyActivity()

    class LS_StandardP10_3 : ProxyActivity()


    class SingleTopP10_0 : ProxyActivity()

    class LS_SingleTopP10_0 : ProxyActivity()

    class SingleTopP10_1 : ProxyActivity()

    class LS_SingleTopP10_1 : ProxyActivity()

    class SingleTopP10_2 : ProxyActivity()

    class LS_SingleTopP10_2 : ProxyActivity()

    class SingleTopP10_3 : ProxyActivity()

    class LS_SingleTopP10_3 : ProxyActivity()


    class SingleTaskP10_0 : ProxyActivity()

    class LS_SingleTaskP10_0 : ProxyActivity()

    class SingleTaskP10_1 : ProxyActivity()

    class LS_SingleTaskP10_1 : ProxyActivity()

    class SingleTaskP10_2 : ProxyActivity()

    class LS_SingleTaskP10_2 : ProxyActivity()

    class SingleTaskP10_3 : ProxyActivity()

    class LS_SingleTaskP10_3 : ProxyActivity()


    class SingleInstanceP10 : ProxyActivity()


    /**
     * Block P11 brings the total to 300. Launching LS_StandardP11_2 or StandardP11_2 runs the same
     * code, so only the intent each receives can make the outcomes differ.
     */
    class StandardP11_0 : ProxyActivity()

    class LS_StandardP11_0 : ProxyActivity()

    class StandardP11_1 : ProxyActivity()

    class LS_StandardP11_1 : ProxyActivity()

    class StandardP11_2 : ProxyActivity()

    class LS_StandardP11_2 : ProxyActivity()

    class StandardP11_3 : ProxyActivity()

    class LS_StandardP11_3 : ProxyActivity()


    class SingleTopP11_0 : ProxyActivity()

    class LS_SingleTopP11_0 : ProxyActivity()

    class SingleTopP11_1 : ProxyActivity()

    class LS_SingleTopP11_1 : ProxyActivity()

    class SingleTopP11_2 : ProxyActivity()

    class LS_SingleTopP11_2 : ProxyActivity()

    class SingleTopP11_3 : ProxyActivity()

    class LS_SingleTopP11_3 : ProxyActivity()


    class SingleTaskP11_0 : ProxyActivity()

    class LS_SingleTaskP11_0 : ProxyActivity()

    class SingleTaskP11_1 : ProxyActivity()

    class LS_SingleTaskP11_1 : ProxyActivity()

    class SingleTaskP11_2 : ProxyActivity()

    class LS_SingleTaskP11_2 : ProxyActivity()

    class SingleTaskP11_3 : ProxyActivity()

    class LS_SingleTaskP11_3 : ProxyActivity()


    class SingleInstanceP11 : ProxyActivity()


    /**
     * Block P12 brings the total to 325. The record's mUserId, not the block number, is what
     * reaches initProcess.
     */
    class StandardP12_0 : ProxyActivity()

    class LS_StandardP12_0 : ProxyActivity()

    class StandardP12_1 : ProxyActivity()

    class LS_StandardP12_1 : ProxyActivity()

    class StandardP12_2 : ProxyActivity()

    class LS_StandardP12_2 : ProxyActivity()

    class StandardP12_3 : ProxyActivity()

    class LS_StandardP12_3 : ProxyActivity()


    class SingleTopP12_0 : ProxyActivity()

    class LS_SingleTopP12_0 : ProxyActivity()

    class SingleTopP12_1 : ProxyActivity()

    class LS_SingleTopP12_1 : ProxyActivity()

    class SingleTopP12_2 : ProxyActivity()

    class LS_SingleTopP12_2 : ProxyActivity()

    class SingleTopP12_3 : ProxyActivity()

    class LS_SingleTopP12_3 : ProxyActivity()


    class SingleTaskP12_0 : ProxyActivity()

    class LS_SingleTaskP12_0 : ProxyActivity()

    class SingleTaskP12_1 : ProxyActivity()

    class LS_SingleTaskP12_1 : ProxyActivity()

    class SingleTaskP12_2 : ProxyActivity()

    class LS_SingleTaskP12_2 : ProxyActivity()

    class SingleTaskP12_3 : ProxyActivity()

    class LS_SingleTaskP12_3 : ProxyActivity()


    class SingleInstanceP12 : ProxyActivity()


    /**
     * Block P13 brings the total to 350. onCreate never inspects the class name, so block number
     * and slot play no part at runtime inside this file.
     */
    class StandardP13_0 : ProxyActivity()

    class LS_StandardP13_0 : ProxyActivity()

    class StandardP13_1 : ProxyActivity()

    class LS_StandardP13_1 : ProxyActivity()

    class StandardP13_2 : ProxyActivity()

    class LS_StandardP13_2 : ProxyActivity()

    class StandardP13_3 : ProxyActivity()

    class LS_StandardP13_3 : ProxyActivity()


    class SingleTopP13_0 : ProxyActivity()

    class LS_SingleTopP13_0 : ProxyActivity()

    class SingleTopP13_1 : ProxyActivity()

    class LS_SingleTopP13_1 : ProxyActivity()

    class SingleTopP13_2 : ProxyActivity()

    class LS_SingleTopP13_2 : ProxyActivity()

    class SingleTopP13_3 : ProxyActivity()

    class LS_SingleTopP13_3 : ProxyActivity()


    class SingleTaskP13_0 : ProxyActivity()

    class LS_SingleTaskP13_0 : ProxyActivity()

    class SingleTaskP13_1 : ProxyActivity()

    class LS_SingleTaskP13_1 : ProxyActivity()

    class SingleTaskP13_2 : ProxyActivity()

    class LS_SingleTaskP13_2 : ProxyActivity()

    class SingleTaskP13_3 : ProxyActivity()

    class LS_SingleTaskP13_3 : ProxyActivity()


    class SingleInstanceP13 : ProxyActivity()


    /**
     * Block P14 brings the total to 375. SingleInstanceP14 closes it as its 25th member.
     */
    class StandardP14_0 : ProxyActivity()

    class LS_StandardP14_0 : ProxyActivity()

    class StandardP14_1 : ProxyActivity()

    class LS_StandardP14_1 : ProxyActivity()

    class StandardP14_2 : ProxyActivity()

    class LS_StandardP14_2 : ProxyActivity()

    class StandardP14_3 : ProxyActivity()

    class LS_StandardP14_3 : ProxyActivity()


    class SingleTopP14_0 : ProxyActivity()

    class LS_SingleTopP14_0 : ProxyActivity()

    class SingleTopP14_1 : ProxyActivity()

    class LS_SingleTopP14_1 : ProxyActivity()

    class SingleTopP14_2 : ProxyActivity()

    class LS_SingleTopP14_2 : ProxyActivity()

    class SingleTopP14_3 : ProxyActivity()

    class LS_SingleTopP14_3 : ProxyActivity()


    class SingleTaskP14_0 : ProxyActivity()

    class LS_SingleTaskP14_0 : ProxyActivity()

    class SingleTaskP14_1 : ProxyActivity()

    class LS_SingleTaskP14_1 : ProxyActivity()

    class SingleTaskP14_2 : ProxyActivity()

    class LS_SingleTaskP14_2 : ProxyActivity()

    class SingleTaskP14_3 : ProxyActivity()

    class LS_SingleTaskP14_3 : ProxyActivity()


    class SingleInstanceP14 : ProxyActivity()


    /**
     * Block P15 brings the total to 400, sixteen full blocks.
     */
    class StandardP15_0 : ProxyActivity()

    class LS_StandardP15_0 : ProxyActivity()

    class StandardP15_1 : ProxyActivity()

    class LS_StandardP15_1 : ProxyActivity()

    class StandardP15_2 : ProxyActivity()

    class LS_StandardP15_2 : ProxyActivity()

    class StandardP15_3 : ProxyActivity()

    class LS_StandardP15_3 : ProxyActivity()


    class SingleTopP15_0 : ProxyActivity()

    class LS_SingleTopP15_0 : ProxyActivity()

    class SingleTopP15_1 : ProxyActivity()

    class LS_SingleTopP15_1 : ProxyActivity()

    class SingleTopP15_2 : ProxyActivity()

    class LS_SingleTopP15_2 : ProxyActivity()

    class SingleTopP15_3 : ProxyActivity()

    class LS_SingleTopP15_3 : ProxyActivity()


    class SingleTaskP15_0 : ProxyActivity()

    class LS_SingleTaskP15_0 : ProxyActivity()

    class SingleTaskP15_1 : ProxyActivity()

    class LS_SingleTaskP15_1 : ProxyActivity()

    class SingleTaskP15_2 : ProxyActivity()

    class LS_SingleTaskP15_2 : ProxyActivity()

    class SingleTaskP15_3 : ProxyActivity()

    class LS_SingleTaskP15_3 : ProxyActivity()


    class SingleInstanceP15 : ProxyActivity()


    /**
     * Block P16 brings the total to 425. If FActivityThread already reports bound when one of
     * these starts, initProcess is skipped whichever block the class belongs to.
     */
    class StandardP16_0 : ProxyActivity()

    class LS_StandardP16_0 : ProxyActivity()

    class StandardP16_1 : ProxyActivity()

    class LS_StandardP16_1 : ProxyActivity()

    class StandardP16_2 : ProxyActivity()

    class LS_StandardP16_2 : ProxyActivity()

    class StandardP16_3 : ProxyActivity()

    class LS_StandardP16_3 : ProxyActivity()


    class SingleTopP16_0 : ProxyActivity()

    class LS_SingleTopP16_0 : ProxyActivity()

    class SingleTopP16_1 : ProxyActivity()

    class LS_SingleTopP16_1 : ProxyActivity()

    class SingleTopP16_2 : ProxyActivity()

    class LS_SingleTopP16_2 : ProxyActivity()

    class SingleTopP16_3 : ProxyActivity()

    class LS_SingleTopP16_3 : ProxyActivity()


    class SingleTaskP16_0 : ProxyActivity()

    class LS_SingleTaskP16_0 : ProxyActivity()

    class SingleTaskP16_1 : ProxyActivity()

    class LS_SingleTaskP16_1 : ProxyActivity()

    class SingleTaskP16_2 : ProxyActivity()

    class LS_SingleTaskP16_2 : ProxyActivity()

    class SingleTaskP16_3 : ProxyActivity()

    class LS_SingleTaskP16_3 : ProxyActivity()


    class SingleInstanceP16 : ProxyActivity()


    /**
     * Block P17 brings the total to 450. These nested classes are final by default, so unlike
     * ProxyActivity they cannot be extended further.
     */
    class StandardP17_0 : ProxyActivity()

    class LS_StandardP17_0 : ProxyActivity()

    class StandardP17_1 : ProxyActivity()

    class LS_StandardP17_1 : ProxyActivity()

    class StandardP17_2 : ProxyActivity()

    class LS_StandardP17_2 : ProxyActivity()

    class StandardP17_3 : ProxyActivity()

    class LS_StandardP17_3 : ProxyActivity()


    class SingleTopP17_0 : ProxyActivity()

    class LS_SingleTopP17_0 : ProxyActivity()

    class SingleTopP17_1 : ProxyActivity()

    class LS_SingleTopP17_1 : ProxyActivity()

    class SingleTopP17_2 : ProxyActivity()

    class LS_SingleTopP17_2 : ProxyActivity()

    class SingleTopP17_3 : ProxyActivity()

    class LS_SingleTopP17_3 : ProxyActivity()


    class SingleTaskP17_0 : ProxyActivity()

    class LS_SingleTaskP17_0 : ProxyActivity()

    class SingleTaskP17_1 : ProxyActivity()

    class LS_SingleTaskP17_1 : ProxyActivity()

    class SingleTaskP17_2 : ProxyActivity()

    class LS_SingleTaskP17_2 : ProxyActivity()

    class SingleTaskP17_3 : ProxyActivity()

    class LS_SingleTaskP17_3 : ProxyActivity()


    class SingleInstanceP17 : ProxyActivity()


    /**
     * Block P18 brings the total to 475.
     */
    class StandardP18_0 : ProxyActivity()

    class LS_StandardP18_0 : ProxyActivity()

    class StandardP18_1 : ProxyActivity()

    class LS_StandardP18_1 : ProxyActivity()

    class StandardP18_2 : ProxyActivity()

    class LS_StandardP18_2 : ProxyActivity()

    class StandardP18_3 : ProxyActivity()

    class LS_StandardP18_3 : ProxyActivity()


    class SingleTopP18_0 : ProxyActivity()

    class LS_SingleTopP18_0 : ProxyActivity()

    class SingleTopP18_1 : ProxyActivity()

    class LS_SingleTopP18_1 : ProxyActivity()

    class SingleTopP18_2 : ProxyActivity()

    class LS_SingleTopP18_2 : ProxyActivity()

    class SingleTopP18_3 : ProxyActivity()

    class LS_SingleTopP18_3 : ProxyActivity()


    class SingleTaskP18_0 : ProxyActivity()

    class LS_SingleTaskP18_0 : ProxyActivity()

    class SingleTaskP18_1 : ProxyActivity()

    class LS_SingleTaskP18_1 : ProxyActivity()

    class SingleTaskP18_2 : ProxyActivity()

    class LS_SingleTaskP18_2 : ProxyActivity()

    class SingleTaskP18_3 : ProxyActivity()

    class LS_SingleTaskP18_3 : ProxyActivity()


    class SingleInstanceP18 : ProxyActivity()


    /**
     * Block P19 brings the total to 500, twenty full blocks.
     */
    class StandardP19_0 : ProxyActivity()

    class LS_StandardP19_0 : ProxyActivity()

    class StandardP19_1 : ProxyActivity()

    class LS_StandardP19_1 : ProxyActivity()

    class StandardP19_2 : ProxyActivity()

    class LS_StandardP19_2 : ProxyActivity()

    class StandardP19_3 : ProxyActivity()

    class LS_StandardP19_3 : ProxyActivity()


    class SingleTopP19_0 : ProxyActivity()

    class LS_SingleTopP19_0 : ProxyActivity()

    class SingleTopP19_1 : ProxyActivity()

    class LS_SingleTopP19_1 : ProxyActivity()

    class SingleTopP19_2 : ProxyActivity()

    class LS_SingleTopP19_2 : ProxyActivity()

    class SingleTopP19_3 : ProxyActivity()

    class LS_SingleTopP19_3 : ProxyActivity()


    class SingleTaskP19_0 : ProxyActivity()

    class LS_SingleTaskP19_0 : ProxyActivity()

    class SingleTaskP19_1 : ProxyActivity()

    class LS_SingleTaskP19_1 : ProxyActivity()

    class SingleTaskP19_2 : ProxyActivity()

    class LS_SingleTaskP19_2 : ProxyActivity()

    class SingleTaskP19_3 : ProxyActivity()

    class LS_SingleTaskP19_3 : ProxyActivity()


    class SingleInstanceP19 : ProxyActivity()


    /**
     * Block P20 brings the total to 525. A launch whose record has no target still installs hooks
     * before ending, because HookSetup.install runs before the null check.
     */
    class StandardP20_0 : ProxyActivity()

    class LS_StandardP20_0 : ProxyActivity()

    class StandardP20_1 : ProxyActivity()

    class LS_StandardP20_1 : ProxyActivity()

    class StandardP20_2 : ProxyActivity()

    class LS_StandardP20_2 : ProxyActivity()

    class StandardP20_3 : ProxyActivity()

    class LS_StandardP20_3 : ProxyActivity()


    class SingleTopP20_0 : ProxyActivity()

    class LS_SingleTopP20_0 : ProxyActivity()

    class SingleTopP20_1 : ProxyActivity()

    class LS_SingleTopP20_1 : ProxyActivity()

    class SingleTopP20_2 : ProxyActivity()

    class LS_SingleTopP20_2 : ProxyActivity()

    class SingleTopP20_3 : ProxyActivity()

    class LS_SingleTopP20_3 : ProxyActivity()


    class SingleTaskP20_0 : ProxyActivity()

    class LS_SingleTaskP20_0 : ProxyActivity()

    class SingleTaskP20_1 : ProxyActivity()

    class LS_SingleTaskP20_1 : ProxyActivity()

    class SingleTaskP20_2 : ProxyActivity()

    class LS_SingleTaskP20_2 : ProxyActivity()

    class SingleTaskP20_3 : ProxyActivity()

    class LS_SingleTaskP20_3 : ProxyActivity()


    class SingleInstanceP20 : ProxyActivity()


    /**
     * Block P21 brings the total to 550. Adding a block means adding all 25 names in the same
     * pattern, plus their declarations wherever the platform looks them up.
     */
    class StandardP21_0 : ProxyActivity()

    class LS_StandardP21_0 : ProxyActivity()

    class StandardP21_1 : ProxyActivity()

    class LS_StandardP21_1 : ProxyActivity()

    class StandardP21_2 : ProxyActivity()

    class LS_StandardP21_2 : ProxyActivity()

    class StandardP21_3 : ProxyActivity()

    class LS_StandardP21_3 : ProxyActivity()


    class SingleTopP21_0 : ProxyActivity()

    class LS_SingleTopP21_0 : ProxyActivity()

    class SingleTopP21_1 : ProxyActivity()

    class LS_SingleTopP21_1 : ProxyActivity()

    class SingleTopP21_2 : ProxyActivity()

    class LS_SingleTopP21_2 : ProxyActivity()

    class SingleTopP21_3 : ProxyActivity()

    class LS_SingleTopP21_3 : ProxyActivity()


    class SingleTaskP21_0 : ProxyActivity()

    class LS_SingleTaskP21_0 : ProxyActivity()

    class SingleTaskP21_1 : ProxyActivity()

    class LS_SingleTaskP21_1 : ProxyActivity()

    class SingleTaskP21_2 : ProxyActivity()

    class LS_SingleTaskP21_2 : ProxyActivity()

    class SingleTaskP21_3 : ProxyActivity()

    class LS_SingleTaskP21_3 : ProxyActivity()


    class SingleInstanceP21 : ProxyActivity()


    /**
     * Block P22 brings the total to 575.
     */
    class StandardP22_0 : ProxyActivity()

    class LS_StandardP22_0 : ProxyActivity()

    class StandardP22_1 : ProxyActivity()

    class LS_StandardP22_1 : ProxyActivity()

    class StandardP22_2 : ProxyActivity()

    class LS_StandardP22_2 : ProxyActivity()

    class StandardP22_3 : ProxyActivity()

    class LS_StandardP22_3 : ProxyActivity()


    class SingleTopP22_0 : ProxyActivity()

    class LS_SingleTopP22_0 : ProxyActivity()

    class SingleTopP22_1 : ProxyActivity()

    class LS_SingleTopP22_1 : ProxyActivity()

    class SingleTopP22_2 : ProxyActivity()

    class LS_SingleTopP22_2 : ProxyActivity()

    class SingleTopP22_3 : ProxyActivity()

    class LS_SingleTopP22_3 : ProxyActivity()


    class SingleTaskP22_0 : ProxyActivity()

    class LS_SingleTaskP22_0 : ProxyActivity()

    class SingleTaskP22_1 : ProxyActivity()

    class LS_SingleTaskP22_1 : ProxyActivity()

    class SingleTaskP22_2 : ProxyActivity()

    class LS_SingleTaskP22_2 : ProxyActivity()

    class SingleTaskP22_3 : ProxyActivity()

    class LS_SingleTaskP22_3 : ProxyActivity()


    class SingleInstanceP22 : ProxyActivity()


    /**
     * Block P23 brings the total to 600. Twelve of each block's 25 classes carry the LS_ prefix,
     * so 288 LS_ classes precede this block.
     */
    class StandardP23_0 : ProxyActivity()

    class LS_StandardP23_0 : ProxyActivity()

    class StandardP23_1 : ProxyActivity()

    class LS_StandardP23_1 : ProxyActivity()

    class StandardP23_2 : ProxyActivity()

    class LS_StandardP23_2 : ProxyActivity()

    class StandardP23_3 : ProxyActivity()

    class LS_StandardP23_3 : ProxyActivity()


    class SingleTopP23_0 : ProxyActivity()

    class LS_SingleTopP23_0 : ProxyActivity()

    class SingleTopP23_1 : ProxyActivity()

    class LS_SingleTopP23_1 : ProxyActivity()

    class SingleTopP23_2 : ProxyActivity()

    class LS_SingleTopP23_2 : ProxyActivity()

    class SingleTopP23_3 : ProxyActivity()

    class LS_SingleTopP23_3 : ProxyActivity()


    class SingleTaskP23_0 : ProxyActivity()

    class LS_SingleTaskP23_0 : ProxyActivity()

    class SingleTaskP23_1 : ProxyActivity()

    class LS_SingleTaskP23_1 : ProxyActivity()

    class SingleTaskP23_2 : ProxyActivity()

    class LS_SingleTaskP23_2 : ProxyActivity()

    class SingleTaskP23_3 : ProxyActivity()

    class LS_SingleTaskP23_3 : ProxyActivity()


    class SingleInstanceP23 : ProxyActivity()


    /**
     * Block P24 brings the total to 625, exactly half of the blocks from P0 to P49.
     */
    class StandardP24_0 : ProxyActivity()

    class LS_StandardP24_0 : ProxyActivity()

    class StandardP24_1 : ProxyActivity()

    class LS_StandardP24_1 : ProxyActivity()

    class StandardP24_2 : ProxyActivity()

    class LS_StandardP24_2 : ProxyActivity()

    class StandardP24_3 : ProxyActivity()

    class LS_StandardP24_3 : ProxyActivity()


    class SingleTopP24_0 : ProxyActivity()

    class LS_SingleTopP24_0 : ProxyActivity()

    class SingleTopP24_1 : ProxyActivity()

    class LS_SingleTopP24_1 : ProxyActivity()

    class SingleTopP24_2 : ProxyActivity()

    class LS_SingleTopP24_2 : ProxyActivity()

    class SingleTopP24_3 : ProxyActivity()

    class LS_SingleTopP24_3 : ProxyActivity()


    class SingleTaskP24_0 : ProxyActivity()

    class LS_SingleTaskP24_0 : ProxyActivity()

    class SingleTaskP24_1 : ProxyActivity()

    class LS_SingleTaskP24_1 : ProxyActivity()

    class SingleTaskP24_2 : ProxyActivity()

    class LS_SingleTaskP24_2 : ProxyActivity()

    class SingleTaskP24_3 : ProxyActivity()

    class LS_SingleTaskP24_3 : ProxyActivity()


    class SingleInstanceP24 : ProxyActivity()


    /**
     * Block P25 brings the total to 650. The processName passed to initProcess comes from the
     * record's ActivityInfo, not from anything about the class that was launched.
     */
    class StandardP25_0 : ProxyActivity()

    class LS_StandardP25_0 : ProxyActivity()

    class StandardP25_1 : ProxyActivity()

    class LS_StandardP25_1 : ProxyActivity()

    class StandardP25_2 : ProxyActivity()

    class LS_StandardP25_2 : ProxyActivity()

    class StandardP25_3 : ProxyActivity()

    class LS_StandardP25_3 : ProxyActivity()


    class SingleTopP25_0 : ProxyActivity()

    class LS_SingleTopP25_0 : ProxyActivity()

    class SingleTopP25_1 : ProxyActivity()

    class LS_SingleTopP25_1 : ProxyActivity()

    class SingleTopP25_2 : ProxyActivity()

    class LS_SingleTopP25_2 : ProxyActivity()

    class SingleTopP25_3 : ProxyActivity()

    class LS_SingleTopP25_3 : ProxyActivity()


    class SingleTaskP25_0 : ProxyActivity()

    class LS_SingleTaskP25_0 : ProxyActivity()

    class SingleTaskP25_1 : ProxyActivity()

    class LS_SingleTaskP25_1 : ProxyActivity()

    class SingleTaskP25_2 : ProxyActivity()

    class LS_SingleTaskP25_2 : ProxyActivity()

    class SingleTaskP25_3 : ProxyActivity()

    class LS_SingleTaskP25_3 : ProxyActivity()


    class SingleInstanceP25 : ProxyActivity()


    /**
     * Block P26 brings the total to 675.
     */
    class StandardP26_0 : ProxyActivity()

    class LS_StandardP26_0 : ProxyActivity()

    class StandardP26_1 : ProxyActivity()

    class LS_StandardP26_1 : ProxyActivity()

    class StandardP26_2 : ProxyActivity()

    class LS_StandardP26_2 : ProxyActivity()

    class StandardP26_3 : ProxyActivity()

    class LS_StandardP26_3 : ProxyActivity()


    class SingleTopP26_0 : ProxyActivity()

    class LS_SingleTopP26_0 : ProxyActivity()

    class SingleTopP26_1 : ProxyActivity()

    class LS_SingleTopP26_1 : ProxyActivity()

    class SingleTopP26_2 : ProxyActivity()

    class LS_SingleTopP26_2 : ProxyActivity()

    class SingleTopP26_3 : ProxyActivity()

    class LS_SingleTopP26_3 : ProxyActivity()


    class SingleTaskP26_0 : ProxyActivity()

    class LS_SingleTaskP26_0 : ProxyActivity()

    class SingleTaskP26_1 : ProxyActivity()

    class LS_SingleTaskP26_1 : ProxyActivity()

    class SingleTaskP26_2 : ProxyActivity()

    class LS_SingleTaskP26_2 : ProxyActivity()

    class SingleTaskP26_3 : ProxyActivity()

    class LS_SingleTaskP26_3 : ProxyActivity()


    class SingleInstanceP26 : ProxyActivity()


    /**
     * Block P27 brings the total to 700. The saved bundle is dropped here too, so a recreated
     * instance of any class in this block still acts only on its intent.
     */
    class StandardP27_0 : ProxyActivity()

    class LS_StandardP27_0 : ProxyActivity()

    class StandardP27_1 : ProxyActivity()

    class LS_StandardP27_1 : ProxyActivity()

    class StandardP27_2 : ProxyActivity()

    class LS_StandardP27_2 : ProxyActivity()

    class StandardP27_3 : ProxyActivity()

    class LS_StandardP27_3 : ProxyActivity()


    class SingleTopP27_0 : ProxyActivity()

    class LS_SingleTopP27_0 : ProxyActivity()

    class SingleTopP27_1 : ProxyActivity()

    class LS_SingleTopP27_1 : ProxyActivity()

    class SingleTopP27_2 : ProxyActivity()

    class LS_SingleTopP27_2 : ProxyActivity()

    class SingleTopP27_3 : ProxyActivity()

    class LS_SingleTopP27_3 : ProxyActivity()


    class SingleTaskP27_0 : ProxyActivity()

    class LS_SingleTaskP27_0 : ProxyActivity()

    class SingleTaskP27_1 : ProxyActivity()

    class LS_SingleTaskP27_1 : ProxyActivity()

    class SingleTaskP27_2 : ProxyActivity()

    class LS_SingleTaskP27_2 : ProxyActivity()

    class SingleTaskP27_3 : ProxyActivity()

    class LS_SingleTaskP27_3 : ProxyActivity()


    class SingleInstanceP27 : ProxyActivity()


    /**
     * Block P28 brings the total to 725.
     */
    class StandardP28_0 : ProxyActivity()

    class LS_StandardP28_0 : ProxyActivity()

    class StandardP28_1 : ProxyActivity()

    class LS_StandardP28_1 : ProxyActivity()

    class StandardP28_2 : ProxyActivity()

    class LS_StandardP28_2 : ProxyActivity()

    class StandardP28_3 : ProxyActivity()

    class LS_StandardP28_3 : ProxyActivity()


    class SingleTopP28_0 : ProxyActivity()

    class LS_SingleTopP28_0 : ProxyActivity()

    class SingleTopP28_1 : ProxyActivity()

    class LS_SingleTopP28_1 : ProxyActivity()

    class SingleTopP28_2 : ProxyActivity()

    class LS_SingleTopP28_2 : ProxyActivity()

    class SingleTopP28_3 : ProxyActivity()

    class LS_SingleTopP28_3 : ProxyActivity()


    class SingleTaskP28_0 : ProxyActivity()

    class LS_SingleTaskP28_0 : ProxyActivity()

    class SingleTaskP28_1 : ProxyActivity()

    class LS_SingleTaskP28_1 : ProxyActivity()

    class SingleTaskP28_2 : ProxyActivity()

    class LS_SingleTaskP28_2 : ProxyActivity()

    class SingleTaskP28_3 : ProxyActivity()

    class LS_SingleTaskP28_3 : ProxyActivity()


    class SingleInstanceP28 : ProxyActivity()


    /**
     * Block P29 brings the total to 750, thirty full blocks.
     */
    class StandardP29_0 : ProxyActivity()

    class LS_StandardP29_0 : ProxyActivity()

    class StandardP29_1 : ProxyActivity()

    class LS_StandardP29_1 : ProxyActivity()

    class StandardP29_2 : ProxyActivity()

    class LS_StandardP29_2 : ProxyActivity()

    class StandardP29_3 : ProxyActivity()

    class LS_StandardP29_3 : ProxyActivity()


    class SingleTopP29_0 : ProxyActivity()

    class LS_SingleTopP29_0 : ProxyActivity()

    class SingleTopP29_1 : ProxyActivity()

    class LS_SingleTopP29_1 : ProxyActivity()

    class SingleTopP29_2 : ProxyActivity()

    class LS_SingleTopP29_2 : ProxyActivity()

    class SingleTopP29_3 : ProxyActivity()

    class LS_SingleTopP29_3 : ProxyActivity()


    class SingleTaskP29_0 : ProxyActivity()

    class LS_SingleTaskP29_0 : ProxyActivity()

    class SingleTaskP29_1 : ProxyActivity()

    class LS_SingleTaskP29_1 : ProxyActivity()

    class SingleTaskP29_2 : ProxyActivity()

    class LS_SingleTaskP29_2 : ProxyActivity()

    class SingleTaskP29_3 : ProxyActivity()

    class LS_SingleTaskP29_3 : ProxyActivity()


    class SingleInstanceP29 : ProxyActivity()


    /**
     * Block P30 brings the total to 775. As everywhere, a target that resolves to no activity ends
     * in an uncaught ActivityNotFoundException from startActivity.
     */
    class StandardP30_0 : ProxyActivity()

    class LS_StandardP30_0 : ProxyActivity()

    class StandardP30_1 : ProxyActivity()

    class LS_StandardP30_1 : ProxyActivity()

    class StandardP30_2 : ProxyActivity()

    class LS_StandardP30_2 : ProxyActivity()

    class StandardP30_3 : ProxyActivity()

    class LS_StandardP30_3 : ProxyActivity()


    class SingleTopP30_0 : ProxyActivity()

    class LS_SingleTopP30_0 : ProxyActivity()

    class SingleTopP30_1 : ProxyActivity()

    class LS_SingleTopP30_1 : ProxyActivity()

    class SingleTopP30_2 : ProxyActivity()

    class LS_SingleTopP30_2 : ProxyActivity()

    class SingleTopP30_3 : ProxyActivity()

    class LS_SingleTopP30_3 : ProxyActivity()


    class SingleTaskP30_0 : ProxyActivity()

    class LS_SingleTaskP30_0 : ProxyActivity()

    class SingleTaskP30_1 : ProxyActivity()

    class LS_SingleTaskP30_1 : ProxyActivity()

    class SingleTaskP30_2 : ProxyActivity()

    class LS_SingleTaskP30_2 : ProxyActivity()

    class SingleTaskP30_3 : ProxyActivity()

    class LS_SingleTaskP30_3 : ProxyActivity()


    class SingleInstanceP30 : ProxyActivity()


    /**
     * Block P31 brings the total to 800.
     */
    class StandardP31_0 : ProxyActivity()

    class LS_StandardP31_0 : ProxyActivity()

    class StandardP31_1 : ProxyActivity()

    class LS_StandardP31_1 : ProxyActivity()

    class StandardP31_2 : ProxyActivity()

    class LS_StandardP31_2 : ProxyActivity()

    class StandardP31_3 : ProxyActivity()

    class LS_StandardP31_3 : ProxyActivity()


    class SingleTopP31_0 : ProxyActivity()

    class LS_SingleTopP31_0 : ProxyActivity()

    class SingleTopP31_1 : ProxyActivity()

    class LS_SingleTopP31_1 : ProxyActivity()

    class SingleTopP31_2 : ProxyActivity()

    class LS_SingleTopP31_2 : ProxyActivity()

    class SingleTopP31_3 : ProxyActivity()

    class LS_SingleTopP31_3 : ProxyActivity()


    class SingleTaskP31_0 : ProxyActivity()

    class LS_SingleTaskP31_0 : ProxyActivity()

    class SingleTaskP31_1 : ProxyActivity()

    class LS_SingleTaskP31_1 : ProxyActivity()

    class SingleTaskP31_2 : ProxyActivity()

    class LS_SingleTaskP31_2 : ProxyActivity()

    class SingleTaskP31_3 : ProxyActivity()

    class LS_SingleTaskP31_3 : ProxyActivity()


    class SingleInstanceP31 : ProxyActivity()


    /**
     * Block P32 brings the total to 825. The companion's TAG and constants are shared with these
     * classes too, not copied per class.
     */
    class StandardP32_0 : ProxyActivity()

    class LS_StandardP32_0 : ProxyActivity()

    class StandardP32_1 : ProxyActivity()

    class LS_StandardP32_1 : ProxyActivity()

    class StandardP32_2 : ProxyActivity()

    class LS_StandardP32_2 : ProxyActivity()

    class StandardP32_3 : ProxyActivity()

    class LS_StandardP32_3 : ProxyActivity()


    class SingleTopP32_0 : ProxyActivity()

    class LS_SingleTopP32_0 : ProxyActivity()

    class SingleTopP32_1 : ProxyActivity()

    class LS_SingleTopP32_1 : ProxyActivity()

    class SingleTopP32_2 : ProxyActivity()

    class LS_SingleTopP32_2 : ProxyActivity()

    class SingleTopP32_3 : ProxyActivity()

    class LS_SingleTopP32_3 : ProxyActivity()


    class SingleTaskP32_0 : ProxyActivity()

    class LS_SingleTaskP32_0 : ProxyActivity()

    class SingleTaskP32_1 : ProxyActivity()

    class LS_SingleTaskP32_1 : ProxyActivity()

    class SingleTaskP32_2 : ProxyActivity()

    class LS_SingleTaskP32_2 : ProxyActivity()

    class SingleTaskP32_3 : ProxyActivity()

    class LS_SingleTaskP32_3 : ProxyActivity()


    class SingleInstanceP32 : ProxyActivity()


    /**
     * Block P33 brings the total to 850.
     */
    class StandardP33_0 : ProxyActivity()

    class LS_StandardP33_0 : ProxyActivity()

    class StandardP33_1 : ProxyActivity()

    class LS_StandardP33_1 : ProxyActivity()

    class StandardP33_2 : ProxyActivity()

    class LS_StandardP33_2 : ProxyActivity()

    class StandardP33_3 : ProxyActivity()

    class LS_StandardP33_3 : ProxyActivity()


    class SingleTopP33_0 : ProxyActivity()

    class LS_SingleTopP33_0 : ProxyActivity()

    class SingleTopP33_1 : ProxyActivity()

    class LS_SingleTopP33_1 : ProxyActivity()

    class SingleTopP33_2 : ProxyActivity()

    class LS_SingleTopP33_2 : ProxyActivity()

    class SingleTopP33_3 : ProxyActivity()

    class LS_SingleTopP33_3 : ProxyActivity()


    class SingleTaskP33_0 : ProxyActivity()

    class LS_SingleTaskP33_0 : ProxyActivity()

    class SingleTaskP33_1 : ProxyActivity()

    class LS_SingleTaskP33_1 : ProxyActivity()

    class SingleTaskP33_2 : ProxyActivity()

    class LS_SingleTaskP33_2 : ProxyActivity()

    class SingleTaskP33_3 : ProxyActivity()

    class LS_SingleTaskP33_3 : ProxyActivity()


    class SingleInstanceP33 : ProxyActivity()


    /**
     * Block P34 brings the total to 875. The explicit name for the first class here is
     * ProxyActivity$StandardP34_0.
     */
    class StandardP34_0 : ProxyActivity()

    class LS_StandardP34_0 : ProxyActivity()

    class StandardP34_1 : ProxyActivity()

    class LS_StandardP34_1 : ProxyActivity()

    class StandardP34_2 : ProxyActivity()

    class LS_StandardP34_2 : ProxyActivity()

    class StandardP34_3 : ProxyActivity()

    class LS_StandardP34_3 : ProxyActivity()


    class SingleTopP34_0 : ProxyActivity()

    class LS_SingleTopP34_0 : ProxyActivity()

    class SingleTopP34_1 : ProxyActivity()

    class LS_SingleTopP34_1 : ProxyActivity()

    class SingleTopP34_2 : ProxyActivity()

    class LS_SingleTopP34_2 : ProxyActivity()

    class SingleTopP34_3 : ProxyActivity()

    class LS_SingleTopP34_3 : ProxyActivity()


    class SingleTaskP34_0 : ProxyActivity()

    class LS_SingleTaskP34_0 : ProxyActivity()

    class SingleTaskP34_1 : ProxyActivity()

    class LS_SingleTaskP34_1 : ProxyActivity()

    class SingleTaskP34_2 : ProxyActivity()

    class LS_SingleTaskP34_2 : ProxyActivity()

    class SingleTaskP34_3 : ProxyActivity()

    class LS_SingleTaskP34_3 : ProxyActivity()


    class SingleInstanceP34 : ProxyActivity()


    /**
     * Block P35 brings the total to 900.
     */
    class StandardP35_0 : ProxyActivity()

    class LS_StandardP35_0 : ProxyActivity()

    class StandardP35_1 : ProxyActivity()

    class LS_StandardP35_1 : ProxyActivity()

    class StandardP35_2 : ProxyActivity()

    class LS_StandardP35_2 : ProxyActivity()

    class StandardP35_3 : ProxyActivity()

    class LS_StandardP35_3 : ProxyActivity()


    class SingleTopP35_0 : ProxyActivity()

    class LS_SingleTopP35_0 : ProxyActivity()

    class SingleTopP35_1 : ProxyActivity()

    class LS_SingleTopP35_1 : ProxyActivity()

    class SingleTopP35_2 : ProxyActivity()

    class LS_SingleTopP35_2 : ProxyActivity()

    class SingleTopP35_3 : ProxyActivity()

    class LS_SingleTopP35_3 : ProxyActivity()


    class SingleTaskP35_0 : ProxyActivity()

    class LS_SingleTaskP35_0 : ProxyActivity()

    class SingleTaskP35_1 : ProxyActivity()

    class LS_SingleTaskP35_1 : ProxyActivity()

    class SingleTaskP35_2 : ProxyActivity()

    class LS_SingleTaskP35_2 : ProxyActivity()

    class SingleTaskP35_3 : ProxyActivity()

    class LS_SingleTaskP35_3 : ProxyActivity()


    class SingleInstanceP35 : ProxyActivity()


    /**
     * Block P36 brings the total to 925. Like every other subclass, none of these sets a content
     * view, so the finished instance leaves nothing on screen.
     */
    class StandardP36_0 : ProxyActivity()

    class LS_StandardP36_0 : ProxyActivity()

    class StandardP36_1 : ProxyActivity()

    class LS_StandardP36_1 : ProxyActivity()

    class StandardP36_2 : ProxyActivity()

    class LS_StandardP36_2 : ProxyActivity()

    class StandardP36_3 : ProxyActivity()

    class LS_StandardP36_3 : ProxyActivity()


    class SingleTopP36_0 : ProxyActivity()

    class LS_SingleTopP36_0 : ProxyActivity()

    class SingleTopP36_1 : ProxyActivity()

    class LS_SingleTopP36_1 : ProxyActivity()

    class SingleTopP36_2 : ProxyActivity()

    class LS_SingleTopP36_2 : ProxyActivity()

    class SingleTopP36_3 : ProxyActivity()

    class LS_SingleTopP36_3 : ProxyActivity()


    class SingleTaskP36_0 : ProxyActivity()

    class LS_SingleTaskP36_0 : ProxyActivity()

    class SingleTaskP36_1 : ProxyActivity()

    class LS_SingleTaskP36_1 : ProxyActivity()

    class SingleTaskP36_2 : ProxyActivity()

    class LS_SingleTaskP36_2 : ProxyActivity()

    class SingleTaskP36_3 : ProxyActivity()

    class LS_SingleTaskP36_3 : ProxyActivity()


    class SingleInstanceP36 : ProxyActivity()


    /**
     * Block P37 brings the total to 950.
     */
    class StandardP37_0 : ProxyActivity()

    class LS_StandardP37_0 : ProxyActivity()

    class StandardP37_1 : ProxyActivity()

    class LS_StandardP37_1 : ProxyActivity()

    class StandardP37_2 : ProxyActivity()

    class LS_StandardP37_2 : ProxyActivity()

    class StandardP37_3 : ProxyActivity()

    class LS_StandardP37_3 : ProxyActivity()


    class SingleTopP37_0 : ProxyActivity()

    class LS_SingleTopP37_0 : ProxyActivity()

    class SingleTopP37_1 : ProxyActivity()

    class LS_SingleTopP37_1 : ProxyActivity()

    class SingleTopP37_2 : ProxyActivity()

    class LS_SingleTopP37_2 : ProxyActivity()

    class SingleTopP37_3 : ProxyActivity()

    class LS_SingleTopP37_3 : ProxyActivity()


    class SingleTaskP37_0 : ProxyActivity()

    class LS_SingleTaskP37_0 : ProxyActivity()

    class SingleTaskP37_1 : ProxyActivity()

    class LS_SingleTaskP37_1 : ProxyActivity()

    class SingleTaskP37_2 : ProxyActivity()

    class LS_SingleTaskP37_2 : ProxyActivity()

    class SingleTaskP37_3 : ProxyActivity()

    class LS_SingleTaskP37_3 : ProxyActivity()


    class SingleInstanceP37 : ProxyActivity()


    /**
     * Block P38 brings the total to 975.
     */
    class StandardP38_0 : ProxyActivity()

    class LS_StandardP38_0 : ProxyActivity()

    class StandardP38_1 : ProxyActivity()

    class LS_StandardP38_1 : ProxyActivity()

    class StandardP38_2 : ProxyActivity()

    class LS_StandardP38_2 : ProxyActivity()

    class StandardP38_3 : ProxyActivity()

    class LS_StandardP38_3 : ProxyActivity()


    class SingleTopP38_0 : ProxyActivity()

    class LS_SingleTopP38_0 : ProxyActivity()

    class SingleTopP38_1 : ProxyActivity()

    class LS_SingleTopP38_1 : ProxyActivity()

    class SingleTopP38_2 : ProxyActivity()

    class LS_SingleTopP38_2 : ProxyActivity()

    class SingleTopP38_3 : ProxyActivity()

    class LS_SingleTopP38_3 : ProxyActivity()


    class SingleTaskP38_0 : ProxyActivity()

    class LS_SingleTaskP38_0 : ProxyActivity()

    class SingleTaskP38_1 : ProxyActivity()

    class LS_SingleTaskP38_1 : ProxyActivity()

    class SingleTaskP38_2 : ProxyActivity()

    class LS_SingleTaskP38_2 : ProxyActivity()

    class SingleTaskP38_3 : ProxyActivity()

    class LS_SingleTaskP38_3 : ProxyActivity()


    class SingleInstanceP38 : ProxyActivity()


    /**
     * Block P39 brings the total to 1000, forty full blocks of 25.
     */
    class StandardP39_0 : ProxyActivity()

    class LS_StandardP39_0 : ProxyActivity()

    class StandardP39_1 : ProxyActivity()

    class LS_StandardP39_1 : ProxyActivity()

    class StandardP39_2 : ProxyActivity()

    class LS_StandardP39_2 : ProxyActivity()

    class StandardP39_3 : ProxyActivity()

    class LS_StandardP39_3 : ProxyActivity()


    class SingleTopP39_0 : ProxyActivity()

    class LS_SingleTopP39_0 : ProxyActivity()

    class SingleTopP39_1 : ProxyActivity()

    class LS_SingleTopP39_1 : ProxyActivity()

    class SingleTopP39_2 : ProxyActivity()

    class LS_SingleTopP39_2 : ProxyActivity()

    class SingleTopP39_3 : ProxyActivity()

    class LS_SingleTopP39_3 : ProxyActivity()


    class SingleTaskP39_0 : ProxyActivity()

    class LS_SingleTaskP39_0 : ProxyActivity()

    class SingleTaskP39_1 : ProxyActivity()

    class LS_SingleTaskP39_1 : ProxyActivity()

    class SingleTaskP39_2 : ProxyActivity()

    class LS_SingleTaskP39_2 : ProxyActivity()

    class SingleTaskP39_3 : ProxyActivity()

    class LS_SingleTaskP39_3 : ProxyActivity()


    class SingleInstanceP39 : ProxyActivity()


    /**
     * Block P40 brings the total to 1025. Two distinct classes from this block, started together,
     * each call HookSetup.install and ProxyActivityRecord.create separately.
     */
    class StandardP40_0 : ProxyActivity()

    class LS_StandardP40_0 : ProxyActivity()

    class StandardP40_1 : ProxyActivity()

    class LS_StandardP40_1 : ProxyActivity()

    class StandardP40_2 : ProxyActivity()

    class LS_StandardP40_2 : ProxyActivity()

    class StandardP40_3 : ProxyActivity()

    class LS_StandardP40_3 : ProxyActivity()


    class SingleTopP40_0 : ProxyActivity()

    class LS_SingleTopP40_0 : ProxyActivity()

    class SingleTopP40_1 : ProxyActivity()

    class LS_SingleTopP40_1 : ProxyActivity()

    class SingleTopP40_2 : ProxyActivity()

    class LS_SingleTopP40_2 : ProxyActivity()

    class SingleTopP40_3 : ProxyActivity()

    class LS_SingleTopP40_3 : ProxyActivity()


    class SingleTaskP40_0 : ProxyActivity()

    class LS_SingleTaskP40_0 : ProxyActivity()

    class SingleTaskP40_1 : ProxyActivity()

    class LS_SingleTaskP40_1 : ProxyActivity()

    class SingleTaskP40_2 : ProxyActivity()

    class LS_SingleTaskP40_2 : ProxyActivity()

    class SingleTaskP40_3 : ProxyActivity()

    class LS_SingleTaskP40_3 : ProxyActivity()


    class SingleInstanceP40 : ProxyActivity()


    /**
     * Block P41 brings the total to 1050.
     */
    class StandardP41_0 : ProxyActivity()

    class LS_StandardP41_0 : ProxyActivity()

    class StandardP41_1 : ProxyActivity()

    class LS_StandardP41_1 : ProxyActivity()

    class StandardP41_2 : ProxyActivity()

    class LS_StandardP41_2 : ProxyActivity()

    class StandardP41_3 : ProxyActivity()

    class LS_StandardP41_3 : ProxyActivity()


    class SingleTopP41_0 : ProxyActivity()

    class LS_SingleTopP41_0 : ProxyActivity()

    class SingleTopP41_1 : ProxyActivity()

    class LS_SingleTopP41_1 : ProxyActivity()

    class SingleTopP41_2 : ProxyActivity()

    class LS_SingleTopP41_2 : ProxyActivity()

    class SingleTopP41_3 : ProxyActivity()

    class LS_SingleTopP41_3 : ProxyActivity()


    class SingleTaskP41_0 : ProxyActivity()

    class LS_SingleTaskP41_0 : ProxyActivity()

    class SingleTaskP41_1 : ProxyActivity()

    class LS_SingleTaskP41_1 : ProxyActivity()

    class SingleTaskP41_2 : ProxyActivity()

    class LS_SingleTaskP41_2 : ProxyActivity()

    class SingleTaskP41_3 : ProxyActivity()

    class LS_SingleTaskP41_3 : ProxyActivity()


    class SingleInstanceP41 : ProxyActivity()


    /**
     * Block P42 brings the total to 1075.
     */
    class StandardP42_0 : ProxyActivity()

    class LS_StandardP42_0 : ProxyActivity()

    class StandardP42_1 : ProxyActivity()

    class LS_StandardP42_1 : ProxyActivity()

    class StandardP42_2 : ProxyActivity()

    class LS_StandardP42_2 : ProxyActivity()

    class StandardP42_3 : ProxyActivity()

    class LS_StandardP42_3 : ProxyActivity()


    class SingleTopP42_0 : ProxyActivity()

    class LS_SingleTopP42_0 : ProxyActivity()

    class SingleTopP42_1 : ProxyActivity()

    class LS_SingleTopP42_1 : ProxyActivity()

    class SingleTopP42_2 : ProxyActivity()

    class LS_SingleTopP42_2 : ProxyActivity()

    class SingleTopP42_3 : ProxyActivity()

    class LS_SingleTopP42_3 : ProxyActivity()


    class SingleTaskP42_0 : ProxyActivity()

    class LS_SingleTaskP42_0 : ProxyActivity()

    class SingleTaskP42_1 : ProxyActivity()

    class LS_SingleTaskP42_1 : ProxyActivity()

    class SingleTaskP42_2 : ProxyActivity()

    class LS_SingleTaskP42_2 : ProxyActivity()

    class SingleTaskP42_3 : ProxyActivity()

    class LS_SingleTaskP42_3 : ProxyActivity()


    class SingleInstanceP42 : ProxyActivity()


    /**
     * Block P43 brings the total to 1100. The SingleInstance group has reached 44 classes by the
     * end of this block, one per block.
     */
    class StandardP43_0 : ProxyActivity()

    class LS_StandardP43_0 : ProxyActivity()

    class StandardP43_1 : ProxyActivity()

    class LS_StandardP43_1 : ProxyActivity()

    class StandardP43_2 : ProxyActivity()

    class LS_StandardP43_2 : ProxyActivity()

    class StandardP43_3 : ProxyActivity()

    class LS_StandardP43_3 : ProxyActivity()


    class SingleTopP43_0 : ProxyActivity()

    class LS_SingleTopP43_0 : ProxyActivity()

    class SingleTopP43_1 : ProxyActivity()

    class LS_SingleTopP43_1 : ProxyActivity()

    class SingleTopP43_2 : ProxyActivity()

    class LS_SingleTopP43_2 : ProxyActivity()

    class SingleTopP43_3 : ProxyActivity()

    class LS_SingleTopP43_3 : ProxyActivity()


    class SingleTaskP43_0 : ProxyActivity()

    class LS_SingleTaskP43_0 : ProxyActivity()

    class SingleTaskP43_1 : ProxyActivity()

    class LS_SingleTaskP43_1 : ProxyActivity()

    class SingleTaskP43_2 : ProxyActivity()

    class LS_SingleTaskP43_2 : ProxyActivity()

    class SingleTaskP43_3 : ProxyActivity()

    class LS_SingleTaskP43_3 : ProxyActivity()


    class SingleInstanceP43 : ProxyActivity()


    /**
     * Block P44 brings the total to 1125.
     */
    class StandardP44_0 : ProxyActivity()

    class LS_StandardP44_0 : ProxyActivity()

    class StandardP44_1 : ProxyActivity()

    class LS_StandardP44_1 : ProxyActivity()

    class StandardP44_2 : ProxyActivity()

    class LS_StandardP44_2 : ProxyActivity()

    class StandardP44_3 : ProxyActivity()

    class LS_StandardP44_3 : ProxyActivity()


    class SingleTopP44_0 : ProxyActivity()

    class LS_SingleTopP44_0 : ProxyActivity()

    class SingleTopP44_1 : ProxyActivity()

    class LS_SingleTopP44_1 : ProxyActivity()

    class SingleTopP44_2 : ProxyActivity()

    class LS_SingleTopP44_2 : ProxyActivity()

    class SingleTopP44_3 : ProxyActivity()

    class LS_SingleTopP44_3 : ProxyActivity()


    class SingleTaskP44_0 : ProxyActivity()

    class LS_SingleTaskP44_0 : ProxyActivity()

    class SingleTaskP44_1 : ProxyActivity()

    class LS_SingleTaskP44_1 : ProxyActivity()

    class SingleTaskP44_2 : ProxyActivity()

    class LS_SingleTaskP44_2 : ProxyActivity()

    class SingleTaskP44_3 : ProxyActivity()

    class LS_SingleTaskP44_3 : ProxyActivity()


    class SingleInstanceP44 : ProxyActivity()


    /**
     * Block P45 brings the total to 1150.
     */
    class StandardP45_0 : ProxyActivity()

    class LS_StandardP45_0 : ProxyActivity()

    class StandardP45_1 : ProxyActivity()

    class LS_StandardP45_1 : ProxyActivity()

    class StandardP45_2 : ProxyActivity()

    class LS_StandardP45_2 : ProxyActivity()

    class StandardP45_3 : ProxyActivity()

    class LS_StandardP45_3 : ProxyActivity()


    class SingleTopP45_0 : ProxyActivity()

    class LS_SingleTopP45_0 : ProxyActivity()

    class SingleTopP45_1 : ProxyActivity()

    class LS_SingleTopP45_1 : ProxyActivity()

    class SingleTopP45_2 : ProxyActivity()

    class LS_SingleTopP45_2 : ProxyActivity()

    class SingleTopP45_3 : ProxyActivity()

    class LS_SingleTopP45_3 : ProxyActivity()


    class SingleTaskP45_0 : ProxyActivity()

    class LS_SingleTaskP45_0 : ProxyActivity()

    class SingleTaskP45_1 : ProxyActivity()

    class LS_SingleTaskP45_1 : ProxyActivity()

    class SingleTaskP45_2 : ProxyActivity()

    class LS_SingleTaskP45_2 : ProxyActivity()

    class SingleTaskP45_3 : ProxyActivity()

    class LS_SingleTaskP45_3 : ProxyActivity()


    class SingleInstanceP45 : ProxyActivity()


    /**
     * Block P46 brings the total to 1175.
     */
    class StandardP46_0 : ProxyActivity()

    class LS_StandardP46_0 : ProxyActivity()

    class StandardP46_1 : ProxyActivity()

    class LS_StandardP46_1 : ProxyActivity()

    class StandardP46_2 : ProxyActivity()

    class LS_StandardP46_2 : ProxyActivity()

    class StandardP46_3 : ProxyActivity()

    class LS_StandardP46_3 : ProxyActivity()


    class SingleTopP46_0 : ProxyActivity()

    class LS_SingleTopP46_0 : ProxyActivity()

    class SingleTopP46_1 : ProxyActivity()

    class LS_SingleTopP46_1 : ProxyActivity()

    class SingleTopP46_2 : ProxyActivity()

    class LS_SingleTopP46_2 : ProxyActivity()

    class SingleTopP46_3 : ProxyActivity()

    class LS_SingleTopP46_3 : ProxyActivity()


    class SingleTaskP46_0 : ProxyActivity()

    class LS_SingleTaskP46_0 : ProxyActivity()

    class SingleTaskP46_1 : ProxyActivity()

    class LS_SingleTaskP46_1 : ProxyActivity()

    class SingleTaskP46_2 : ProxyActivity()

    class LS_SingleTaskP46_2 : ProxyActivity()

    class SingleTaskP46_3 : ProxyActivity()

    class LS_SingleTaskP46_3 : ProxyActivity()


    class SingleInstanceP46 : ProxyActivity()


    /**
     * Block P47 brings the total to 1200.
     */
    class StandardP47_0 : ProxyActivity()

    class LS_StandardP47_0 : ProxyActivity()

    class StandardP47_1 : ProxyActivity()

    class LS_StandardP47_1 : ProxyActivity()

    class StandardP47_2 : ProxyActivity()

    class LS_StandardP47_2 : ProxyActivity()

    class StandardP47_3 : ProxyActivity()

    class LS_StandardP47_3 : ProxyActivity()


    class SingleTopP47_0 : ProxyActivity()

    class LS_SingleTopP47_0 : ProxyActivity()

    class SingleTopP47_1 : ProxyActivity()

    class LS_SingleTopP47_1 : ProxyActivity()

    class SingleTopP47_2 : ProxyActivity()

    class LS_SingleTopP47_2 : ProxyActivity()

    class SingleTopP47_3 : ProxyActivity()

    class LS_SingleTopP47_3 : ProxyActivity()


    class SingleTaskP47_0 : ProxyActivity()

    class LS_SingleTaskP47_0 : ProxyActivity()

    class SingleTaskP47_1 : ProxyActivity()

    class LS_SingleTaskP47_1 : ProxyActivity()

    class SingleTaskP47_2 : ProxyActivity()

    class LS_SingleTaskP47_2 : ProxyActivity()

    class SingleTaskP47_3 : ProxyActivity()

    class LS_SingleTaskP47_3 : ProxyActivity()


    class SingleInstanceP47 : ProxyActivity()


    /**
     * Block P48 brings the total to 1225.
     */
    class StandardP48_0 : ProxyActivity()

    class LS_StandardP48_0 : ProxyActivity()

    class StandardP48_1 : ProxyActivity()

    class LS_StandardP48_1 : ProxyActivity()

    class StandardP48_2 : ProxyActivity()

    class LS_StandardP48_2 : ProxyActivity()

    class StandardP48_3 : ProxyActivity()

    class LS_StandardP48_3 : ProxyActivity()


    class SingleTopP48_0 : ProxyActivity()

    class LS_SingleTopP48_0 : ProxyActivity()

    class SingleTopP48_1 : ProxyActivity()

    class LS_SingleTopP48_1 : ProxyActivity()

    class SingleTopP48_2 : ProxyActivity()

    class LS_SingleTopP48_2 : ProxyActivity()

    class SingleTopP48_3 : ProxyActivity()

    class LS_SingleTopP48_3 : ProxyActivity()


    class SingleTaskP48_0 : ProxyActivity()

    class LS_SingleTaskP48_0 : ProxyActivity()

    class SingleTaskP48_1 : ProxyActivity()

    class LS_SingleTaskP48_1 : ProxyActivity()

    class SingleTaskP48_2 : ProxyActivity()

    class LS_SingleTaskP48_2 : ProxyActivity()

    class SingleTaskP48_3 : ProxyActivity()

    class LS_SingleTaskP48_3 : ProxyActivity()


    class SingleInstanceP48 : ProxyActivity()


    /**
     * Block P49, the last, brings the total to 1250.
     */
    class StandardP49_0 : ProxyActivity()

    class LS_StandardP49_0 : ProxyActivity()

    class StandardP49_1 : ProxyActivity()

    class LS_StandardP49_1 : ProxyActivity()

    class StandardP49_2 : ProxyActivity()

    class LS_StandardP49_2 : ProxyActivity()

    class StandardP49_3 : ProxyActivity()

    class LS_StandardP49_3 : ProxyActivity()


    class SingleTopP49_0 : ProxyActivity()

    class LS_SingleTopP49_0 : ProxyActivity()

    class SingleTopP49_1 : ProxyActivity()

    class LS_SingleTopP49_1 : ProxyActivity()

    class SingleTopP49_2 : ProxyActivity()

    class LS_SingleTopP49_2 : ProxyActivity()

    class SingleTopP49_3 : ProxyActivity()

    class LS_SingleTopP49_3 : ProxyActivity()


    class SingleTaskP49_0 : ProxyActivity()

    class LS_SingleTaskP49_0 : ProxyActivity()

    class SingleTaskP49_1 : ProxyActivity()

    class LS_SingleTaskP49_1 : ProxyActivity()

    class SingleTaskP49_2 : ProxyActivity()

    class LS_SingleTaskP49_2 : ProxyActivity()

    class SingleTaskP49_3 : ProxyActivity()

    class LS_SingleTaskP49_3 : ProxyActivity()


    /**
     * The final subclass. Across P0 to P49 there are 400 Standard, 400 SingleTop and 400
     * SingleTask classes counting LS_ twins (600 LS_ classes overall), plus 50 SingleInstance
     * classes, making 1250, all sharing the one onCreate above.
     */
    class SingleInstanceP49 : ProxyActivity()

}
