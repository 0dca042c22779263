package com.welmetro.auramax_zenith

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnScanWithTheGenderDialog() {
        rule.onNodeWithText("SELECT GENDER").assertExists()
        rule.onNodeWithText("MALE").performClick()
        rule.onNodeWithText("SELECT GENDER").assertDoesNotExist()
    }
}
