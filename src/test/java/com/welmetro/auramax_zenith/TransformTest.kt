/*
 * Walks the Transform tab against queued answers from the chat and picture endpoints. It checks
 * the analysis text, the generated picture, the first request's body, and what stays on screen
 * when either call fails.
 */
package com.welmetro.auramax_zenith

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class TransformTest : AppTestBase() {
    @get:Rule
    val ai = AiServiceRule()

    /**
     * This chat reply is reused by every test here; its score is shown unchanged as "8.4/10".
     */
    private val verdict = chatReply("""{"suitabilityScore": 8.4, "faceShape": "Oval", "verdict": "A strong match.",
        "stylingTips": ["Keep the sides short.", "Use a matte paste."]}""")

    private fun openTransform() {
        click("MALE")
        click("TRANSFORM")
        rule.onNodeWithText("Transform Yourself").assertExists()
        rule.onNodeWithText("See what you'd look like with a new hairstyle").assertExists()
    }

    /** A tap on a card while the ViewModel holds a front photo. */
    private fun tapWithAPhoto(style: String) {
        openTransform()
        viewModel.setFrontBitmap(photo(30, 40))
        click(style)
    }

    @Test
    fun aTapWithoutAPhotoTakesOneThenShowsTheAnalysisAndThePicture() {
        ai.answer(CHAT, 200, verdict)
        // The picture endpoint answers with one base64 artifact, and the "Generated hairstyle"
        // image checked below shows that it was used.
        ai.answer(SDXL, 200, """{"artifacts": [{"base64": "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="}]}""")
        openTransform()
        click("Pompadour")
        // Without a front photo, a tap on a card leads to the camera prompt before any request is
        // sent.
        rule.onNodeWithText("Position Front Face").assertExists()
        click("TAKE FRONT PHOTO")
        camera(photo(30, 40))
        // The requests finish asynchronously, so the test polls until the result reaches the
        // ViewModel.
        waitFor { viewModel.hairstyleResult.value != null }

        listOf("8.4/10", "Oval", "A strong match.", "• Keep the sides short.", "• Use a matte paste.")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithContentDescription("Generated hairstyle").assertExists()
        // The first request the server received must carry the chosen style's name.
        assertTrue(ai.server.takeRequest().body.readUtf8().contains("Pompadour"))
        click("BACK")
        rule.onNodeWithText("Buzz Cut").assertExists()
    }

    @Test
    fun aFailedPictureStillShowsTheAnalysis() {
        ai.answer(CHAT, 200, verdict)
        // Only the picture call fails here, so the text analysis must still appear without an
        // image.
        ai.answer(SDXL, 500, "busy")
        tapWithAPhoto("Buzz Cut")
        waitFor { viewModel.hairstyleResult.value != null }

        rule.onNodeWithText("A strong match.").assertExists()
        rule.onNodeWithContentDescription("Generated hairstyle").assertDoesNotExist()
    }

    @Test
    fun aFailedAnalysisShowsTheError() {
        ai.answer(CHAT, 500, "busy")
        tapWithAPhoto("Long Layers")
        waitFor { viewModel.errorMessage.value != null }

        // The error text joins a "Hairstyle AI Error: " prefix to the service's message, and the
        // style grid stays on screen.
        rule.onNodeWithText("Hairstyle AI Error: API Error 500").assertExists()
        rule.onNodeWithText("Long Layers").assertExists()
    }
}
