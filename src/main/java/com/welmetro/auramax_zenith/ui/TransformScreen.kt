/*
 * Offers hairstyle cards and shows the outcome of analyzing one. Tapping a card uses the front
 * photo the ViewModel already holds, or asks AuraApp to capture one tagged with the card's name.
 * The ViewModel's flows then decide what shows: progress while isHairstyleScanning is set, then
 * the HairstyleResult until it is cleared, and otherwise the card list. The result view decodes
 * the generated picture, when there is one, from base64, then lists the score, face shape, verdict
 * and tips.
 */
package com.welmetro.auramax_zenith.ui

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetro.auramax_zenith.ui.theme.BloodRed
import com.welmetro.auramax_zenith.ui.theme.ElectricCyan
import com.welmetro.auramax_zenith.ui.theme.NeonPurple
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import com.welmetro.auramax_zenith.viewmodel.HairstyleResult

/** The hairstyles TRANSFORM offers. */
val hairstyleOptions = listOf(
    HairstyleOption("Textured Crop", "✂️", listOf(ElectricCyan, NeonPurple)),
    HairstyleOption("Pompadour", "💈", listOf(NeonPurple, BloodRed)),
    HairstyleOption("Buzz Cut", "🪒", listOf(BloodRed, ElectricCyan)),
    HairstyleOption("Long Layers", "💇", listOf(NeonPurple, ElectricCyan))
)

/**
 * A tap on a card analyzes the front photo the ViewModel holds; with none, onNeedPhoto gets one
 * for the card's hairstyle first.
 */
@Composable
fun TransformScreen(viewModel: AuraViewModel, onNeedPhoto: (String) -> Unit) {
    val context = LocalContext.current
    val lang by viewModel.currentLanguage.collectAsState()
    val scanning by viewModel.isHairstyleScanning.collectAsState()
    val status by viewModel.loadingStatus.collectAsState()
    val res = viewModel.hairstyleResult.collectAsState().value
    // Scanning is checked first, so an older result stays hidden while a new analysis runs.
    when {
        scanning -> Loading(null, status)
        // BACK clears the result, which brings the card list back.
        res != null -> HairstyleResultView(res, viewModel::clearHairstyleResult)
        else -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(L10n.get("transform_title", lang), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
            Text(L10n.get("transform_subtitle", lang), color = Color.Gray, fontSize = 14.sp)
            hairstyleOptions.forEach { option ->
                Row(
                    Modifier.fillMaxWidth().height(72.dp)
                        .background(Brush.horizontalGradient(option.gradient), RoundedCornerShape(20.dp))
                        .clickable {
                            // Read at tap time, so a front photo from an earlier face scan or
                            // capture is reused without a new capture.
                            val photo = viewModel.frontBitmap
                            // The option's name is both the visible label and the hairstyle string
                            // sent for analysis; AuraApp's capture passes the same string on once
                            // the photo arrives.
                            if (photo != null) viewModel.analyzeHairstyle(context, photo, option.name) else onNeedPhoto(option.name)
                        }
                        .padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    Text(option.emoji, fontSize = 28.sp)
                    Text(option.name, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                }
            }
        }
    }
}

/**
 * Shows one HairstyleResult; the image is optional, while the text fields always render.
 */
@Composable
private fun HairstyleResultView(result: HairstyleResult, onBack: () -> Unit) {
    // Decoded once per result, not on every recomposition.
    val picture = remember(result) {
        // A null generatedImageBase64 skips decoding, and bytes that do not form an image make
        // decodeByteArray return null; in both cases no picture is drawn.
        result.generatedImageBase64
            ?.let { Base64.decode(it, Base64.DEFAULT) }
            ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        picture?.let {
            Image(it.asImageBitmap(), contentDescription = "Generated hairstyle",
                modifier = Modifier.fillMaxWidth().height(280.dp))
        }
        // The score to one decimal over ten, e.g. 8.0 shows as 8.0/10.
        Text("%.1f/10".format(result.suitabilityScore), color = ElectricCyan, fontSize = 40.sp, fontWeight = FontWeight.Black)
        Text(result.faceShape, color = NeonPurple, fontWeight = FontWeight.Bold)
        Text(result.verdict, color = Color.White)
        result.stylingTips.forEach { Text("• $it", color = Color.White, fontSize = 14.sp) }
        // onBack is clearHairstyleResult, which returns to the cards.
        TextButton(onClick = onBack) { Text("BACK", color = ElectricCyan) }
    }
}
