/*
 * Builds one dark Material 3 colour scheme from the palette constants, then wraps any content in
 * MaterialTheme with that scheme and the custom Typography.
 */
package com.welmetro.auramax_zenith.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here, such as error, keep darkColorScheme defaults; each on-colour is dark against
 * bright accents.
 */
private val AppColorScheme = darkColorScheme(
    primary = ElectricCyan,
    onPrimary = DeepBlack,
    secondary = NeonPurple,
    onSecondary = DeepBlack,
    tertiary = White,
    onTertiary = DeepBlack,
    background = DeepBlack,
    onBackground = White,
    surface = DeepBlackLighter,
    onSurface = White
)

@Composable
fun AuraMaxZenithTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = AppColorScheme,
        typography = Typography,
        content = content
    )
}
