/*
 * Tests the settings and proxy settings screens. SettingsScreenTest seeds one pending upload, a
 * pending-change count and one downloaded area. It then drives the toggles, pickers and delete
 * entries and checks the stored settings after each. ProxySettingsTest saves a proxy that points
 * at a RecordingProxy to show that requests go through it. It also checks the IP check when it
 * runs by itself and when the service cannot be reached.
 */
package org.seldetec.patkek.ascomplete

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.maplibre.spatialk.geojson.BoundingBox
import org.robolectric.RobolectricTestRunner
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.data.preferences.AppLanguage
import org.seldetec.patkek.ascomplete.data.preferences.AppTheme
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit

/**
 * The settings screen from the main screen's top menu: its toggles and pickers and its delete
 * actions, each stored in the settings.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * Seeds the settings so both delete entries have something to remove and the change counter
     * starts at 1, not 0.
     */
    private val app = StandInAppRule { settings ->
        settings.copy(
            pendingUploads = listOf(PendingOsmEdit(OsmNode(-1, 52.0, 13.0, tags = mapOf("man_made" to "surveillance")), null)),
            pendingChanges = 1,
            downloadedAreas = listOf(StoredArea(BoundingBox(13.0, 52.0, 13.01, 52.01), System.currentTimeMillis(), OsmData("0.6"))),
        )
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun tap(id: Int) = compose.tapText(app.text(id))

    /** Picks an option of an open picker dialog. */
    private fun pick(id: Int) = compose.tapText(app.text(id), scroll = false)

    // Each entry copies the settings the screen last received, so every step waits until the
    // screen shows the stored change before the next one.
    private fun switchedOff(id: Int) = compose.eventually {
        // Exactly one node must carry the title and be off, which is the entry row in its
        // switched-off state.
        compose.onAllNodes(hasText(app.text(id)) and isOff()).fetchSemanticsNodes().size == 1
    }

    private fun shows(id: Int) = compose.eventually { compose.textCount(app.text(id)) == 1 }

    @Test
    fun togglesAndPickersAreStored() {
        // Taken before any tap, so each toggle is compared with its own starting value rather than
        // a fixed default.
        val before = app.stored()
        compose.openFromTopMenu(app, R.string.settings)

        tap(R.string.auto_download_data)
        switchedOff(R.string.auto_download_data)
        tap(R.string.settings_display_proxy_information)
        switchedOff(R.string.settings_display_proxy_information)
        tap(R.string.theme)
        pick(R.string.theme_dark)
        shows(R.string.theme_dark)
        tap(R.string.map_style)
        pick(R.string.map_style_esri)
        shows(R.string.map_style_esri)
        // Picking a language may recreate the activity, so it comes last.
        tap(R.string.language)
        pick(R.string.language_english)

        // Waits for the stored language; the other values were already awaited on screen, so they
        // are read from the same snapshot.
        compose.eventually { app.stored().appLanguage == AppLanguage.ENGLISH }
        val after = app.stored()
        assertEquals(!before.autoDownloadData, after.autoDownloadData)
        assertEquals(!before.displayProxyStatus, after.displayProxyStatus)
        assertEquals(AppTheme.DARK, after.appTheme)
        assertEquals(MapBackground.ESRI, after.mapBackground)
    }

    @Test
    fun deleteActionsEmptyTheirLists() {
        compose.openFromTopMenu(app, R.string.settings)

        tap(R.string.delete_downloaded_data)
        // Each delete is awaited in storage before the next tap.
        compose.eventually { app.stored().downloadedAreas.isEmpty() }
        tap(R.string.delete_pending_upload_data)
        compose.eventually { app.stored().pendingUploads.isEmpty() }

        // Deleting the pending uploads also resets the change counter that the seed set to 1.
        assertEquals(0, app.stored().pendingChanges)
    }
}

/**
 * The proxy settings and the outbound-IP check in their top bar, answered by the stand-in's
 * IP echo.
 */
@RunWith(RobolectricTestRunner::class)
class ProxySettingsTest {
    private val app = StandInAppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun openProxySettings() {
        compose.openFromTopMenu(app, R.string.settings)
        compose.tapText(app.text(R.string.proxy_settings))
    }

    @Test
    fun saveWaitsForAChangeAndRequestsThenTakeTheProxy() {
        RecordingProxy().use { proxy ->
            openProxySettings()
            // The node is looked up once and reused; Save starts disabled because nothing has
            // changed yet.
            val save = compose.onNodeWithText(app.text(R.string.save))
            save.assertIsNotEnabled()

            compose.tapText(app.text(R.string.use_proxy))
            compose.onNodeWithText(app.text(R.string.proxy_address)).performTextInput("127.0.0.1")
            compose.onNodeWithText(app.text(R.string.proxy_port)).performTextInput(proxy.port.toString())
            save.assertIsEnabled()
            save.performClick()
            // Waits for useProxy, after which the address and port are read from the same store.
            compose.eventually { app.stored().useProxy }
            assertEquals("127.0.0.1", app.stored().proxyAddress)
            assertEquals(proxy.port.toString(), app.stored().proxyPort)

            // Save leads back to the settings; the IP check of the proxy screen now takes the proxy.
            compose.tapText(app.text(R.string.proxy_settings))
            compose.tapText(app.text(R.string.check_ip), scroll = false)
            compose.eventually { compose.textCount("Localhost, Stand-in") == 1 }
            // Exactly one request line, in the absolute-URL form a proxy receives, shows that the
            // IP check reached the server's /json through the proxy and that nothing else did.
            assertEquals(listOf("GET ${app.server.baseUrl()}/json HTTP/1.1"), proxy.requests)
        }
    }

    @Test
    fun ipCheckRunsOnItsOwnWhenFetchIsOn() {
        // Set before the screen opens, so the check must start without a tap.
        app.updateStored { it.copy(displayProxyStatus = true, fetchProxyStatus = true) }
        openProxySettings()

        compose.eventually { compose.textCount("Localhost, Stand-in") == 1 }
        compose.onNodeWithText("127.0.0.1").assertExists()
    }

    @Test
    fun ipCheckShowsAnErrorWhenTheServiceFails() {
        // A port that was just free: nothing answers there.
        val closedPort = ServerSocket(0).use { it.localPort }
        // This system property points the IP check at the closed port, so its request is refused.
        System.setProperty("ascomplete.ip.url", "http://127.0.0.1:$closedPort/json")
        openProxySettings()

        compose.tapText(app.text(R.string.check_ip), scroll = false)
        // The failure must show as the ip_check_failed text on the screen.
        compose.eventually { compose.textCount(app.text(R.string.ip_check_failed)) == 1 }
    }
}
