/*
 * Runs whole scans through the UI against the mocked AI service and checks the request, the screen
 * and the stored rows. cameraScan drives the male camera path step by step and asserts each step's
 * dialog words. The other tests cover the gallery path, a cancelled side photo, a cleared key and
 * a failing service. storedScans reads the database's shared published list after asking it to
 * load.
 */
package com.welmetro.auramax_zenith

import android.graphics.Bitmap
import androidx.compose.ui.test.onNodeWithText
import com.welmetro.auramax_zenith.db.DatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

class ScanTest : AppTestBase() {
    @get:Rule
    val ai = AiServiceRule()

    private fun storedScans() = DatabaseHelper(rule.activity).getAllScansFlow().let { DatabaseHelper._scansFlow.value }

    /** The camera flow of a male scan; each capture is preceded by its step's words. */
    private fun cameraScan(front: Bitmap, side: Bitmap?) {
        // A gender is chosen only when none is set yet, so a second scan in the same test reuses
        // it.
        if (viewModel.currentGender.value == null) click("MALE")
        click("CAMERA")
        rule.onNodeWithText("Position Front Face").assertExists()
        rule.onNodeWithText("Look straight at the camera").assertExists()
        click("TAKE FRONT PHOTO")
        // Answers the request the dialog's confirm button launched; a null side photo answers it
        // as cancelled.
        camera(front)
        rule.onNodeWithText("Position Side Profile").assertExists()
        rule.onNodeWithText("Turn your head 90 degrees").assertExists()
        click("TAKE SIDE PHOTO")
        camera(side)
    }

    @Test
    fun maleScanFromTwoCameraPhotosIsStoredAndShownOnResults() {
        ai.answer(CHAT, 200, chatReply("""{"overallScore": 7.0, "potentialScore": 8.0, "jawlineScore": 6.0,
            "cheekbonesScore": 5.0, "masculinityScore": 4.0, "skinQualityScore": 3.0,
            "adviceMap": {"Strengths": ["Strong brow"], "Perfect Jawline": ["Chew less sugar"]}}"""), delayMillis = 1_000)
        cameraScan(photo(30, 40), photo(40, 30))
        // Waits until the model publishes a status, then checks the loading title and status text.
        waitFor { viewModel.loadingStatus.value != null }
        rule.onNodeWithText("ANALYZING FACIAL STRUCTURE").assertExists()
        rule.onNodeWithText("Uploading facial biometrics...").assertExists()
        waitFor { viewModel.faceResults.value != null }

        val request = ai.server.takeRequest()
        assertEquals("Bearer test-key", request.getHeader("Authorization"))
        // The count of image_url is halved because each image is expected to name it twice, so 2
        // means front and side were both sent.
        assertEquals(2, Regex("\"image_url\"").findAll(request.body.readUtf8()).count() / 2)
        // The test expects shown scores above the reply's, e.g. 7.0 as 7.7 and 8.0 as 8.8; 7.7
        // falls in the mid band.
        listOf("7.7", "MID TIER", "8.8", "JAWLINE", "6.6", "MASCULINITY", "4.4", "STRENGTHS", "• Strong brow",
            "PERFECT JAWLINE", "• Chew less sugar").forEach { rule.onNodeWithText(it).assertExists() }
        val row = storedScans().single()
        assertEquals("MALE", row.gender)
        assertEquals(7.7f, row.overallScore, 0.001f)
        assertEquals(6.6f, row.jawlineScore, 0.001f)
        // A male row still stores a beautyScore, expected as 1.
        assertEquals(1f, row.beautyScore, 0.001f)
    }

    @Test
    fun femaleScanFromOneGalleryPhotoShowsHerScoresAndScanAgainClearsIt() {
        // The test expects overall 9.0 to show as 9.9, which is god tier, beauty 8.0 as 8.8, hair
        // 6.0 as 6.6 and skin 5.0 as 5.5.
        ai.answer(CHAT, 200, chatReply("""{"overallScore": 9.0, "potentialScore": 9.2, "beautyScore": 8.0,
            "skinQualityScore": 5.0, "hairQualityScore": 6.0, "adviceMap": {"Strengths": ["Oil weekly"]}}"""))
        click("FEMALE")
        click("UPLOAD")
        gallery(photo(30, 40))
        waitFor { viewModel.faceResults.value != null }

        // A female scan takes one photo, so one image is sent.
        assertEquals(1, Regex("\"image_url\"").findAll(ai.server.takeRequest().body.readUtf8()).count() / 2)
        listOf("9.9", "GOD TIER", "BEAUTY", "8.8", "HAIR QUALITY", "6.6", "SKIN QUALITY", "5.5", "• Oil weekly")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("MASCULINITY").assertDoesNotExist()
        val row = storedScans().single()
        assertEquals("FEMALE", row.gender)
        assertEquals(8.8f, row.beautyScore, 0.001f)
        assertEquals(6.6f, row.hairQualityScore, 0.001f)

        // Scan again must clear both the results and the held front photo, and the home screen's
        // CAMERA button must return.
        click("SCAN AGAIN")
        assertNull(viewModel.faceResults.value)
        assertNull(viewModel.frontBitmap)
        rule.onNodeWithText("CAMERA").assertExists()
    }

    @Test
    fun aMissingSidePhotoAfterAnEarlierScanShowsTheErrorUntilDismissed() {
        ai.answer(CHAT, 200, chatReply("""{"overallScore": 7.0}"""))
        cameraScan(photo(30, 40), photo(40, 30))
        waitFor { viewModel.faceResults.value != null }
        // Back to the home screen through the bar.
        click("SCAN")
        // startCapture cleared the first scan's bitmaps, so the cancelled side photo leaves this
        // scan without one and initiateScan reports the error.
        cameraScan(photo(30, 40), null)
        // Only the first, complete scan was stored.
        assertEquals(1, storedScans().size)
        val error = "Both front and side photos are required for full accuracy."
        rule.onNodeWithText(error).assertExists()
        click("OK")
        rule.onNodeWithText(error).assertDoesNotExist()
        assertNull(viewModel.errorMessage.value)
    }

    @Test
    fun withTheKeyLeftAtItsPlaceholderTheScanShowsTheKeyErrorAndSendsNothing() {
        // The rule had set the key; with it cleared, the scan must stop before any request reaches
        // the server.
        System.clearProperty("nvidia.key")
        ai.answer(CHAT, 200, chatReply("""{"overallScore": 7.0}"""))
        cameraScan(photo(30, 40), photo(40, 30))
        waitFor { viewModel.errorMessage.value != null }

        rule.onNodeWithText("Secure API key not found. Check local.properties.").assertExists()
        assertEquals(0, ai.server.requestCount)
        assertNull(viewModel.faceResults.value)
    }

    @Test
    fun withTheServiceDownTheFallbackScoresTheFrontPhotosLandmarks() {
        // The service fails with 500, so the scores come from the front photo's landmarks instead.
        ai.answer(CHAT, 500, "down")
        cameraScan(photo(300, 400), photo(400, 300))
        waitFor { viewModel.faceResults.value != null }

        val result = viewModel.faceResults.value!!
        // The stand-in's mesh of a 3:4 portrait; the landscape side photo's would clamp to 9.
        assertEquals(6.29f, result.masculinityScore, 0.01f)
        assertEquals(7.5f, result.jawlineScore, 0.001f)
        // Scores made without the service are not stored.
        assertTrue(storedScans().isEmpty())
        rule.onNodeWithText("• Earth tones and deep navies fit well with Indian skin tones.").assertExists()
    }
}
