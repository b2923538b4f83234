/*
 * Tests the About screens under Robolectric. Each test starts MainActivity with the rule's server
 * and opens About from the top menu. It then checks the credits list, the handling of links and
 * the way back through the top bars.
 */
package org.seldetec.patkek.ascomplete

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * About from the main screen's top menu, and on from it to the credits and the licenses.
 */
@RunWith(RobolectricTestRunner::class)
class AboutScreensTest {
    private val app = StandInAppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The app rule is the outer one, so it is set up before the compose rule starts the activity
     * and torn down after it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /**
     * Taps the Back arrow, found by its content description, then waits for idle so the next
     * lookup sees the screen navigated to.
     */
    private fun back() {
        compose.onNodeWithContentDescription(app.text(R.string.back)).performClick()
        compose.waitForIdle()
    }

    @Test
    fun creditsListTheLibrariesAndOpenTheirLinksInTheBrowser() {
        compose.openFromTopMenu(app, R.string.about)
        compose.tapText(app.text(R.string.credits))

        for (library in listOf(R.string.lib_androidx_compose, R.string.lib_maplibre, R.string.lib_appauth,
            R.string.lib_kotlin, R.string.lib_hilt)) {
            // Scrolls each library into view first, so an entry below the fold is still found.
            compose.onNodeWithText(app.text(library)).performScrollTo().assertExists()
        }
        compose.tapText(app.text(R.string.lib_kotlin))

        // The app's UriHandler hands the link to the browser as a view intent.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // nextStartedActivity takes the next intent Robolectric recorded; if no activity was
        // started it is null and these checks fail.
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://kotlinlang.org"), started.data)
    }

    @Test
    fun licensesOpenAndBackReturnsToTheMap() {
        compose.openFromTopMenu(app, R.string.about)
        compose.tapText(app.text(R.string.licenses))
        compose.onNodeWithText(app.text(R.string.lib_maplibre)).assertExists()
        compose.onNodeWithText(app.text(R.string.license_bsd_3_clause)).assertExists()

        // The first Back goes from the licenses to About, where the credits entry shows; the
        // second returns to the map and its menu.
        back()
        compose.onNodeWithText(app.text(R.string.credits)).assertExists()
        back()
        compose.onNodeWithContentDescription(app.text(R.string.menu)).assertExists()
    }
}
