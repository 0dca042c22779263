package com.welmetro.auramax_zenith

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on these machines: MainActivity under Robolectric, its host here.
 *   mvn -B test -Dtest=AppRun [-Dnvidia.host=http://127.0.0.1:8089] [-Dgender=MALE|FEMALE]
 *       [-Dphotos=front.png,side.png] [-Dhairstyle=Pompadour]
 * It writes target/screen.png and prints the words on screen. With photos, it chooses the gender,
 * picks them from the "gallery", waits for the scan and writes target/results.png; with a
 * hairstyle too, it taps that card on TRANSFORM and writes target/transform.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        show("screen")
        val photos = System.getProperty("photos")?.split(",") ?: return
        val viewModel = ViewModelProvider(rule.activity)[AuraViewModel::class.java]
        rule.onNodeWithText(System.getProperty("gender", "MALE")).performClick()
        rule.onNodeWithText("UPLOAD").performClick()
        photos.forEach { pick(Uri.fromFile(File(it).absoluteFile)) }
        waitFor { viewModel.faceResults.value != null || viewModel.errorMessage.value != null }
        show("results")
        val style = System.getProperty("hairstyle") ?: return
        rule.onNodeWithText("TRANSFORM").performClick()
        rule.onNodeWithText(style).performClick()
        waitFor { viewModel.hairstyleResult.value != null || viewModel.errorMessage.value != null }
        show("transform")
    }

    /** The ViewModel publishes on the main looper, which waitUntil alone does not run here. */
    private fun waitFor(condition: () -> Boolean) = rule.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    /** Answers the gallery request the app has just made with the given image. */
    private fun pick(uri: Uri) {
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        rule.waitForIdle()
    }

    private fun show(name: String) {
        rule.waitForIdle()
        val screen = InstrumentationRegistry.getInstrumentation().uiAutomation.takeScreenshot()
        File("target/$name.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val words = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
        println("== target/$name.png\n" + words.joinToString("\n"))
    }
}
