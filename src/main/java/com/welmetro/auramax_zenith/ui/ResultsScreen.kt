/*
 * Renders the latest face result as the overall score with its tier word from tierKey, then the
 * potential score and a set of part scores that depends on gender. Each advice section follows
 * with its tips, and a scan-again button closes the screen. The scores come straight from
 * faceResults, while the gender chosen now picks which fields appear, so the same result reads
 * differently if the gender changes. With no result only a short notice shows.
 */
package com.welmetro.auramax_zenith.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetro.auramax_zenith.ui.theme.DeepBlack
import com.welmetro.auramax_zenith.ui.theme.ElectricCyan
import com.welmetro.auramax_zenith.ui.theme.NeonPurple
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import com.welmetro.auramax_zenith.viewmodel.Gender

/**
 * The L10n key of an overall score's tier, by the bands of the AI service's rubric.
 */
fun tierKey(score: Float): String = when {
    // Each band includes its lower edge: 4.6 is already average and 9.5 already god; e.g. 7.7 is
    // at least 6.5 and below 8.3, so tier_mid.
    score < 4.6f -> "tier_poor"
    score < 6.5f -> "tier_average"
    score < 8.3f -> "tier_mid"
    score < 9.5f -> "tier_high"
    else -> "tier_god"
}

@Composable
fun ResultsScreen(viewModel: AuraViewModel, onScanAgain: () -> Unit) {
    val lang by viewModel.currentLanguage.collectAsState()
    val gender by viewModel.currentGender.collectAsState()
    // Read as a plain value so the null check below smart-casts it.
    val res = viewModel.faceResults.collectAsState().value
    if (res == null) {
        // Reached when RESULTS is opened from the bar before any scan; returning early skips the
        // rest of the layout.
        Text("No results yet. Run a scan first.", modifier = Modifier.padding(24.dp), color = Color.Gray)
        return
    }
    // Beauty is held in symmetryScore; JAWLINE has no L10n key.
    val scores = if (gender == Gender.FEMALE) {
        listOf(L10n.get("beauty", lang) to res.symmetryScore, L10n.get("skin_quality", lang) to res.skinScore,
            L10n.get("hair_quality", lang) to res.hairScore)
    } else {
        listOf("JAWLINE" to res.jawlineScore, L10n.get("cheekbones", lang) to res.cheekbonesScore,
            L10n.get("masculinity", lang) to res.masculinityScore, L10n.get("skin_quality", lang) to res.skinScore)
    }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(L10n.get("overall", lang), color = Color.Gray, fontSize = 12.sp, letterSpacing = 2.sp)
        // One decimal, e.g. 7.7f prints as 7.7.
        Text("%.1f".format(res.overallScore), color = Color.White, fontSize = 64.sp, fontWeight = FontWeight.Black)
        Text(L10n.get(tierKey(res.overallScore), lang), color = ElectricCyan, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
        Spacer(Modifier.height(24.dp))
        (listOf(L10n.get("potential", lang) to res.potentialScore) + scores).forEach { (label, score) ->
            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                Text(label, color = Color.Gray, modifier = Modifier.weight(1f))
                Text("%.1f".format(score), color = Color.White, fontWeight = FontWeight.Bold)
            }
        }
        // Sections keep the map's order; each title is upper-cased, e.g. Perfect Jawline shows as
        // PERFECT JAWLINE, and each tip gets a bullet prefix.
        res.adviceMap.forEach { (section, tips) ->
            Spacer(Modifier.height(16.dp))
            Text(section.uppercase(), color = NeonPurple, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth())
            tips.forEach { Text("• $it", color = Color.White, fontSize = 14.sp, modifier = Modifier.fillMaxWidth()) }
        }
        Spacer(Modifier.height(24.dp))
        // onScanAgain comes from AuraApp, which clears results and switches to SCAN.
        Button(onClick = onScanAgain, colors = ButtonDefaults.buttonColors(containerColor = ElectricCyan, contentColor = DeepBlack)) {
            Text(L10n.get("scan_again", lang), fontWeight = FontWeight.Bold)
        }
    }
}
