/*
 * Tests a later start: with introShown already stored, the app must open straight on the map,
 * showing its menu and no welcome text.
 */
package org.seldetec.patkek.ascomplete

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RestartTest {
    private val app = StandInAppRule(introShown = true)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Before
    fun awaitStart() = compose.awaitStart(app)

    @Test
    fun aStartAfterTheIntroOpensTheMap() {
        // Checked right after the start wait, so the map must be the first screen and not one
        // reached later.
        compose.onNodeWithContentDescription(app.text(R.string.menu)).assertExists()
        compose.onNodeWithText(app.text(R.string.welcome)).assertDoesNotExist()
    }
}
