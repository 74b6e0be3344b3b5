/*
 * Holds the process-wide context, a main-thread Handler, a single named background thread and a
 * pool sized to the processor count. attach must come first, because it stores the context and
 * builds the handler and executors once. If attach was skipped, getAppContext falls back to
 * reflection. The run helpers hand work to the handler or to the background thread.
 */
package com.jalmenix.dualopen

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.os.Process
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AppContextProvider {
    private var backgroundExecutor: ExecutorService? = null
    private var workerPool: ExecutorService? = null
    private lateinit var context: Context
    private var mainHandler: Handler? = null

    private fun newNamedThread(name: String, action: Runnable): Thread {
        return Thread(action, name).apply {
            priority = Thread.MIN_PRIORITY
            isDaemon = true
        }
    }

    private fun newDaemonThread(action: Runnable): Thread {
        return Thread(action).apply {
            priority = Thread.MIN_PRIORITY
            isDaemon = true
        }
    }

    /**
     * Swallows any Exception thrown by the action, but Errors still propagate.
     */
    internal fun runQuietly(action: Runnable) {
        try {
            action.run()
        } catch (ignored: Exception) {

        }
    }

    private fun createNamedExecutor(name: String): ExecutorService {
        return Executors.newSingleThreadExecutor { newNamedThread(name, it) }
    }

    /**
     * Without a prior attach, this asks ActivityThread.currentApplication by reflection and caches
     * the result. If that lookup fails, the final lateinit read throws
     * UninitializedPropertyAccessException.
     */
    fun getAppContext(): Context {
        return if (::context.isInitialized) {
            context
        } else {
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val application = activityThread.getDeclaredMethod("currentApplication").invoke(null)
                context = application as Application
                context
            } catch (ignored: IllegalAccessException) {
                // Ignored
            } catch (ignored: InvocationTargetException) {
            } catch (ignored: NoSuchMethodException) {
            } catch (ignored: ClassNotFoundException) {
            } catch (ignored: ClassCastException) {
            }
            context
        }
    }

    fun getResources(): Resources {
        return getAppContext().resources
    }

    /**
     * Each call replaces the context, but the handler and executors are built only on the first
     * call, while mainHandler is still null.
     */
    fun attach(context: Context) {
        this.context = context
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
            backgroundExecutor = createNamedExecutor("Background executor service")
            workerPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()) {
                newDaemonThread(it)
            }
        }
    }

    fun killProcess() {
        Process.killProcess(Process.myPid())
    }

    /**
     * Needs attach first, or the !! throws. Tasks run one at a time in submit order, and
     * runQuietly drops any exceptions they throw.
     */
    fun runInBackground(task: Runnable) {
        backgroundExecutor!!.submit { runQuietly(task) }
    }

    /**
     * Silently drops the runnable when it is null or when attach has not run yet.
     */
    fun runOnMainThread(runnable: Runnable?) {
        if (!(runnable == null || mainHandler == null)) mainHandler!!.post(runnable)
    }

    fun runOnMainThreadDelayed(runnable: Runnable?, delayMs: Long) {
        if (runnable != null && mainHandler != null) mainHandler!!.postDelayed(runnable, delayMs)
    }
}
