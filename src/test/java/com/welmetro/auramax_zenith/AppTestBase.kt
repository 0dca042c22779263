/*
 * Shared test plumbing: MainActivity under a compose rule in Robolectric, and helpers that answer
 * the camera and gallery requests the app starts. It also has a wait that drains the main looper
 * and a rule that serves canned AI replies from a MockWebServer. A test clicks the control that
 * launches a request and then answers it with camera, gallery or pick. The answer must follow the
 * launch because it consumes the activity's next started-for-result intent.
 */
package com.welmetro.auramax_zenith

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Paths the rule matches exactly; a request to any other path gets a 404.
 */
const val CHAT = "/v1/chat/completions"
const val SDXL = "/v1/genai/stabilityai/sdxl"

/**
 * A blank bitmap of the given size; the scan tests vary only its size and orientation.
 */
fun photo(width: Int, height: Int): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

/** A chat-completions reply whose message content is the given text. */
fun chatReply(content: String) = JsonObject().apply {
    // Builds {"choices":[{"message":{"content": content}}]}, the smallest reply shape the tests
    // feed the app.
    add("choices", JsonArray().apply {
        add(JsonObject().apply { add("message", JsonObject().apply { addProperty("content", content) }) })
    })
}.toString()

/** The AI service on a MockWebServer that nvidia.host points at, answering by path; nvidia.key is set. */
class AiServiceRule : ExternalResource() {
    val server = MockWebServer()
    private val answers = mutableMapOf<String, MockResponse>()

    // A later answer for the same path replaces the earlier one; the delay holds back the headers
    // so the app's loading state can be observed.
    fun answer(path: String, code: Int, body: String, delayMillis: Long = 0) {
        answers[path] = MockResponse().setResponseCode(code).setBody(body).setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS)
    }

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            // Unanswered paths get a 404 rather than hanging.
            override fun dispatch(request: RecordedRequest) = answers[request.path] ?: MockResponse().setResponseCode(404)
        }
        server.start()
        // Both properties are set only while the rule is active and removed in after, so one
        // test's settings do not reach the next.
        System.setProperty("nvidia.host", server.url("/").toString())
        System.setProperty("nvidia.key", "test-key")
    }

    override fun after() {
        System.clearProperty("nvidia.host")
        System.clearProperty("nvidia.key")
        server.shutdown()
    }
}

/** MainActivity under compose ui-test, with the device's camera and gallery answered by the test. */
@RunWith(AndroidJUnit4::class)
abstract class AppTestBase {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Looked up on each access from the activity's ViewModelProvider, which yields the same
     * instance AuraApp uses.
     */
    val viewModel: AuraViewModel get() = ViewModelProvider(rule.activity)[AuraViewModel::class.java]

    /**
     * Matches the exact visible text and fails when no node or more than one node carries it.
     */
    fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * The result Intent carries the bitmap under the data extra; a null photo answers
     * RESULT_CANCELED.
     */
    fun camera(photo: Bitmap?) = answerRequest(photo != null, Intent().putExtra("data", photo))

    fun gallery(photo: Bitmap?) {
        // The temp file is created even for a null photo, but its Uri is passed on only when a
        // photo was written.
        val file = File.createTempFile("pick", ".png", rule.activity.cacheDir)
        photo?.let { file.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) } }
        pick(Uri.fromFile(file).takeIf { photo != null })
    }

    fun pick(uri: Uri?) = answerRequest(uri != null, Intent().setData(uri))

    /** Answers the activity the app has just started for a result (camera or gallery). */
    private fun answerRequest(ok: Boolean, data: Intent) {
        val shadow = shadowOf(rule.activity)
        // Consumes the next intent started for a result, so each answer must follow exactly one
        // launch by the app.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        rule.waitForIdle()
    }

    /** The ViewModel publishes on the main looper, which waitUntil alone does not run here. */
    fun waitFor(condition: () -> Boolean) {
        // Polls for up to 60 seconds and drains the main looper before each check, so posted flow
        // updates land.
        rule.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idle()
            condition()
        }
        rule.waitForIdle()
    }
}
