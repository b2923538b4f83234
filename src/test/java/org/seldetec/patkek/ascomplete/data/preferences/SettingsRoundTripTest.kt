/*
 * Checks that DataStoreSettingsRepository writes and reads back every Settings field, and which
 * defaults absent keys produce. Each test clears the DataStore first, so values written by other
 * tests in the same JVM cannot leak in.
 */
package org.seldetec.patkek.ascomplete.data.preferences

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.net.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import org.robolectric.RobolectricTestRunner
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit

@RunWith(RobolectricTestRunner::class)
class SettingsRoundTripTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repository = DataStoreSettingsRepository(context)

    @Test
    fun everyFieldSurvivesAWriteAndARead() = runBlocking {
        context.dataStore.edit { it.clear() }
        val node = OsmNode(7L, 39.92, 32.85, 3L, mapOf("man_made" to "surveillance"))
        // Where the defaults are known, each field is set away from them (introShown, proxyType,
        // deleteDataAfter, mapBackground). A field the repository failed to write or read would
        // then come back as its default and break the equality.
        val settings = Settings(
            introShown = true,
            useProxy = true,
            proxyType = Proxy.Type.SOCKS,
            proxyAddress = "127.0.0.1",
            proxyPort = "1080",
            displayProxyStatus = false,
            fetchProxyStatus = true,
            autoDownloadData = false,
            deleteDataAfter = 3,
            downloadedAreas = listOf(StoredArea(BoundingBox(32.8, 39.9, 32.9, 40.0), 1234L, OsmData("0.6", elements = listOf(node)))),
            pendingUploads = listOf(PendingOsmEdit(node, mapOf("a" to "b"), "Specify camera types", "Esri World Imagery")),
            pendingChanges = 1,
            mapPos = Position(13.4, 52.5),
            mapZoom = 16.5,
            mapBackground = MapBackground.STREETCOMPLETE,
            appTheme = AppTheme.AMOLED,
            appLanguage = AppLanguage.ENGLISH,
        )
        repository.updateSettings(settings)
        // This relies on structural equality of Settings and its nested values, so one wrong field
        // fails the whole comparison.
        assertEquals(settings, repository.settingsFlow.first())
    }

    @Test
    fun absentKeysReadAsTheDefaults() = runBlocking {
        context.dataStore.edit { it.clear() }
        val settings = repository.settingsFlow.first()
        assertEquals(false, settings.introShown)
        assertEquals(Proxy.Type.HTTP, settings.proxyType)
        assertEquals(14, settings.deleteDataAfter)
        assertEquals(Position(32.8540449, 39.9207182), settings.mapPos)
        assertEquals(MapBackground.FIORD, settings.mapBackground)
        assertEquals(AppTheme.SYSTEM, settings.appTheme)
        assertEquals(AppLanguage.SYSTEM, settings.appLanguage)
    }
}
