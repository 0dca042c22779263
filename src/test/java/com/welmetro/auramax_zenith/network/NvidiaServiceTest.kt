/*
 * Sends analysis calls to a mock chat endpoint and checks how the reply's JSON becomes a
 * FaceAnalysisResult. It covers JSON wrapped in prose or fences, advice order, the tenth boost and
 * the 1 to 10 clamp, missing fields, and errors. Each call passes one 8 x 8 photo, no second image
 * and a placeholder key.
 */
package com.welmetro.auramax_zenith.network

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.welmetro.auramax_zenith.AiServiceRule
import com.welmetro.auramax_zenith.CHAT
import com.welmetro.auramax_zenith.analyzer.FaceAnalysisResult
import com.welmetro.auramax_zenith.chatReply
import com.welmetro.auramax_zenith.photo
import com.welmetro.auramax_zenith.viewmodel.Gender
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The AndroidJUnit4 runner makes Android classes such as the photo bitmaps available in a JVM
 * test.
 */
@RunWith(AndroidJUnit4::class)
class NvidiaServiceTest {
    @get:Rule
    val ai = AiServiceRule()

    /**
     * This overload queues no reply, so whatever answer the test has already queued is used.
     */
    private fun analyze() = runBlocking { NvidiaService.analyze(photo(8, 8), null, "key", Gender.MALE) }

    private fun analyze(content: String, gender: Gender = Gender.MALE): FaceAnalysisResult {
        ai.answer(CHAT, 200, chatReply(content))
        return runBlocking { NvidiaService.analyze(photo(8, 8), null, "key", gender) }
    }

    @Test
    fun jsonWrappedInProseOrFencesIsReadAndAdviceKeepsItsOrder() {
        // The JSON is found inside the fences and prose. A score of 5.0 times 1.1 gives 5.5.
        val result = analyze("Sure!\n```json\n{\"overallScore\": 5.0, \"adviceMap\": {\"Zeal\": [\"z\"], \"Aim\": [\"a1\", \"a2\"]}}\n```\nDone.")
        assertEquals(5.5f, result.overallScore, 0.001f)
        // Advice keys keep the reply's order, Zeal before Aim, and are not sorted.
        assertEquals(listOf("Zeal", "Aim"), result.adviceMap.keys.toList())
        assertEquals(listOf("a1", "a2"), result.adviceMap["Aim"])
    }

    @Test
    fun scoresAreBoostedByATenthAndKeptWithinOneToTen() {
        // 7.0 becomes 7.7. 9.5 becomes 10.45 and is cut to 10. 0.5 becomes 0.55 and is raised to
        // 1. The reply's skinQualityScore of 3.0 lands in skinScore as 3.3.
        val result = analyze("""{"overallScore": 7.0, "potentialScore": 9.5, "jawlineScore": 0.5, "skinQualityScore": 3.0}""")
        assertEquals(7.7f, result.overallScore, 0.001f)
        assertEquals(10f, result.potentialScore, 0.001f)
        assertEquals(1f, result.jawlineScore, 0.001f)
        assertEquals(3.3f, result.skinScore, 0.001f)
    }

    @Test
    fun aMissingScoreComesOutAsOneAndAMissingJawlineTakesTheBeautyScore() {
        // A beautyScore of 8.0 becomes 8.8 in symmetryScore, and it also fills jawlineScore
        // because no jawline is given. Missing hair and masculinity scores sit at the floor of 1.
        val result = analyze("""{"overallScore": 6.0, "beautyScore": 8.0}""", Gender.FEMALE)
        assertEquals(8.8f, result.symmetryScore, 0.001f)
        assertEquals(8.8f, result.jawlineScore, 0.001f)
        assertEquals(1f, result.hairScore, 0.001f)
        assertEquals(1f, result.masculinityScore, 0.001f)
        assertEquals(emptyMap<String, List<String>>(), result.adviceMap)
    }

    @Test
    fun anHttpErrorOrAReplyWithoutJsonThrows() {
        ai.answer(CHAT, 503, "overloaded")
        // A non-2xx status throws with the code and the response body in the message.
        assertEquals("API Error 503: overloaded", assertThrows(Exception::class.java) { analyze() }.message)
        // A reply that contains no JSON object throws "Invalid JSON".
        assertEquals("Invalid JSON", assertThrows(Exception::class.java) { analyze("I can't rate faces.") }.message)
    }
}
