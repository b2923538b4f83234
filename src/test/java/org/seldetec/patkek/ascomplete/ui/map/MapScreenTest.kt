/*
 * Tests the main screen through MainActivity. The preset stores one camera POI and centres the
 * camera on it. The tests then check the POI popup, map moves, cycling the background and location
 * following, reading the stored settings to see what the screen persisted.
 */
package org.seldetec.patkek.ascomplete.ui.map

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.seldetec.patkek.ascomplete.MainActivity
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.StandInAppRule
import org.seldetec.patkek.ascomplete.awaitStart
import org.seldetec.patkek.ascomplete.tapMapCentre
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.domain.location.LocationStatus
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.eventually

/**
 * The main screen through MainActivity and the map stand-in: the stored camera is centred at zoom
 * 17 on one downloaded camera, so a tap on the map's centre hits it.
 */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    /**
     * The node already has camera:direction, camera:type and camera:mount, so no quest applies and
     * no marker covers it; a centre tap reaches the POI itself. The area spans 0.01 degrees around
     * it and is stamped now, so the age cleanup keeps it.
     */
    private val app = StandInAppRule { settings ->
        val node = OsmNode(POI_ID, LAT, LON, 1L, mapOf("man_made" to "surveillance", "surveillance:type" to "camera", "camera:type" to "dome", "camera:direction" to "90", "camera:mount" to "wall"))
        val area = StoredArea(BoundingBox(LON - 0.01, LAT - 0.01, LON + 0.01, LAT + 0.01), System.currentTimeMillis(), OsmData("0.6", elements = listOf(node)))
        settings.copy(mapPos = Position(LON, LAT), mapZoom = 17.0, downloadedAreas = listOf(area))
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Before
    fun awaitStart() = compose.awaitStart(app)

    @Test
    fun theStoredCameraComesBackAndAMoveIsStored() {
        compose.onNodeWithContentDescription(app.text(R.string.menu)).assertExists()
        compose.onNodeWithContentDescription(app.text(R.string.add_poi_menu)).assertExists()
        // The stored camera looks at the POI: a tap on the centre opens its popup.
        compose.tapMapCentre()
        compose.onNodeWithText(app.text(R.string.edit_tags)).assertExists()

        // Swiping left moves the view east, so the stored longitude grows past LON. The zoom must
        // stay exactly 17.0, hence the delta of 0.0.
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.eventually { app.stored().mapPos.longitude > LON }
        assertEquals(17.0, app.stored().mapZoom, 0.0)
    }

    @Test
    fun theBackgroundButtonCyclesAndStoresTheBackground() {
        // The preset leaves mapBackground at its default, FIORD. Each click moves to the next one:
        // ESRI, then STREETCOMPLETE.
        compose.onNodeWithContentDescription(app.text(R.string.map_style)).performClick()
        compose.eventually { app.stored().mapBackground == MapBackground.ESRI }
        compose.onNodeWithContentDescription(app.text(R.string.map_style)).performClick()
        compose.eventually { app.stored().mapBackground == MapBackground.STREETCOMPLETE }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLocationButtonFollowsTheUser() {
        val context = compose.activity
        // The permission grant and the enabled GPS provider let the location request go through
        // under Robolectric.
        shadowOf(context.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The camera starts away from the user.
        compose.onRoot().performTouchInput { swipeLeft() }

        // The location button's content description is the LocationStatus name, so its state can
        // be read from the tree.
        compose.onNodeWithContentDescription(LocationStatus.OFF.name).performClick()
        // The simulated fix lies exactly at the POI, with 5 m accuracy and the current time.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = LAT
            longitude = LON
            accuracy = 5f
            time = System.currentTimeMillis()
        })
        // Waits until exactly one node reports ON.
        compose.eventually { compose.onAllNodesWithContentDescription(LocationStatus.ON.name).fetchSemanticsNodes().size == 1 }
        // Found, the icon no longer pulses: it is drawn in its full tint.
        val tint = lightColorScheme().onPrimaryContainer
        val icon = compose.onNodeWithContentDescription(LocationStatus.ON.name).fetchSemanticsNode().boundsInWindow
        val window = context.window.decorView
        // Renders the whole decor view into a bitmap, since semantics alone do not show the drawn
        // colour.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // Passes if any pixel inside the icon's bounds lies within 0.1 of the tint, summed over
        // RGB on a 0 to 1 scale. For example, a pixel off by 0.03 in each channel sums to 0.09 and
        // passes.
        assertTrue((icon.left.toInt() until icon.right.toInt()).any { x -> (icon.top.toInt() until icon.bottom.toInt()).any { y ->
            val pixel = Color(bitmap.getPixel(x, y))
            Math.abs(pixel.red - tint.red) + Math.abs(pixel.green - tint.green) + Math.abs(pixel.blue - tint.blue) < 0.1f
        } })
        // Following the user brings the POI at the user's location back to the centre.
        compose.tapMapCentre()
        compose.onNodeWithText(app.text(R.string.edit_tags)).assertExists()
    }

    private companion object {
        /**
         * These match the values the preset and the simulated fix use.
         */
        const val POI_ID = 1001L
        const val LAT = 52.52
        const val LON = 13.405
    }
}
