package org.seldetec.patkek.ascomplete.ui.map

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import org.robolectric.RobolectricTestRunner
import org.seldetec.patkek.ascomplete.MainActivity
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.StandInAppRule
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.eventually

/**
 * Downloads from the main screen's menu against the stand-in OSM API, whose data lies around
 * lat 39.9207, lon 32.854.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * One day in milliseconds.
     */
    private val day = 86_400_000L
    /**
     * Both areas share one box far from the view. The old one, 20 days old, exceeds
     * deleteDataAfter = 14 and should be dropped; the recent one, 1 day old, should stay. That
     * leaves a count of 1 before the download and 2 after.
     */
    private val app = StandInAppRule { settings ->
        val oldArea = StoredArea(BoundingBox(13.0, 52.0, 13.01, 52.01), System.currentTimeMillis() - 20 * day, OsmData("0.6", elements = listOf(OsmNode(1, 52.005, 13.005, 1L, mapOf("surveillance" to "public")))))
        val recentArea = StoredArea(BoundingBox(13.0, 52.0, 13.01, 52.01), System.currentTimeMillis() - day, OsmData("0.6"))
        settings.copy(mapPos = Position(32.854, 39.9207), mapZoom = 16.0, deleteDataAfter = 14, downloadedAreas = listOf(oldArea, recentArea))
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    private fun downloadFromMenu() {
        compose.onNodeWithContentDescription(app.text(R.string.menu)).performClick()
        // Takes the first of possibly several nodes with this text instead of requiring a single
        // match.
        compose.onAllNodesWithText(app.text(R.string.download_data_in_current_view))[0].performClick()
    }

    @Test
    fun theMenuDownloadsTheSurveillanceObjectsOfTheViewAndDropsOldAreas() {
        // The area older than 14 days is dropped when the map opens.
        compose.eventually { app.stored().downloadedAreas.size == 1 }
        downloadFromMenu()
        compose.eventually { app.stored().downloadedAreas.size == 2 }

        // The new download is appended, so the last entry is the one just fetched.
        val area = app.stored().downloadedAreas.last()
        val ids = area.surveillanceData.elements.map { it.id }.toSet()
        // Cameras in view, but no bench, bakery, footway or untagged node.
        assertTrue(ids.containsAll(listOf(3000001L, 3000002L, 3000003L, 3000004L)))
        // Every kept element must have some key starting with "surveillance", such as
        // surveillance:type.
        assertTrue(area.surveillanceData.elements.all { element -> element.tags.orEmpty().keys.any { it.startsWith("surveillance") } })
        val box = area.boundingBox
        // The downloaded box must contain the view's centre, lon 32.854 and lat 39.9207.
        assertTrue(box.west < 32.854 && 32.854 < box.east && box.south < 39.9207 && 39.9207 < box.north)
    }
}
