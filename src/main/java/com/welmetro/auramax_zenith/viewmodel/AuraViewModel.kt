/*
 * Holds the UI state for a face-scan flow as StateFlows and runs the remote and local analyses off
 * the main thread. Callers choose a gender and store front and side bitmaps, then initiateScan
 * checks them, calls NvidiaService.analyze, saves a ScanHistory row and publishes the result. If
 * that path throws, FaceMath.analyze is run on the landmarks last passed to updateLandmarks.
 * analyzeHairstyle runs a text request and an image request in parallel and merges them into one
 * HairstyleResult. Each job has its own busy flag, but both share errorMessage and loadingStatus.
 */
package com.welmetro.auramax_zenith.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welmetro.auramax_zenith.analyzer.FaceAnalysisResult
import com.welmetro.auramax_zenith.analyzer.FaceMath
import com.welmetro.auramax_zenith.db.DatabaseHelper
import com.welmetro.auramax_zenith.db.ScanHistory
import com.welmetro.auramax_zenith.network.NvidiaService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AuraViewModel : ViewModel() {

    /**
     * Written only through setFrontBitmap and setSideBitmap and reset by clearBitmaps;
     * initiateScan reads both when a scan starts.
     */
    var frontBitmap: Bitmap? = null
        private set
    var sideBitmap: Bitmap? = null
        private set
    
    private val _currentLanguage = MutableStateFlow<Language>(Language.EN)
    val currentLanguage: StateFlow<Language> = _currentLanguage.asStateFlow()

    /**
     * Stays null until setGender is called; initiateScan then treats it as MALE, which requires
     * both photos.
     */
    private val _currentGender = MutableStateFlow<Gender?>(null)
    val currentGender: StateFlow<Gender?> = _currentGender.asStateFlow()

    private val _recentScans = MutableStateFlow<List<ScanHistory>>(emptyList())
    val recentScans: StateFlow<List<ScanHistory>> = _recentScans.asStateFlow()

    private val _isScanning = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    private val _faceResults = MutableStateFlow<FaceAnalysisResult?>(null)
    val faceResults: StateFlow<FaceAnalysisResult?> = _faceResults.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _loadingStatus = MutableStateFlow<String?>(null)
    val loadingStatus: StateFlow<String?> = _loadingStatus.asStateFlow()

    /**
     * Camera landmarks kept for the local fallback in initiateScan.
     */
    private var currentLandmarks: List<Any?> = emptyList()

    private val _hairstyleResult = MutableStateFlow<HairstyleResult?>(null)
    val hairstyleResult: StateFlow<HairstyleResult?> = _hairstyleResult.asStateFlow()

    private val _isHairstyleScanning = MutableStateFlow(false)
    val isHairstyleScanning: StateFlow<Boolean> = _isHairstyleScanning.asStateFlow()

    /**
     * The gender decides in initiateScan whether a side photo is required.
     */
    fun setGender(gender: Gender) {
        _currentGender.value = gender
        clearBitmaps() // Reset upload state immediately
    }

    fun setLanguage(lang: Language) {
        _currentLanguage.value = lang
    }

    /**
     * Calls getAllScansFlow, then reads the shared DatabaseHelper._scansFlow and publishes at most
     * its first three entries; an empty list is published as empty.
     */
    fun refreshRecentScans(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseHelper(context)
            db.getAllScansFlow()
            // Use the updated flow directly but only take top 3
            val latest = DatabaseHelper._scansFlow.value.take(3)
            _recentScans.value = latest
        }
    }

    private fun updateStatus(status: String?) {
        _loadingStatus.value = status
    }

    /**
     * Updates are ignored while a scan runs, so the fallback analyzes the landmarks captured
     * before the request started.
     */
    fun updateLandmarks(landmarks: List<Any?>) {
        if (!_isScanning.value) {
            currentLandmarks = landmarks
        }
    }

    fun setFrontBitmap(bitmap: Bitmap) {
        frontBitmap = bitmap
    }

    fun setSideBitmap(bitmap: Bitmap) {
        sideBitmap = bitmap
    }

    fun clearBitmaps() {
        frontBitmap = null
        sideBitmap = null
    }

    /**
     * Validation comes before the busy check. A FEMALE scan with only a front photo passes and
     * sends a null side photo. A MALE or unset scan missing either photo sets an error and returns
     * without touching isScanning.
     */
    fun initiateScan(context: Context) {
        val bFront = frontBitmap
        val bSide = sideBitmap
        val gender = _currentGender.value ?: Gender.MALE
        
        // Final validation check
        if (gender == Gender.FEMALE) {
            if (bFront == null) {
                _errorMessage.value = "Front photo is required for analysis."
                return
            }
        } else {
            if (bFront == null || bSide == null) {
                _errorMessage.value = "Both front and side photos are required for full accuracy."
                return
            }
        }
        
        // A second call while a scan is running returns here, after the photos have already been
        // checked.
        if (_isScanning.value) return

        _errorMessage.value = null
        _isScanning.value = true

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The key comes from a JVM system property. When that property is unset, the
                // placeholder default is returned, and the branch below reports the missing key.
                val apiKey = System.getProperty("nvidia.key", "YOUR_NVIDIA_API_KEY")
                
                // A blank key or the built-in placeholder reports an error and skips both the
                // network call and the local fallback.
                if (apiKey.isNotBlank() && apiKey != "YOUR_NVIDIA_API_KEY") {
                    updateStatus("Uploading facial biometrics...")
                    // The !! cannot fail because both validation branches return when the front
                    // photo is null. The side photo may still be null for FEMALE.
                    val result = NvidiaService.analyze(bFront!!, bSide, apiKey, gender)
                    
                    updateStatus("Finalizing neural diagnostics...")
                    // symmetryScore is stored as beautyScore, and skinScore and hairScore go into
                    // the quality columns. adviceMap is stored as a Gson JSON string.
                    val history = ScanHistory(
                        gender = gender.name,
                        overallScore = result.overallScore,
                        potentialScore = result.potentialScore,
                        jawlineScore = result.jawlineScore,
                        cheekbonesScore = result.cheekbonesScore,
                        masculinityScore = result.masculinityScore,
                        beautyScore = result.symmetryScore,
                        skinQualityScore = result.skinScore,
                        hairQualityScore = result.hairScore,
                        adviceJson = Gson().toJson(result.adviceMap)
                    )
                    // The row is inserted before the result is published. If the insert throws,
                    // control jumps to the catch, and the local fallback result is shown instead
                    // of the remote one.
                    DatabaseHelper(context).insertScan(history)
                    
                    // State changes are posted on Main, so observers see the result and the
                    // cleared busy flag together.
                    withContext(Dispatchers.Main) {
                        _faceResults.value = result
                        _isScanning.value = false
                        updateStatus(null)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        _errorMessage.value = "Secure API key not found. Check local.properties."
                        _isScanning.value = false
                    }
                }
            } catch (e: Exception) {
                // Fallback Analysis
                val localResult = FaceMath.analyze(currentLandmarks, gender)
                // Only a positive overallScore counts as a usable local result. A score of 0 or
                // less shows the original exception instead, for example "AI Network Error:
                // timeout".
                if (localResult.overallScore > 0f) {
                    withContext(Dispatchers.Main) {
                        _faceResults.value = localResult
                        _isScanning.value = false
                        updateStatus(null)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        _errorMessage.value = "AI Network Error: ${e.message}"
                        _isScanning.value = false
                        updateStatus(null)
                    }
                }
            }
        }
    }

    /**
     * Resets the face result and both photos but keeps gender, language and any error message.
     */
    fun clearResults() {
        _faceResults.value = null
        clearBitmaps()
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * This flag is separate from isScanning, so a hairstyle analysis can run alongside a face
     * scan. The previous result is cleared first, so observers do not show a stale one.
     */
    fun analyzeHairstyle(context: Context, bitmap: Bitmap, styleName: String) {
        if (_isHairstyleScanning.value) return
        _isHairstyleScanning.value = true
        _hairstyleResult.value = null
        
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The key is passed on as read, without the blank or placeholder check that
                // initiateScan does.
                val apiKey = System.getProperty("nvidia.key", "YOUR_NVIDIA_API_KEY")
                
                updateStatus("Analyzing face structure for $styleName...")
                
                // Inside coroutineScope, a failure in either async task cancels the other and
                // reaches the catch below. Nothing is published unless both tasks succeed.
                coroutineScope {
                    val textDeferred = async { NvidiaService.analyzeHairstyleText(bitmap, apiKey, styleName) }
                    val imageDeferred = async { 
                        // This status replaces the one set above, so the text shown is whichever
                        // update ran last.
                        updateStatus("Synthesizing $styleName preview...")
                        NvidiaService.generateHairstyleImage(bitmap, apiKey, styleName) 
                    }
                    
                    val textRes = textDeferred.await()
                    val imgRes = imageDeferred.await()
                    
                    withContext(Dispatchers.Main) {
                        // The image result is copied into the text result, so a single value
                        // carries both.
                        _hairstyleResult.value = textRes.copy(generatedImageBase64 = imgRes)
                        _isHairstyleScanning.value = false
                        updateStatus(null)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    _errorMessage.value = "Hairstyle AI Error: ${e.message}"
                    _isHairstyleScanning.value = false
                    updateStatus(null)
                }
            }
        }
    }
    
    /**
     * Clears only the result; isHairstyleScanning is left as it is.
     */
    fun clearHairstyleResult() {
        _hairstyleResult.value = null
    }
}
