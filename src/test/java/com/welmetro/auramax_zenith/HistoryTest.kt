/*
 * Checks the ARCHIVES tab against the real database: stored rows appear newest first and only
 * three of them, and an empty store shows its message. It also checks the edges of tierKey's
 * bands. Rows are inserted before the tab opens, because opening it triggers the reload.
 */
package com.welmetro.auramax_zenith

import androidx.compose.ui.test.onNodeWithText
import com.welmetro.auramax_zenith.db.DatabaseHelper
import com.welmetro.auramax_zenith.db.ScanHistory
import com.welmetro.auramax_zenith.ui.tierKey
import org.junit.Assert.assertEquals
import org.junit.Test

class HistoryTest : AppTestBase() {

    @Test
    fun historyListsTheThreeNewestStoredScansNewestFirst() {
        val db = DatabaseHelper(rule.activity)
        // Inserted out of time order; by timestamp the newest three are 8.4 at 4000, 7.3 at 3000
        // and 6.2 at 2000, so 5.1 at 1000 must drop out.
        listOf(1_000L to 5.1f, 4_000L to 8.4f, 2_000L to 6.2f, 3_000L to 7.3f).forEach { (time, score) ->
            db.insertScan(ScanHistory(gender = "FEMALE", dateTimestamp = time, overallScore = score, potentialScore = 0f,
                jawlineScore = 0f, cheekbonesScore = 0f, masculinityScore = 0f, beautyScore = 0f,
                skinQualityScore = 0f, hairQualityScore = 0f, adviceJson = "{}"))
        }
        // A gender is chosen before the tab is switched.
        click("MALE")
        click("ARCHIVES")
        waitFor { viewModel.recentScans.value.size == 3 }

        // Ascending top edges mean the rows run 8.4, 7.3, 6.2 from top to bottom.
        val tops = listOf("8.4", "7.3", "6.2").map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        rule.onNodeWithText("5.1").assertDoesNotExist()
        rule.onNodeWithText("Recent Scans").assertExists()
    }

    @Test
    fun anEmptyHistorySaysSo() {
        click("MALE")
        click("ARCHIVES")
        rule.onNodeWithText("No recent scans. Start your first analysis!").assertExists()
    }

    @Test
    fun tiersFollowTheRubricBands() {
        // Each pair sits just below or exactly on a band edge, e.g. 6.49 stays average while 6.5
        // is mid.
        val bands = mapOf(4.59f to "tier_poor", 4.6f to "tier_average", 6.49f to "tier_average", 6.5f to "tier_mid",
            8.29f to "tier_mid", 8.3f to "tier_high", 9.49f to "tier_high", 9.5f to "tier_god")
        bands.forEach { (score, key) -> assertEquals("$score", key, tierKey(score)) }
    }
}
