/*
 * Tests the first start: with the intro not yet shown, the intro pages appear, a choice made there
 * is stored, and Finish leads to the map.
 */
package org.seldetec.patkek.ascomplete

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class OnboardingTest {
    private val app = StandInAppRule(introShown = false)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Before
    fun awaitStart() = compose.awaitStart(app)

    @Test
    fun firstStartShowsTheIntroAndFinishStoresTheChoicesAndOpensTheMap() {
        compose.onNodeWithText(app.text(R.string.welcome)).assertExists()
        compose.onNodeWithText(app.text(R.string.next)).performClick()
        compose.onNodeWithText(app.text(R.string.next)).performClick()
        // Auto-download is on by default; the row switches it off.
        compose.onNodeWithText(app.text(R.string.automatic_data_download)).performClick()
        // Waits for the store before Finish, so the later check reads the choice rather than the
        // default.
        compose.eventually { !app.stored().autoDownloadData }
        compose.onAllNodesWithText(app.text(R.string.finish))[0].performClick()

        // The map is recognised by its menu button. fetchSemanticsNodes lets the wait see an empty
        // list instead of failing while the map is not yet there.
        compose.eventually { compose.onAllNodesWithContentDescription(app.text(R.string.menu)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(app.text(R.string.welcome)).assertDoesNotExist()
        // Awaited rather than read at once, so the test does not depend on the store being written
        // before the map appears.
        compose.eventually { app.stored().introShown }
        assertEquals(false, app.stored().autoDownloadData)
    }
}
