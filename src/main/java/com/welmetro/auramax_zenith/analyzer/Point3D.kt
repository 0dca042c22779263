package com.welmetro.auramax_zenith.analyzer

/**
 * One face-mesh landmark in the landmarker's normalized coordinates.
 */
data class Point3D(val x: Float, val y: Float, val z: Float)
