/*
 * Holds one saved scan record: the gender, a set of float scores and the advice kept as one JSON
 * string.
 */
package com.welmetro.auramax_zenith.db

/**
 * The id defaults to 0 and dateTimestamp to the creation time in epoch milliseconds, so callers
 * may leave both out.
 */
data class ScanHistory(
    val id: Int = 0,
    val gender: String,
    val dateTimestamp: Long = System.currentTimeMillis(),
    val overallScore: Float,
    val potentialScore: Float,
    val jawlineScore: Float,
    val cheekbonesScore: Float,
    val masculinityScore: Float,
    val beautyScore: Float,
    val skinQualityScore: Float,
    val hairQualityScore: Float,
    val adviceJson: String
)
