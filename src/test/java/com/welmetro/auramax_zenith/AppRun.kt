/*
 * Drives the whole app by hand from system properties instead of asserting anything. Each stage
 * waits for the UI, saves a screenshot under target and prints every text it finds. The photo
 * paths answer the gallery requests one by one, so they are given front first, then side.
 */
package com.welmetro.auramax_zenith

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start on these machines: MainActivity under Robolectric, its host here.
 *   mvn -B test -Dtest=AppRun [-Dnvidia.host=http://127.0.0.1:8089] [-Dnvidia.key=any-key] [-Dgender=MALE|FEMALE]
 *       [-Dphotos=front.png,side.png] [-Dhairstyle=Pompadour]
 * It writes target/screen.png and prints the words on screen. With photos, it chooses the gender,
 * picks them from the gallery, waits for the scan and writes target/results.png; with a hairstyle
 * too, it taps that card on TRANSFORM and writes target/transform.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : AppTestBase() {
    @Test
    fun run() {
        show("screen")
        // Without photos the run ends after the first screenshot.
        val photos = System.getProperty("photos")?.split(",") ?: return
        // Clicks the gender button by its label; MALE is used when no gender property is set.
        click(System.getProperty("gender", "MALE"))
        click("UPLOAD")
        // Each path answers the next gallery request in turn; the absolute file resolves relative
        // paths against the working directory.
        photos.forEach { pick(Uri.fromFile(File(it).absoluteFile)) }
        // Either outcome ends the wait, so the results screenshot may show an error dialog instead
        // of scores.
        waitFor { viewModel.faceResults.value != null || viewModel.errorMessage.value != null }
        show("results")
        val style = System.getProperty("hairstyle") ?: return
        click("TRANSFORM")
        // The card is found by its exact visible text, which must match one of the
        // hairstyleOptions names.
        click(style)
        waitFor { viewModel.hairstyleResult.value != null || viewModel.errorMessage.value != null }
        show("transform")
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
