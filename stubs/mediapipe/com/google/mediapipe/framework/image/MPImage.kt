// Plain stand-in for MediaPipe's image types, which no registry here serves: only the members the
// app calls.
package com.google.mediapipe.framework.image

import android.graphics.Bitmap

class MPImage(val width: Int, val height: Int)

class BitmapImageBuilder(private val bitmap: Bitmap) {
    /**
     * Keeps only the bitmap's size, whereas MediaPipe's builder wraps the bitmap's pixels.
     */
    fun build() = MPImage(bitmap.width, bitmap.height)
}
