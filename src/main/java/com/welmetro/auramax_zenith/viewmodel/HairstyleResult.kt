/*
 * Immutable result holder; the generated image is optional and defaults to null when omitted.
 */
package com.welmetro.auramax_zenith.viewmodel

data class HairstyleResult(
    val suitabilityScore: Float,
    val faceShape: String,
    val verdict: String,
    val stylingTips: List<String>,
    val generatedImageBase64: String? = null
)
