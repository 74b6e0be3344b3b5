package com.jalmenix.dualopen.util.coil

import android.graphics.Bitmap
import coil.bitmap.BitmapPool
import coil.size.PixelSize
import coil.size.Size
import coil.transform.Transformation

/**
 * Keeps the top of the image at the aspect ratio of the target size, so a screen capture shows
 * its upper part.
 */
class TopCropTransformation : Transformation {

    /**
     * The transformation has no parameters, so the class name alone keys its results in Coil's
     * cache.
     */
    override fun key(): String = TopCropTransformation::class.java.name

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        // Sizes other than pixel sizes leave the image unchanged.
        if (size !is PixelSize) return input
        // This is the height at the target's ratio: 1080 wide into a 300x200 target gives
        // 1080*200/300 = 720. Long keeps the product from overflowing.
        val height = (input.width.toLong() * size.height / size.width).toInt()
        // An image already no taller than that, or a zero height, is returned as is.
        if (height <= 0 || height >= input.height) return input
        return Bitmap.createBitmap(input, 0, 0, input.width, height)
    }
}
