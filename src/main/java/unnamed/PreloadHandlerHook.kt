/*
 * setup reads mPreloadHandler from the current activity thread and sets this object as that
 * Handler's callback. From then on, handleMessage runs before the handler's own processing of each
 * message. instance gives callers one shared hook, so the identity check in setup can see an
 * earlier install.
 */
package unnamed

import android.os.Handler
import android.os.Message
import android.util.Log
import com.zenvolix.lib.abs.FHook

/**
 * Installs itself as the callback of the current ActivityThread's mPreloadHandler
 * and clears the Huawei cache whenever that handler receives a message.
 */
open class PreloadHandlerHook : Handler.Callback, FHook {
    override fun handleMessage(msg: Message): Boolean {
        FUtils.log("PreloadThreadHandlerHook", "Hook in handleMessage. clearHuaWeiCache now!")
        FActivityThread.clearHuaWeiCache()
        // Returning false lets the Handler go on to its own handleMessage. The hook only adds the
        // cache clearing and never consumes a message.
        return false
    }

    override fun setup() {
        val mPreloadHandlerFiled: Any?

        try {
            // If the field is missing or cannot be read, setup logs and returns without installing
            // anything.
            mPreloadHandlerFiled = FieldAccessor.of(FActivityThread.currentActivityThread).field("mPreloadHandler").get()
        } catch (e: Throwable) {
            try {
                FUtils.log("PreloadThreadHandlerHook", "ignore PreloadThreadHandlerHook.");
            } catch (e: Throwable) {

                // This is reached only when the plain log call itself throws.
                LogHelper.getLogger(null).log(Log.ERROR, "Use PreloadThreadHandlerHook error.", e)
                e.printStackTrace()
            }

            return
        }

        try {
            // check a handler callback status
            val context = FUtils.toHandlerContext(mPreloadHandlerFiled)
            // The identity check makes repeated setup calls leave things as they are. A different
            // existing callback is replaced, not chained.
            if (null != context.mCallback() &&
                    this === context.mCallback()) {
                LogHelper.getLogger(null).log(Log.DEBUG, "Hook PreloadThreadHandler is ready")
                return
            }

            FUtils.toHandlerContext(mPreloadHandlerFiled)._set_mCallback(this)

        } catch (e: Throwable) {
            LogHelper.getLogger(null).log(Log.ERROR, "Use PreloadThreadHandlerHook error.", e)
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField
        val instance = PreloadHandlerHook()
    }
}
