/*
 * Four fixed bottom-tab choices, whose order of declaration sets each ordinal.
 */
package com.welmetro.auramax_zenith.ui

enum class BottomTab { SCAN, TRANSFORM, HISTORY, RESULTS }
