// Plain stand-in for MediaPipe Tasks' landmark type, which no registry here serves.
package com.google.mediapipe.tasks.components.containers

/**
 * This class has a public constructor, whereas MediaPipe's class is built through
 * NormalizedLandmark.create.
 */
class NormalizedLandmark(private val x: Float, private val y: Float, private val z: Float) {
    fun x() = x
    fun y() = y
    fun z() = z
}
