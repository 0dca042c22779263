/*
 * Checks the on-device face scoring against a hand-built 468-point mesh. Unreadable input must
 * give all-zero scores, and male and female runs must send the same width-to-height ratio to
 * different scores and advice sections.
 */
package com.welmetro.auramax_zenith.analyzer

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.welmetro.auramax_zenith.viewmodel.Gender
import org.junit.Assert.assertEquals
import org.junit.Test

class FaceMathTest {
    /**
     * An unreadable mesh yields this result, with every score at zero and no advice.
     */
    private val zeros = FaceAnalysisResult(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, emptyMap())

    /** A mesh whose face is 0.6 wide (points 127 to 356) and 1.0 high (points 10 to 152). */
    private val mesh = List<Any?>(468) { i ->
        when (i) {
            // Only these four points set the width and height. Every other point sits at the
            // centre height, nudged in x by its index.
            127 -> NormalizedLandmark(0.2f, 0.5f, 0f)
            356 -> NormalizedLandmark(0.8f, 0.5f, 0f)
            10 -> NormalizedLandmark(0.5f, 0f, 0f)
            152 -> NormalizedLandmark(0.5f, 1f, 0f)
            else -> NormalizedLandmark(0.5f + i / 10_000f, 0.5f, 0f)
        }
    }

    @Test
    fun fewerThan468ReadablePointsGiveZeros() {
        // Dropping one point leaves 467, and a null entry leaves one point unreadable, so both
        // fall back to zeros.
        assertEquals(zeros, FaceMath.analyze(mesh.drop(1), Gender.MALE))
        assertEquals(zeros, FaceMath.analyze(mesh.toMutableList().apply { set(3, null) }, Gender.MALE))
        // Point3D has no x(), y(), z() methods.
        assertEquals(zeros, FaceMath.analyze(List(468) { Point3D(0f, 0f, 0f) }, Gender.FEMALE))
    }

    @Test
    fun maleAndFemaleResultsDifferAsTheRulesSay() {
        val male = FaceMath.analyze(mesh, Gender.MALE)
        val female = FaceMath.analyze(mesh, Gender.FEMALE)
        // Masculinity is ten times width over height; overall is the mean of it and four fixed scores.
        assertEquals(6f, male.masculinityScore, 0.001f)
        // With a width of 0.6 and a height of 1.0, masculinity is 6. A mean of 7.1 over five
        // scores sums to 35.5, so the four fixed scores add up to 29.5.
        assertEquals(7.1f, male.overallScore, 0.001f)
        assertEquals(7.5f, male.jawlineScore, 0.001f)
        assertEquals(0f, male.symmetryScore, 0.001f)
        assertEquals(listOf("Strengths", "Improvements", "Perfect Jawline", "Face Shape & Hairline", "Region Color Analysis"),
            male.adviceMap.keys.toList())

        // In female mode masculinity and jawline are zero, and symmetry carries the same 7.1 that
        // was male's overall score.
        assertEquals(0f, female.masculinityScore, 0.001f)
        assertEquals(0f, female.jawlineScore, 0.001f)
        assertEquals(7.1f, female.symmetryScore, 0.001f)
        assertEquals(listOf("Strengths", "Improvements", "Beauty", "Hair Quality", "Color Analysis & Fashion"),
            female.adviceMap.keys.toList())
        // The female Strengths section holds a single generic line for this mesh.
        assertEquals(listOf("Good foundation. Focus on wellness."), female.adviceMap["Strengths"])
    }
}
