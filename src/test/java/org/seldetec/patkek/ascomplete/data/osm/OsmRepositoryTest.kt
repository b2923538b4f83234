package org.seldetec.patkek.ascomplete.data.osm

import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.spatialk.geojson.BoundingBox
import org.robolectric.RobolectricTestRunner
import org.seldetec.patkek.ascomplete.StandInAppRule
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.data.download.toStored
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository

@RunWith(RobolectricTestRunner::class)
class OsmRepositoryTest {
    @get:Rule
    val app = StandInAppRule()

    private val repository = OsmRepositoryImpl(
        HttpConnectionFactoryImpl(DataStoreSettingsRepository(ApplicationProvider.getApplicationContext()))
    )

    private fun node(id: Long, tags: Map<String, String>) = OsmNode(id, 39.92, 32.85, 1L, tags)

    /**
     * BoundingBox takes west, south, east and north. The timestamp 0 plays no part in
     * checkStaleData's result here.
     */
    private fun area(vararg elements: OsmElement) =
        DownloadedArea(BoundingBox(32.8, 39.9, 32.9, 40.0), 0L, OsmData("0.6", elements = elements.toList()))

    @Test
    fun aBoxTooLargeForTheApiGivesTheAreaMessage() {
        val error = assertThrows(IOException::class.java) {
            runBlocking { repository.fetchSurveillancePois(BoundingBox(30.0, 38.0, 34.0, 42.0)) }
        }
        assertTrue(error.message!!.startsWith("Bad Request (400)"))
    }

    @Test
    fun aNewerDownloadReplacesTheStaleCopiesOfItsObjects() {
        val stale = area(node(1, mapOf("camera:type" to "dome")), node(2, mapOf("surveillance" to "public")))
        val fresh = area(node(1, mapOf("camera:type" to "fixed")))

        // The stale area holds nodes 1 and 2, and the fresh one holds node 1. The result keeps the
        // stale area with only node 2 and appends the fresh area unchanged as the last entry.
        val areas = repository.checkStaleData(fresh, listOf(stale.toStored()))

        assertEquals(listOf(2L), areas[0].surveillanceData.elements.map { it.id })
        assertEquals(fresh, areas[1])
    }
}
