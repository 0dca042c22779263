/*
 * Lists the recent scans the ViewModel holds, one row per scan with its date, gender label and
 * overall score. It asks the ViewModel to reload them from storage whenever the screen enters
 * composition. The order and length of the list come from recentScans as published, and the screen
 * only renders them below a title.
 */
package com.welmetro.auramax_zenith.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetro.auramax_zenith.ui.theme.DeepBlackLighter
import com.welmetro.auramax_zenith.ui.theme.ElectricCyan
import com.welmetro.auramax_zenith.viewmodel.AuraViewModel
import java.text.DateFormat
import java.util.Date

@Composable
fun HistoryScreen(viewModel: AuraViewModel) {
    val context = LocalContext.current
    val lang by viewModel.currentLanguage.collectAsState()
    val scans by viewModel.recentScans.collectAsState()

    // Runs each time the tab opens.
    LaunchedEffect(Unit) {
        viewModel.refreshRecentScans(context)
    }

    // Remembered so the formatter is built once; it follows the device locale with a medium date
    // and a short time.
    val dateFormat = remember { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT) }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(L10n.get("recent_scans", lang), color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Black)
        // With no scans only this message follows the title, and the loop below draws nothing.
        if (scans.isEmpty()) {
            Text(L10n.get("no_recent", lang), color = Color.Gray)
        }
        scans.forEach { scan ->
            Row(
                Modifier.fillMaxWidth().background(DeepBlackLighter, RoundedCornerShape(16.dp)).padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(dateFormat.format(Date(scan.dateTimestamp)),
                    color = Color.Gray, fontSize = 12.sp, modifier = Modifier.weight(1f))
                // The stored gender string in lower case is the L10n key, e.g. FEMALE looks up
                // female.
                Text(L10n.get(scan.gender.lowercase(), lang), color = Color.White, fontSize = 12.sp)
                // One decimal in the default locale, e.g. 8.4f shows as 8.4, the text HistoryTest
                // looks for.
                Text("%.1f".format(scan.overallScore), color = ElectricCyan, fontWeight = FontWeight.Bold)
            }
        }
    }
}
