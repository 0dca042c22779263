/*
 * Fixed ARGB colour constants, all fully opaque (alpha FF), most of which feed the dark scheme in
 * Theme.kt.
 */
package com.welmetro.auramax_zenith.ui.theme

import androidx.compose.ui.graphics.Color

val ElectricCyan = Color(0xFF00F2FF)
val NeonPurple = Color(0xFF8A2BE2)
val BloodRed = Color(0xFFFF003C)
val DeepBlack = Color(0xFF0A0A0A)
val DeepBlackLighter = Color(0xFF161618)
val White = Color(0xFFFFFFFF)
val GrayText = Color(0xFFAAAAAA)
