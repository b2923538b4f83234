package org.seldetec.patkek.ascomplete

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.nio.file.Paths
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.data.preferences.dataStore
import standin.OsmApiServer

/**
 * Runs before the activity starts: the stand-in server answers the app's OSM API, OAuth and IP
 * requests, and the settings (the DataStore lives as long as the test JVM) start empty, skip the
 * intro unless [introShown] is false, and take [preset].
 */
class StandInAppRule(
    private val introShown: Boolean = true,
    private val preset: (Settings) -> Settings = { it },
) : ExternalResource() {
    // Assigned only in before(), so reading it outside a running test throws
    // UninitializedPropertyAccessException.
    lateinit var server: OsmApiServer

    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        // A relative path resolves against the JVM's working directory, so tests must run from the
        // module directory for the data file to be found.
        server = OsmApiServer.start(0, Paths.get("stubs/standin/osm-data.json"))
        System.setProperty("ascomplete.osm.api", server.baseUrl() + "/api/0.6")
        System.setProperty("ascomplete.osm.oauth", server.baseUrl())
        System.setProperty("ascomplete.ip.url", server.baseUrl() + "/json")
        val repository = DataStoreSettingsRepository(context)
        runBlocking {
            // Clearing first means settingsFlow.first() yields the defaults. The intro flag is
            // laid over them, and preset is applied last, so a preset could still override
            // introShown. For example, UploadTest's preset adds two pending uploads and
            // pendingChanges = 2 on top of defaults with introShown = true.
            context.dataStore.edit { it.clear() }
            repository.updateSettings(preset(repository.settingsFlow.first().copy(introShown = introShown)))
        }
    }

    override fun after() {
        // The properties are cleared so they do not carry over into later tests in the same JVM.
        server.stop()
        System.clearProperty("ascomplete.osm.api")
        System.clearProperty("ascomplete.osm.oauth")
        System.clearProperty("ascomplete.ip.url")
    }

    // Builds a new repository on each call and blocks for the current value, so it can be called
    // repeatedly inside eventually to watch the app's writes land.
    fun stored(): Settings = runBlocking { DataStoreSettingsRepository(context).settingsFlow.first() }

    // This is a read-modify-write: it reads through stored(), applies change and writes the whole
    // Settings back.
    fun updateStored(change: (Settings) -> Settings) = runBlocking {
        DataStoreSettingsRepository(context).updateSettings(change(stored()))
    }

    // Resolves a string resource through the application context, so assertions compare against
    // the text the app itself shows.
    fun text(id: Int): String = context.getString(id)
}

/** Opens the main screen's top menu and picks the item labelled [item]. */
fun ComposeTestRule.openFromTopMenu(app: StandInAppRule, item: Int) {
    val menu = app.text(R.string.menu)
    // Waits for the menu button first, because the main screen composes nothing until the settings
    // have been read.
    eventually { onAllNodesWithContentDescription(menu).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithContentDescription(menu).performClick()
    // Scrolling is off because the item sits in the menu that was just opened.
    tapText(app.text(item), scroll = false)
}

/**
 * Waits for the node showing [text] (a screen shows nothing until its settings are read), brings
 * it into view unless it sits in a dialog, and taps it.
 */
fun ComposeTestRule.tapText(text: String, scroll: Boolean = true) {
    // The wait only checks that the text is present. onNodeWithText requires exactly one match, so
    // if two nodes show the text, the next steps fail.
    eventually { textCount(text) >= 1 }
    val node = onNodeWithText(text)
    if (scroll) node.performScrollTo()
    node.performClick()
    // Lets the click's effects settle before the caller's next step looks at the tree.
    waitForIdle()
}

/**
 * Waits for the app's first screen: nothing is composed until the settings have been read, which
 * happens off the main thread.
 */
fun ComposeTestRule.awaitStart(app: StandInAppRule) = eventually {
    // Either the menu button (main screen) or the welcome text (intro, when introShown is false)
    // counts as started, so the same helper works for both presets.
    onAllNodesWithContentDescription(app.text(R.string.menu)).fetchSemanticsNodes().isNotEmpty() ||
        textCount(app.text(R.string.welcome)) > 0
}

/** Taps the map's centre, or [dy] above it (where a POI's top quest marker is drawn). */
fun ComposeTestRule.tapMapCentre(dy: Dp = 0.dp) {
    // center is the root's centre in pixels. dy is converted with the touch scope's density and
    // subtracted because y grows downward, so a positive dy taps above the centre.
    onRoot().performTouchInput { click(center - Offset(0f, dy.toPx())) }
    waitForIdle()
}

/** How many nodes show [text] right now. */
fun ComposeTestRule.textCount(text: String): Int = onAllNodesWithText(text).fetchSemanticsNodes().size

/**
 * Waits until [condition] holds, letting the main thread run between checks: the settings are
 * written by DataStore, which runs each change on the caller's (main) thread.
 */
fun ComposeTestRule.eventually(timeoutMillis: Long = 5_000, condition: () -> Boolean) {
    // The deadline is taken once. The condition is checked after each waitForIdle, so it is always
    // evaluated at least once, even when timeoutMillis is 0.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        waitForIdle()
        if (condition()) return
        // Throws IllegalStateException once the deadline has passed without the condition holding.
        check(System.currentTimeMillis() < end) { "Condition not met within $timeoutMillis ms" }
        // A short sleep between polls lets background work progress without busy-spinning.
        Thread.sleep(10)
    }
}
