// Plain stand-in for MediaPipe Tasks' face landmarker, which no registry here serves: only the
// members the app calls. It finds no face; it lays a 468-point mesh over the picture's central
// square, so the landmarks (and the scores drawn from them) follow the picture's size.
package com.google.mediapipe.tasks.vision.facelandmarker

import android.content.Context
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark

class FaceLandmarkerResult(private val faceLandmarks: List<List<NormalizedLandmark>>) {
    fun faceLandmarks() = faceLandmarks
}

class FaceLandmarker private constructor() {
    /** Point i sits in row i / 19, column i % 19 of a 19 x 25 grid over the central square. */
    fun detect(image: MPImage): FaceLandmarkerResult {
        val side = minOf(image.width, image.height).toFloat()
        // This always returns one face of 468 points, whereas MediaPipe's landmarker gives 478
        // points per face and an empty list when no face is found.
        val mesh = List(468) { i ->
            NormalizedLandmark(
                0.5f + ((i % 19 + 0.5f) / 19 - 0.5f) * side / image.width,
                0.5f + ((i / 19 + 0.5f) / 25 - 0.5f) * side / image.height,
                0f
            )
        }
        return FaceLandmarkerResult(listOf(mesh))
    }

    companion object {
        /** The model file is not read: the stand-in has no model. */
        @JvmStatic
        fun createFromFile(context: Context, modelPath: String) = FaceLandmarker()
    }
}
