/*
 * Draws a centered progress spinner with an optional bold title and a grey status line under it.
 * SCAN passes a localized title and TRANSFORM passes none; both pass the ViewModel's loading
 * status.
 */
package com.welmetro.auramax_zenith.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welmetro.auramax_zenith.ui.theme.ElectricCyan

/**
 * Progress of a running request: a title, when there is one, and the ViewModel's loadingStatus.
 */
@Composable
fun Loading(title: String?, status: String?) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(color = ElectricCyan)
        // A null title or status just omits that line, leaving the spinner alone when both are
        // null.
        title?.let { Text(it, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp) }
        status?.let { Text(it, color = Color.Gray, fontSize = 12.sp) }
    }
}
