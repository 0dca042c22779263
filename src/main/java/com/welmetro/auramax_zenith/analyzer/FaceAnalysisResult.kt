package com.welmetro.auramax_zenith.analyzer

/**
 * Scores of one face scan, from the AI service or from FaceMath; the female beauty score is held
 * in symmetryScore.
 */
data class FaceAnalysisResult(
    val overallScore: Float,
    val potentialScore: Float,
    val jawlineScore: Float,
    val cheekbonesScore: Float,
    val masculinityScore: Float,
    val symmetryScore: Float,
    val skinScore: Float,
    val hairScore: Float,
    val adviceMap: Map<String, List<String>>
)
