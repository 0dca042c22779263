/*
 * Hosts the app's single Compose screen: MainActivity hands its AuraViewModel to AuraApp, which
 * collects the model's flows, draws the selected tab and runs the photo-capture flow. A capture is
 * a small state machine over step, prompt and hairstyle. startCapture sets the first step, and the
 * step's dialog or the gallery launcher obtains a photo. onPhoto then stores it and runs face
 * landmarks on a front photo. Finally it either asks for the side photo or hands off to
 * initiateScan or analyzeHairstyle. New face results switch the tab to RESULTS, and any error
 * message the model publishes stays in a dialog until cleared.
 */
package com.welmetro.auramax_zenith

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.vision.facelandmarker.FaceLandmarker
import com.welmetro.auramax_zenith.ui.BottomTab
import com.welmetro.auramax_zenith.ui.HistoryScreen
import com.welmetro.auramax_zenith.ui.HomeScreen
import com.welmetro.auramax_zenith.ui.L10n
import com.welmetro.auramax_zenith.ui.Loading
import com.welmetro.auramax_zenith.ui.ResultsScreen
import com.welmetro.auramax_zenith.ui.TransformScreen
import com.welmetro.auramax_zenith.ui.theme.AuraMaxZenithTheme
import com.welmetro.auramax_zenith.ui.theme.DeepBlack
import com.welmetro.auramax_zenith.ui.theme.DeepBlackLighter
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import com.welmetro.auramax_zenith.viewmodel.Gender

class MainActivity : ComponentActivity() {

    /**
     * Obtained through viewModels(), so the same AuraViewModel outlives configuration changes and
     * is the instance the tests fetch through ViewModelProvider.
     */
    private val viewModel: AuraViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AuraMaxZenithTheme {
                AuraApp(viewModel)
            }
        }
    }
}

/**
 * A photo the capture flow takes, with the L10n keys of the words shown before its camera capture.
 */
private enum class PhotoStep(val title: String, val hint: String, val button: String) {
    /**
     * FRONT is where every capture starts; SIDE follows it only in a face scan whose gender is not
     * FEMALE.
     */
    FRONT("position_front", "look_straight", "scan_button_front"),
    SIDE("position_side", "turn_90", "scan_button_side")
}

@Composable
private fun AuraApp(viewModel: AuraViewModel) {
    val context = LocalContext.current
    val lang by viewModel.currentLanguage.collectAsState()
    val gender by viewModel.currentGender.collectAsState()
    val isScanning by viewModel.isScanning.collectAsState()
    val loadingStatus by viewModel.loadingStatus.collectAsState()
    val faceResults by viewModel.faceResults.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    var tab by remember { mutableStateOf(BottomTab.SCAN) }
    // The photo the flow takes next; null while no capture runs.
    var step by remember { mutableStateOf<PhotoStep?>(null) }
    // The words of the camera step are showing.
    var prompt by remember { mutableStateOf(false) }
    // The hairstyle the front photo is taken for; null when it is taken for a face scan.
    var hairstyle by remember { mutableStateOf<String?>(null) }
    // Built once per composition from the bundled face_landmarker.task model and reused for every
    // front photo; detect runs synchronously inside onPhoto on the calling thread.
    val landmarker = remember { FaceLandmarker.createFromFile(context, "face_landmarker.task") }
    // Declared before onPhoto because onPhoto launches the gallery while the gallery's callback
    // calls onPhoto; it is assigned below on every composition, before any callback can run.
    lateinit var gallery: ManagedActivityResultLauncher<String, Uri?>

    // A missing photo (a cancelled capture) ends the flow in initiateScan, which reports it.
    fun onPhoto(bitmap: Bitmap?, fromGallery: Boolean) {
        // Read before step is cleared below, so the branch choice still knows which photo this
        // was.
        val front = step == PhotoStep.FRONT
        if (bitmap != null && front) {
            viewModel.setFrontBitmap(bitmap)
            // Only the first detected face's landmarks are kept; a photo with no face passes an
            // empty list rather than skipping the update, so earlier landmarks are replaced.
            val faces = landmarker.detect(BitmapImageBuilder(bitmap).build()).faceLandmarks()
            viewModel.updateLandmarks(faces.firstOrNull() ?: emptyList())
        } else if (bitmap != null) {
            viewModel.setSideBitmap(bitmap)
        }
        val style = hairstyle
        step = null
        // Order matters: a hairstyle capture ends after one photo whatever the gender; otherwise a
        // front photo with a gender other than FEMALE, or none chosen yet, gets a side step, and
        // every other case, a null photo included, goes to initiateScan. Example: a male camera
        // front photo sets SIDE and shows the side dialog, and the side photo then falls to else.
        when {
            // A cancelled hairstyle capture simply ends here, with no error reported.
            style != null -> if (bitmap != null) viewModel.analyzeHairstyle(context, bitmap, style)
            bitmap != null && front && gender != Gender.FEMALE -> {
                step = PhotoStep.SIDE
                // The side photo comes the way the front one did: after a gallery front the picker
                // reopens at once, after a camera front the side step's dialog shows first.
                if (fromGallery) gallery.launch("image/*") else prompt = true
            }
            else -> viewModel.initiateScan(context)
        }
    }

    // TakePicturePreview returns a small Bitmap, or null when the user cancels.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) {
        onPhoto(it, fromGallery = false)
    }
    // A null Uri from a cancelled pick, or a stream that cannot be opened or decoded, gives a null
    // bitmap, which onPhoto handles like a cancelled capture.
    gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val bitmap = uri?.let { context.contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
        onPhoto(bitmap, fromGallery = true)
    }

    // byCamera picks the entry path: the camera path shows the FRONT dialog before capturing, the
    // gallery path opens the picker straight away.
    fun startCapture(style: String?, byCamera: Boolean) {
        // A scan starts from no photos, so a cancelled capture is reported rather than using an earlier scan's.
        if (style == null) viewModel.clearBitmaps()
        hairstyle = style
        step = PhotoStep.FRONT
        if (byCamera) prompt = true else gallery.launch("image/*")
    }

    // Keyed on the results value, so it fires when a new result arrives; the null published after
    // clearResults leaves the tab alone.
    LaunchedEffect(faceResults) {
        if (faceResults != null) tab = BottomTab.RESULTS
    }

    Scaffold(
        containerColor = DeepBlack,
        bottomBar = {
            NavigationBar(containerColor = DeepBlackLighter) {
                // Each label's L10n key is the tab's enum name in lower case, e.g. HISTORY looks
                // up history.
                BottomTab.entries.forEach { t ->
                    NavigationBarItem(
                        selected = tab == t,
                        onClick = { tab = t },
                        icon = {},
                        label = { Text(L10n.get(t.name.lowercase(), lang)) }
                    )
                }
            }
        }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            when (tab) {
                // While a face scan runs, the SCAN tab shows progress instead of the home screen;
                // the other tabs stay reachable.
                BottomTab.SCAN -> if (isScanning) {
                    Loading(L10n.get("scan_loading", lang), loadingStatus)
                } else {
                    // The first callback starts a face-scan capture by camera, the second by
                    // gallery; a null style makes startCapture clear old bitmaps.
                    HomeScreen(viewModel, { startCapture(null, true) }, { startCapture(null, false) })
                }
                // A card with no front photo starts a camera capture tagged with that hairstyle.
                BottomTab.TRANSFORM -> TransformScreen(viewModel) { startCapture(it, true) }
                BottomTab.HISTORY -> HistoryScreen(viewModel)
                // Scan again drops the shown result and returns to the home screen, from which the
                // next capture starts.
                BottomTab.RESULTS -> ResultsScreen(viewModel) {
                    viewModel.clearResults()
                    tab = BottomTab.SCAN
                }
            }
        }
    }

    // Copied to a local val so Kotlin can smart-cast it, since step is a delegated property.
    val current = step
    // Dismissing the dialog ends the flow without calling onPhoto, so no scan starts and no error
    // is shown; confirming keeps step set so the camera's result is filed under it.
    if (prompt && current != null) {
        AlertDialog(
            onDismissRequest = {
                prompt = false
                step = null
            },
            title = { Text(L10n.get(current.title, lang)) },
            text = { Text(L10n.get(current.hint, lang)) },
            confirmButton = {
                TextButton(onClick = {
                    prompt = false
                    camera.launch(null)
                }) { Text(L10n.get(current.button, lang)) }
            },
            // A hairstyle's photo may come from the gallery instead.
            dismissButton = if (hairstyle == null) null else {
                {
                    // Offered only in a hairstyle capture; a face scan's camera path has no switch
                    // to the gallery here.
                    TextButton(onClick = {
                        prompt = false
                        gallery.launch("image/*")
                    }) { Text("GALLERY") }
                }
            }
        )
    }

    // Tapping outside and OK both clear the model's message, which removes this dialog on the next
    // composition.
    errorMessage?.let { message ->
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            text = { Text(message) },
            confirmButton = { TextButton(onClick = viewModel::clearError) { Text("OK") } }
        )
    }
}
