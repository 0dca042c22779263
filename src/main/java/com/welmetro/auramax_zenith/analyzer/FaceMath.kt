/*
 * Turns a list of face-mesh landmark objects and a gender into a FaceAnalysisResult. Landmarks are
 * read by reflection into Point3D values. Too few readable points, or fewer than five of ten key
 * indices, gives an all-zero fallback. The returned headline score averages a clamped face
 * width-to-height ratio with four fixed constants. Gender decides which result slots are zeroed
 * and which canned advice generateAdvice attaches, and the geometry helpers measure in the x–y
 * plane only.
 */
package com.welmetro.auramax_zenith.analyzer

import com.welmetro.auramax_zenith.viewmodel.Gender
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

object FaceMath {

    // Face mesh (468-point) landmark indices
    private const val CHIN_BOTTOM = 152
    private const val LEFT_EYE_OUTER = 33
    private const val RIGHT_EYE_OUTER = 263
    private const val LEFT_EYE_INNER = 133
    private const val RIGHT_EYE_INNER = 362
    
    private const val LEFT_JAW_CORNER = 132
    private const val RIGHT_JAW_CORNER = 361
    private const val LEFT_EAR_TRAGUS = 234
    private const val RIGHT_EAR_TRAGUS = 454

    private const val LEFT_CHEEKBONE = 227
    private const val RIGHT_CHEEKBONE = 447
    private const val NOSE_TIP = 1

    /**
     * Reads public no-argument x(), y() and z() methods by reflection and casts each result to
     * Float; a null landmark or any exception on the way, such as a missing method or a non-Float
     * return, gives null instead of a point.
     */
    private fun mapToPoint(landmark: Any?): Point3D? {
        if (landmark == null) return null
        try {
            // Read the x(), y() and z() getters via reflection
            val xMethod = landmark.javaClass.getMethod("x")
            val yMethod = landmark.javaClass.getMethod("y")
            val zMethod = landmark.javaClass.getMethod("z")

            val x = xMethod.invoke(landmark) as Float
            val y = yMethod.invoke(landmark) as Float
            val z = zMethod.invoke(landmark) as Float

            return Point3D(x, y, z)
        } catch (e: Exception) {
            return null
        }
    }

    fun analyze(landmarks: List<Any?>, gender: Gender): FaceAnalysisResult {
        val points = landmarks.mapNotNull { mapToPoint(it) }
        val isFemale = gender == Gender.FEMALE

        // This is the 468-point mesh size, and every index read from points below is under 468, so
        // this bound keeps those lookups in range.
        if (points.size < 468) {
            return fallbackResult()
        }

        // 1. Eye Tilt (positive tilt = outer corner higher than inner corner)
        val leftTilt = calculateSlopeAngle(points[LEFT_EYE_INNER], points[LEFT_EYE_OUTER])
        val rightTilt = calculateSlopeAngle(points[RIGHT_EYE_INNER], points[RIGHT_EYE_OUTER])
        val avgTilt = (leftTilt + rightTilt) / 2f
        var eyesScore = 5.5f
        if (avgTilt > 2f) eyesScore += 1.5f
        else if (avgTilt >= 0f) eyesScore += 0.5f
        else eyesScore -= 2f
        eyesScore = eyesScore.coerceIn(3.5f, 9.8f)

        // 2. Jawline Sharpness (Gonial angle between EAR tragus, JAW CORNER, and CHIN)
        val leftGonial = calculateAngle(points[LEFT_EAR_TRAGUS], points[LEFT_JAW_CORNER], points[CHIN_BOTTOM])
        val rightGonial = calculateAngle(points[RIGHT_EAR_TRAGUS], points[RIGHT_JAW_CORNER], points[CHIN_BOTTOM])
        val avgGonial = (leftGonial + rightGonial) / 2f
        var jawlineScore = 5.0f
        if (avgGonial in 118.0..125.0) {
            jawlineScore = 9.0f // Perfect gonial angle
        } else if (avgGonial in 110.0..118.0) {
            jawlineScore = 7.0f
        } else if (avgGonial > 130f) {
            jawlineScore -= 2.0f // Soft jaw
        } else {
            jawlineScore -= 1.5f
        }
        jawlineScore = jawlineScore.coerceIn(3.0f, 9.8f)

        // 3. Cheekbone prominence & Soft tissue (distance between left/right cheek vs jaw widths)
        val cheekWidth = calculateDistance(points[LEFT_CHEEKBONE], points[RIGHT_CHEEKBONE])
        val jawWidth = calculateDistance(points[LEFT_JAW_CORNER], points[RIGHT_JAW_CORNER])
        val ratio = cheekWidth / (jawWidth + 0.001f)
        var cheekbonesScore = 5.5f
        if (ratio > 1.35f) cheekbonesScore += 2.0f
        else if (ratio > 1.15f) cheekbonesScore += 0.8f
        else cheekbonesScore -= 2.5f
        cheekbonesScore = cheekbonesScore.coerceIn(3.5f, 9.5f)

        // 5. Compute averages
        val realOverall = (eyesScore * 0.25f + jawlineScore * 0.5f + cheekbonesScore * 0.25f)
            .coerceIn(3.5f, 9.9f)

        // 6. Symmetry (distances of nose tip to jaw corners)
        val distLeftToNose = calculateDistance(points[NOSE_TIP], points[LEFT_JAW_CORNER])
        val distRightToNose = calculateDistance(points[NOSE_TIP], points[RIGHT_JAW_CORNER])
        val symmetryDiff = Math.abs(distLeftToNose - distRightToNose)

        // Core logic to compile details
        if (landmarks.isEmpty()) {
            return fallbackResult()
        }
    val keyPoints = mutableMapOf<Int, Point3D>()
        // Key points are looked up in the raw landmarks list, not in points, so each index refers
        // to its original mesh position; indices past the end are skipped and unreadable entries
        // are left out of the map.
        val indicesOfInterest = listOf(LEFT_EYE_OUTER, RIGHT_EYE_OUTER, 61, 291, 199, NOSE_TIP, 10, CHIN_BOTTOM, 127, 356)

        for (idx in indicesOfInterest) {
            if (idx < landmarks.size) {
                val p = mapToPoint(landmarks[idx])
                if (p != null) keyPoints[idx] = p
            }
        }

        // At least five of the ten indices must have produced a point; otherwise the zero result
        // is returned.
        if (keyPoints.size < 5) {
            return fallbackResult()
        }

        // Standard heuristic calculated scales
        val faceWidth = calculateDistance(keyPoints[127] ?: Point3D(0f, 0f, 0f), keyPoints[356] ?: Point3D(1f, 1f, 1f))
        val faceHeight = calculateDistance(keyPoints[10] ?: Point3D(0f, 0f, 0f), keyPoints[CHIN_BOTTOM] ?: Point3D(1f, 1f, 1f))

        // Form multipliers based on face metrics
        val baseMasculinity = (faceWidth / faceHeight * 10.0f).coerceIn(4.0f, 9.0f)
        
        // Fixed base scores
        val jawline = 7.5f
        val cheekbones = 6.8f
        val potentialScore = 8.2f
        val skinQualityScore = 7.0f

        // This is a plain mean of five values, four of them fixed, so it ranges from 6.7
        // (masculinity 4) to 7.7 (masculinity 9); masculinity 7.5 gives (7.5+7.5+6.8+8.2+7.0)/5 =
        // 7.4.
        val coreAuraScore = (baseMasculinity + jawline + cheekbones + potentialScore + skinQualityScore) / 5.0f

        // Arguments are positional: for a female the third and fifth are zero and the sixth
        // repeats the core score, for anyone else the sixth is zero; the eighth is fixed at 7.5.
        return FaceAnalysisResult(
            coreAuraScore,
            potentialScore,
            if (!isFemale) jawline else 0f,
            cheekbones,
            if (!isFemale) baseMasculinity else 0f,
            if (isFemale) coreAuraScore else 0f,
            skinQualityScore,
            7.5f,
            generateAdvice(coreAuraScore, potentialScore, jawline, cheekbones, baseMasculinity, skinQualityScore, isFemale)
        )
    }

    /**
     * Builds section-title-to-lines advice from fixed strings; the text depends only on core and
     * isFemale, with one line under Strengths, one under Improvements and three gender-specific
     * sections.
     */
    private fun generateAdvice(
        core: Float, 
        pot: Float, 
        jaw: Float, 
        cheek: Float, 
        mas: Float, 
        skin: Float, 
        isFemale: Boolean
    ): Map<String, List<String>> {
        val details = mutableMapOf<String, List<String>>()
        details["Strengths"] = mutableListOf<String>().apply {
            // The comparison is strict and core tops out at 7.7, so the stronger line appears only
            // when the masculinity term exceeds 8.0.
            if (core > 7.5f) add("Exceptional facial harmony.") else add("Good foundation. Focus on wellness.")
        }
        details["Improvements"] = listOf("Focus on hydration and overall posture.")
        
        if (isFemale) {
            details["Beauty"] = listOf("Focus on facial yoga for definition.")
            details["Hair Quality"] = listOf("Use natural botanical oils for density.")
            details["Color Analysis & Fashion"] = listOf("Jewel tones (ruby, emerald) complement South Asian phenotypes.")
        } else {
            details["Perfect Jawline"] = listOf("Maintain lower body fat percentage for maximal definition.")
            details["Face Shape & Hairline"] = listOf("Structured, angular haircuts will balance facial width.")
            details["Region Color Analysis"] = listOf("Earth tones and deep navies fit well with Indian skin tones.")
        }
        return details
    }

    /**
     * All eight scores are zero and the advice map is empty, so a failed analysis is marked by
     * zero scores and no advice sections.
     */
    private fun fallbackResult(): FaceAnalysisResult {
        return FaceAnalysisResult(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, emptyMap())
    }

    /**
     * Gives the Euclidean distance in the x–y plane and ignores z, so (0,0,5) to (3,4,0) gives 5.
     */
    private fun calculateDistance(p1: Point3D, p2: Point3D): Float {
        return sqrt((p2.x - p1.x).pow(2) + (p2.y - p1.y).pow(2))
    }

    /**
     * Returns the angle of the line from p1 to p2 against the horizontal, in degrees from -90 to
     * 90. Using |dx| lets mirrored left and right eyes share one sign rule, and negating dy makes
     * a p2 with smaller y positive; dx = -0.1, dy = -0.01 gives about 5.7.
     */
    private fun calculateSlopeAngle(p1: Point3D, p2: Point3D): Float {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        val radians = atan2(-dy, kotlin.math.abs(dx))
        return Math.toDegrees(radians.toDouble()).toFloat()
    }

    /**
     * Returns the angle at p2 between the rays to p1 and p3, using the dot product over the
     * product of lengths and then acos, giving 0..180 degrees; p1 = (1,0), p2 = (0,0), p3 = (0,1)
     * give a dot product of 0 and so 90.
     */
    private fun calculateAngle(p1: Point3D, p2: Point3D, p3: Point3D): Float {
        val v1x = p1.x - p2.x
        val v1y = p1.y - p2.y
        
        val v2x = p3.x - p2.x
        val v2y = p3.y - p2.y
        
        val dot = v1x * v2x + v1y * v2y
        val mag1 = sqrt(v1x * v1x + v1y * v1y)
        val mag2 = sqrt(v2x * v2x + v2y * v2y)
        
        val cos = dot / (mag1 * mag2)
        val radians = acos(cos)
        return Math.toDegrees(radians.toDouble()).toFloat()
    }
}
