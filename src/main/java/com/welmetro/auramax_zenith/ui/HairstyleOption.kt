/*
 * Describes a hairstyle choice by its name, an emoji and a list of Compose colors for its
 * gradient.
 */
package com.welmetro.auramax_zenith.ui

import androidx.compose.ui.graphics.Color

data class HairstyleOption(val name: String, val emoji: String, val gradient: List<Color>)
