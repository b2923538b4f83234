package org.seldetec.patkek.ascomplete

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val rules = mainActivityRule(introShown = false)

    @get:Rule
    val chain = rules.first
    private val compose = rules.second

    private fun text(id: Int) = compose.activity.getString(id)

    @Test
    fun firstStartShowsTheIntroAndFinishStoresTheChoicesAndOpensTheMap() {
        compose.onNodeWithText(text(R.string.welcome)).assertExists()
        compose.onNodeWithText(text(R.string.next)).performClick()
        compose.onNodeWithText(text(R.string.next)).performClick()
        // Auto-download is on by default; the row switches it off.
        compose.onNodeWithText(text(R.string.automatic_data_download)).performClick()
        compose.onAllNodesWithText(text(R.string.finish))[0].performClick()
        compose.waitForIdle()

        compose.onNodeWithContentDescription(text(R.string.menu)).assertExists()
        compose.onNodeWithText(text(R.string.welcome)).assertDoesNotExist()
        val settings = runBlocking { DataStoreSettingsRepository(compose.activity).settingsFlow.first() }
        assertTrue(settings.introShown)
        assertFalse(settings.autoDownloadData)
    }
}
