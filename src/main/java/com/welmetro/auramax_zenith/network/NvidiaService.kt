/*
 * Sends face photos to a hosted multimodal chat-completions model and turns its JSON replies into
 * face scores, hairstyle verdicts and a generated hairstyle image. Each public function encodes
 * the bitmap with bitmapToBase64 and builds a Gson request body. It posts the body through the one
 * shared OkHttpClient to a URL that has passed through endpoint. The two text functions then read
 * choices[0].message.content and cut out the brace-delimited JSON object it contains. analyze
 * picks a gender-specific system prompt, and parseResponse scales every score by 1.1 and clamps it
 * to 1..10. The calls block on execute(), and nothing here switches dispatcher, so the caller
 * decides which thread does the network work.
 */
package com.welmetro.auramax_zenith.network

import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.welmetro.auramax_zenith.analyzer.FaceAnalysisResult
import com.welmetro.auramax_zenith.viewmodel.Gender
import com.welmetro.auramax_zenith.viewmodel.HairstyleResult
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A Kotlin object, so the HTTP client and Gson instance below are created once and shared by every
 * call; the functions keep no other state between requests.
 */
object NvidiaService {

    /**
     * Used by analyze and analyzeHairstyleText; the image generator posts to a different host, and
     * both URLs are passed through endpoint.
     */
    private const val BASE_URL = "https://integrate.api.nvidia.com/v1/chat/completions"
    private const val MODEL = "microsoft/phi-4-multimodal-instruct"

    /**
     * When a timeout expires, execute() throws; analyze and analyzeHairstyleText let that
     * propagate, while generateHairstyleImage turns it into null.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    /**
     * The system property nvidia.host (e.g. http://127.0.0.1:8089), when set, replaces the scheme
     * and host of an endpoint; it is read as each request is built.
     */
    private fun endpoint(url: String): String =
        System.getProperty("nvidia.host")?.let { url.replaceFirst(Regex("^https://[^/]+"), it.trimEnd('/')) } ?: url

    /**
     * Every image is forced to 448x448 whatever its aspect ratio, so a 1080x1920 portrait is
     * squeezed vertically to a square before JPEG encoding at quality 75; NO_WRAP keeps the base64
     * on one line so it can sit inside a data URL.
     */
    private fun bitmapToBase64(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, 448, 448, true)
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream)
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Returns the parsed result, or throws on a non-2xx status, a missing body, a reply without
     * choices or message content, or content containing no brace-delimited JSON.
     */
    suspend fun analyze(
        frontBitmap: Bitmap,
        sideBitmap: Bitmap?,
        apiKey: String,
        gender: Gender
    ): FaceAnalysisResult {
        val base64Front = bitmapToBase64(frontBitmap)
        val base64Side = sideBitmap?.let { bitmapToBase64(it) }

        // The two prompts ask for different score fields (beautyScore and hairQualityScore versus
        // jawline, cheekbones and masculinity scores), and parseResponse reads all of them, so
        // whichever set the reply lacks falls to its defaults.
        val systemPrompt = if (gender == Gender.FEMALE) {
            """You are a world-class facial beauty critic specializing in South Asian aesthetics. Your task is to provide a precise evaluation of Indian female facial beauty, hair quality, and fashion analysis.
The user base is primarily Indian women. Your analysis must account for Indian aesthetic standards (almond-shaped eyes, facial symmetry, defined features, high hair density).
You must also assess the user's geographical and cultural region from visual clues or assume a generic Indian context, and provide region-based Color Analysis (suggesting exact skin tone-based colors to wear, adapted for the climate and regional trends).
Only a front-profile image will be provided.
You must use the following scoring rubric with 1-decimal precision:
- 1.0 - 4.5: Natural / Developing aesthetics.
- 4.6 - 6.4: Graceful / Balanced beauty.
- 6.5 - 8.2: Radiant / Elegant Indian aesthetics.
- 8.3 - 9.4: Stunning / Elite beauty standards.
- 9.5 - 10.0: Perfection / Goddess Tier features.
You must respond with ONLY a raw JSON object — no markdown, no explanation.
Schema:
{
  "overallScore": <float 1.0-10.0>,
  "potentialScore": <float 1.0-10.0>,
  "beautyScore": <float 1.0-10.0>,
  "skinQualityScore": <float 1.0-10.0>,
  "hairQualityScore": <float 1.0-10.0>,
  "adviceMap": {
    "Strengths": [<2 things that are naturally good>],
    "Improvements": [<2 critical areas requiring immediate self-care focus>],
    "Beauty": [<2 tips focusing on enhancing Indian features>],
    "Hair Quality": [<2 tips for traditional/modern Indian hair care>],
    "Color Analysis & Fashion": [<Identify skin tone, suggest specific clothing colors, and optimize fashion based on region/climate>]
  }
}""".trimIndent()
        } else {
            """You are a world-class facial aesthetic critic for men. Your task is to provide a precise evaluation of male facial geometry, structure, face shape, and hairline.
The user base is primarily Indian men. Account for Indian aesthetic standards (strong jawlines, brow ridges, and symmetry).
You must also evaluate the Face Shape, provide Hairline optimization suggestions, and deduce a regional context from the photo to generate a region-based Color Analysis (skin tone matching for clothing/grooming based on culture and climate).
You must use the following scoring rubric with 1-decimal precision:
- 1.0 - 4.5: Developing structure.
- 4.6 - 6.4: Good / Balanced harmony.
- 6.5 - 8.2: Exceptional / Elite aesthetics.
- 8.3 - 9.4: Perfection / God Tier features.
- 9.5 - 10.0: Absolute Peak human aesthetics.
You must respond with ONLY a raw JSON object.
Schema:
{
  "overallScore": <float 1.0-10.0>,
  "potentialScore": <float 1.0-10.0>,
  "jawlineScore": <float 1.0-10.0>,
  "cheekbonesScore": <float 1.0-10.0>,
  "masculinityScore": <float 1.0-10.0>,
  "skinQualityScore": <float 1.0-10.0>,
  "adviceMap": {
    "Strengths": [<2 exceptional facial traits>],
    "Improvements": [<2 key areas needing looksmaxing focus>],
    "Perfect Jawline": [<tips to physically improve jawline/masseters>],
    "Face Shape & Hairline": [<Analyze exact face shape, suggest specific hairline or hairstyle optimization>],
    "Region Color Analysis": [<Identify skin tone, suggest color palette, adapt for region/climate>]
  }
}""".trimIndent()
        }

        // Images come before the text in the user message.
        val contentParts = mutableListOf<JsonObject>()

        // The front image is always the first content part.
        val frontImgPart = JsonObject().apply {
            addProperty("type", "image_url")
            add("image_url", JsonObject().apply {
                addProperty("url", "data:image/jpeg;base64,$base64Front")
                addProperty("detail", "high") // Using high detail on front
            })
        }
        contentParts.add(frontImgPart)

        // The side image is attached whenever one is passed, for either gender, and it sits
        // between the front image and the text.
        if (base64Side != null) {
            val sideImgPart = JsonObject().apply {
                addProperty("type", "image_url")
                add("image_url", JsonObject().apply {
                    addProperty("url", "data:image/jpeg;base64,$base64Side")
                    addProperty("detail", "high")
                })
            }
            contentParts.add(sideImgPart)
        }

        // Added last, so the user message runs front image, optional side image, then this
        // instruction.
        val textPart = JsonObject().apply {
            addProperty("type", "text")
            addProperty("text", "Perform the facial analysis and return the JSON.")
        }
        contentParts.add(textPart)

        // The body holds a system message carrying the prompt and one user message carrying the
        // content parts.
        val requestBodyJson = JsonObject().apply {
            addProperty("model", MODEL)
            add("messages", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("role", "system")
                    addProperty("content", systemPrompt)
                })
                add(JsonObject().apply {
                    addProperty("role", "user")
                    add("content", JsonArray().apply {
                        contentParts.forEach { add(it) }
                    })
                })
            })
            // If a reply is cut off at this token limit, it can lose its closing brace, and
            // extraction or parsing in parseResponse then throws.
            addProperty("max_tokens", 1024)
            // A low temperature keeps replies near-deterministic, which helps the model stay on
            // the fixed JSON schema.
            addProperty("temperature", 0.2)
            addProperty("stream", false)
        }.toString()

        val request = Request.Builder()
            .url(endpoint(BASE_URL))
            .addHeader("Authorization", "Bearer $apiKey")
            .addHeader("Content-Type", "application/json")
            .post(requestBodyJson.toRequestBody("application/json".toMediaType()))
            .build()

        // This blocks the current thread until the whole reply arrives or a timeout fires;
        // string() then reads the entire body into memory.
        val response = client.newCall(request).execute()
        val responseBody = response.body?.string()
        
        // Debug log of the raw HTTP result
        Log.d("NvidiaService", "HTTP ${response.code}: $responseBody")

        // A non-2xx status or a missing body becomes an exception whose message carries both the
        // status code and the body text.
        if (!response.isSuccessful || responseBody == null) {
            Log.e("NvidiaService", "Critical API Failure: ${response.code}\nBody: $responseBody")
            throw Exception("API Error ${response.code}: $responseBody")
        }

        return parseResponse(responseBody, gender == Gender.FEMALE)
    }

    /**
     * Expects an OpenAI-style envelope; a missing choices array or message object makes the
     * chained getters throw rather than return a partial result.
     */
    private fun parseResponse(rawResponse: String, isFemale: Boolean): FaceAnalysisResult {
        val root = gson.fromJson(rawResponse, JsonObject::class.java)
        val content = root.getAsJsonArray("choices")[0].asJsonObject
            .getAsJsonObject("message")
            .get("content").asString

        // The greedy pattern spans from the first '{' to the last '}', so surrounding prose or
        // markdown fences are dropped; for example "```json\n{...}\n```" yields "{...}". [\s\S]
        // already crosses newlines without the option.
        val jsonMatch = Regex("\\{[\\s\\S]*\\}", RegexOption.DOT_MATCHES_ALL).find(content) ?: throw Exception("Invalid JSON")
        val parsed = gson.fromJson(jsonMatch.value.trim(), JsonObject::class.java)

        val adviceMap = mutableMapOf<String, List<String>>()
        // Gson's JsonObject keeps insertion order, so the advice categories keep the order the
        // model wrote them in; an entry whose value is not an array fails the getAsJsonArray cast.
        parsed.getAsJsonObject("adviceMap")?.keySet()?.forEach { key ->
            val arr = parsed.getAsJsonObject("adviceMap").getAsJsonArray(key)
            adviceMap[key] = arr?.map { it.asString } ?: emptyList()
        }

        // Example: 7.5 becomes 8.25, 9.5 becomes 10.45 and is clamped to 10, and a missing field
        // becomes 0 and is raised to 1; a field sent as JSON null throws on asFloat instead of
        // defaulting.
        val boost = 1.1f // Boost factor applied to every score
        // For female replies jawlineScore falls back to beautyScore, and beautyScore also feeds
        // symmetryScore; a male reply has no beautyScore or hairQualityScore, so those two come
        // out as 1.
        return FaceAnalysisResult(
            overallScore = parsed.get("overallScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            potentialScore = parsed.get("potentialScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            jawlineScore = parsed.get("jawlineScore")?.asFloat.let { boostScore(boost, it ?: parsed.get("beautyScore")?.asFloat ?: 0f) },
            cheekbonesScore = parsed.get("cheekbonesScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            masculinityScore = parsed.get("masculinityScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            symmetryScore = parsed.get("beautyScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            skinScore = parsed.get("skinQualityScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            hairScore = parsed.get("hairQualityScore")?.asFloat.let { boostScore(boost, it ?: 0f) },
            adviceMap = adviceMap
        )
    }

    /**
     * The clamp runs after the multiply, so no result can fall below 1 or exceed 10, whatever the
     * model returned.
     */
    private fun boostScore(boost: Float, s: Float) = (s * boost).coerceIn(1f, 10f)

    /**
     * hairstyleName goes verbatim into both the system prompt and the user text; the image is sent
     * at low detail with a 512-token limit, and the returned score is neither boosted nor clamped.
     */
    suspend fun analyzeHairstyleText(bitmap: Bitmap, apiKey: String, hairstyleName: String): HairstyleResult {
        val base64Image = bitmapToBase64(bitmap)
        val prompt = """
            You are a professional hair consultant and facial anthropometry expert. Analyze the face and evaluate the "$hairstyleName" hairstyle.
            Return ONLY raw JSON: { "suitabilityScore": <float>, "faceShape": <string>, "verdict": <string>, "stylingTips": [<string>] }
        """.trimIndent()

        val requestBody = JsonObject().apply {
            addProperty("model", MODEL)
            add("messages", JsonArray().apply {
                add(JsonObject().apply { addProperty("role", "system"); addProperty("content", prompt) })
                add(JsonObject().apply {
                    addProperty("role", "user")
                    add("content", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("type", "image_url")
                            add("image_url", JsonObject().apply { addProperty("url", "data:image/jpeg;base64,$base64Image"); addProperty("detail", "low") })
                        })
                        add(JsonObject().apply { addProperty("type", "text"); addProperty("text", "Evaluate $hairstyleName hairstyle.") })
                    })
                })
            })
            addProperty("max_tokens", 512)
            addProperty("temperature", 0.2)
        }.toString()

        val request = Request.Builder().url(endpoint(BASE_URL)).addHeader("Authorization", "Bearer $apiKey").post(requestBody.toRequestBody("application/json".toMediaType())).build()
        val response = client.newCall(request).execute()
        // The body is read before the status is checked, so a missing body throws "Empty response"
        // even on an error status.
        val res = response.body?.string() ?: throw Exception("Empty response")
        if (!response.isSuccessful) throw Exception("API Error ${response.code}")

        val root = gson.fromJson(res, JsonObject::class.java)
        val content = root.getAsJsonArray("choices")[0].asJsonObject.getAsJsonObject("message").get("content").asString
        // The same greedy first-brace-to-last-brace extraction as in parseResponse.
        val json = Regex("\\{[\\s\\S]*\\}").find(content)?.value ?: throw Exception("No JSON")
        val parsed = gson.fromJson(json.trim(), JsonObject::class.java)

        // Missing fields default to a score of 5.0, face shape "Unknown", an empty verdict and no
        // tips; JSON null values would throw instead.
        return HairstyleResult(
            suitabilityScore = parsed.get("suitabilityScore")?.asFloat ?: 5.0f,
            faceShape = parsed.get("faceShape")?.asString ?: "Unknown",
            verdict = parsed.get("verdict")?.asString ?: "",
            stylingTips = parsed.getAsJsonArray("stylingTips")?.map { it.asString } ?: emptyList()
        )
    }

    // Requests an SDXL render of the face with the given hairstyle; returns the base64 image or null on any failure
    suspend fun generateHairstyleImage(bitmap: Bitmap, apiKey: String, hairstyleName: String): String? {
        // Encoding runs outside the try, so a failure here propagates, while any exception after
        // it is caught and turned into null.
        val base64Image = bitmapToBase64(bitmap)
        try {
            // An image-to-image request: strength 0.6 controls how far the render may depart from
            // the input photo, and 20 is the number of sampling steps.
            val imgRequestBody = JsonObject().apply {
                addProperty("prompt", "Portrait of person with $hairstyleName hairstyle, matching face exactly, cinematic, 8k")
                addProperty("image", base64Image)
                addProperty("strength", 0.6)
                addProperty("steps", 20)
            }.toString()

            val imgRequest = Request.Builder()
                .url(endpoint("https://ai.api.nvidia.com/v1/genai/stabilityai/sdxl"))
                .addHeader("Authorization", "Bearer $apiKey")
                .addHeader("Accept", "application/json")
                .post(imgRequestBody.toRequestBody("application/json".toMediaType()))
                .build()

            val imgResponse = client.newCall(imgRequest).execute()
            val res = imgResponse.body?.string()
            // A non-2xx status, a missing body or a JSON shape matching none of the four checks
            // below falls through to return null.
            if (imgResponse.isSuccessful && res != null) {
                val root = gson.fromJson(res, JsonObject::class.java)
                
                // Checking several possible response schemas
                if (root.has("data")) { // OpenAI format style
                    // Only the first generated image is returned, here and in the artifacts
                    // branch.
                    return root.getAsJsonArray("data")[0].asJsonObject.get("b64_json").asString
                } else if (root.has("artifacts")) { // Stability AI v1 format style
                    return root.getAsJsonArray("artifacts")[0].asJsonObject.get("base64").asString
                } else if (root.has("image")) {
                    return root.get("image").asString
                } else if (root.has("base64")) {
                    return root.get("base64").asString
                }
            }
        } catch (e: Exception) { }
        // Reached on every failure path, so callers cannot tell an HTTP error from an unrecognised
        // response.
        return null
    }
}
