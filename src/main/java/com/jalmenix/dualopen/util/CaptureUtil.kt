package com.jalmenix.dualopen.util

import java.io.File

/**
 * Screen captures of the boxes, one file a user, shown as the box preview.
 */
object CaptureUtil {

    fun captureFile(userID: Int): File {
        // The path is filesDir/capture/<userID>.png. The folder is not created here.
        return File(File(ContextHolder.instance.context.filesDir, "capture"), "$userID.png")
    }

    fun clearCapture(userID: Int) {
        // Deleting a missing file just returns false, which is ignored.
        captureFile(userID).delete()
    }
}
