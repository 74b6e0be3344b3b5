/*
 * Rolls a canvas back to a given save count through one static call.
 */
package unnamed

import android.graphics.Canvas

object CanvasHelper {

    @JvmStatic
    fun restoreCanvas(methodInfo: Int, canvas: Canvas, saveCount: Int, index: Int) {
        canvas.restoreToCount(saveCount)
    }
}
