/*
 * Drives the app's opening screen through the Compose rule, ViewModel and click helper inherited
 * from AppTestBase, checking the gender dialog, the tab order, gender toggling and language
 * switching.
 */
package com.welmetro.auramax_zenith

import androidx.compose.ui.test.onNodeWithText
import com.welmetro.auramax_zenith.viewmodel.Gender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun startsOnScanWithTheGenderDialogAndTheTabsInOrder() {
        rule.onNodeWithText("SELECT GENDER").assertExists()
        rule.onNodeWithText("CAMERA").assertExists()
        val tabs = listOf("SCAN", "TRANSFORM", "ARCHIVES", "RESULTS")
            .map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.left }
        // The tabs' left edges must already be in ascending order, so the four tabs read left to
        // right as listed.
        assertEquals(tabs.sorted(), tabs)
    }

    @Test
    fun choosingAGenderClosesTheDialogAndChangeGenderTogglesItAndDropsPhotos() {
        click("FEMALE")
        rule.onNodeWithText("SELECT GENDER").assertDoesNotExist()
        assertEquals(Gender.FEMALE, viewModel.currentGender.value)
        // Female mode asks for one photo, while male mode asks for two after the toggle.
        rule.onNodeWithText("1 PHOTO").assertExists()

        viewModel.setFrontBitmap(photo(8, 8))
        viewModel.setSideBitmap(photo(8, 8))
        // Both photos are set first so the test can see that changing gender clears them.
        click("CHANGE GENDER")
        assertEquals(Gender.MALE, viewModel.currentGender.value)
        assertNull(viewModel.frontBitmap)
        assertNull(viewModel.sideBitmap)
        rule.onNodeWithText("2 PHOTOS").assertExists()
    }

    @Test
    fun choosingALanguageChangesTheWordsOnScreen() {
        click("MALE")
        click("Select Language • 🌐")
        click("हिन्दी")
        // The Hindi labels replace the English ones, and the English tab label must be gone.
        rule.onNodeWithText("स्कैन").assertExists()
        rule.onNodeWithText("कैमरा").assertExists()
        rule.onNodeWithText("SCAN").assertDoesNotExist()
    }
}
