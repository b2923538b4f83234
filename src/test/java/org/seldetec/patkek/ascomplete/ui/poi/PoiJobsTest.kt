package org.seldetec.patkek.ascomplete.ui.poi

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.Position
import org.robolectric.RobolectricTestRunner
import org.seldetec.patkek.ascomplete.MainActivity
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraTypeQuest

/**
 * The POI jobs through MainActivity and the map stand-in: the map starts centred at zoom 18 on one
 * downloaded camera, so a tap on the map's centre hits it, or its quest marker when it has one.
 */
@RunWith(RobolectricTestRunner::class)
class PoiJobsTest {
    private val repository = DataStoreSettingsRepository(ApplicationProvider.getApplicationContext())

    private val cameraTags = mapOf("man_made" to "surveillance", "surveillance:type" to "camera")

    /** Seeds the stored settings before the activity starts. */
    private val seed = object : ExternalResource() {
        override fun before() = runBlocking<Unit> {
            val area = StoredArea(
                BoundingBox(LON - 0.01, LAT - 0.01, LON + 0.01, LAT + 0.01),
                System.currentTimeMillis(),
                OsmData(version = "0.6", elements = listOf(OsmNode(POI_ID, LAT, LON, 1L, cameraTags))),
            )
            repository.updateSettings(
                repository.settingsFlow.first().copy(
                    introShown = true,
                    mapPos = Position(LON, LAT),
                    mapZoom = 18.0,
                    downloadedAreas = listOf(area),
                )
            )
        }
    }

    private val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(seed).around(composeRule)

    private fun settings(): Settings = runBlocking { repository.settingsFlow.first() }

    private fun string(id: Int) = composeRule.activity.getString(id)

    private fun tapMapCentre() {
        composeRule.onRoot().performTouchInput { click(center) }
        composeRule.waitForIdle()
    }

    private fun waitForPendingEdits(count: Int) =
        composeRule.waitUntil(5_000) { settings().pendingUploads.size == count }

    /** Types [key] and [value] into the last row of the tag editor. */
    private fun fillLastRow(key: String, value: String) {
        composeRule.onAllNodes(hasSetTextAction() and hasText(string(R.string.key))).onLast().performTextInput(key)
        composeRule.onAllNodes(hasSetTextAction() and hasText(string(R.string.value))).onLast().performTextInput(value)
    }

    @Test
    fun createPoiWithCameraTypeAndExtraTag() {
        composeRule.onNodeWithContentDescription(string(R.string.add_poi_menu)).performClick()
        composeRule.onNodeWithContentDescription(string(R.string.add_poi_menu)).performClick()

        // Searched by an alternative name; picking the type fills in its default tags.
        composeRule.onNode(hasSetTextAction()).performTextInput("bubble")
        composeRule.onNodeWithText(string(R.string.camera_type_dome)).performClick()
        composeRule.onNodeWithText(string(R.string.add_tag)).performClick()
        fillLastRow("camera:mount", "wall")
        composeRule.onNodeWithText(string(android.R.string.ok)).performClick()

        waitForPendingEdits(1)
        val edit = settings().pendingUploads.single()
        assertEquals(
            mapOf("man_made" to "surveillance", "surveillance:type" to "camera", "camera:type" to "dome", "camera:mount" to "wall"),
            edit.editedNode.tags,
        )
    }

    @Test
    fun directionQuestStoresCameraDirection() {
        // The direction quest goes first: it has the highest priority.
        tapMapCentre()
        composeRule.onNodeWithText(string(R.string.prompt_direction)).performTextInput("NE")
        composeRule.onNodeWithText("Confirm").performClick()

        waitForPendingEdits(1)
        assertEquals("45", settings().pendingUploads.single().editedNode.tags?.get("camera:direction"))
    }

    @Test
    fun answerCameraTypeQuest() {
        directionQuestStoresCameraDirection()

        tapMapCentre()
        composeRule.onNodeWithText(string(R.string.camera_type_fixed)).performClick()
        composeRule.onNodeWithText("Confirm").performClick()

        waitForPendingEdits(2)
        val edit = settings().pendingUploads.last()
        assertEquals("fixed", edit.editedNode.tags?.get("camera:type"))
        assertEquals(CameraTypeQuest.uploadMessage, edit.uploadComment)
        // With its tag set the type quest no longer shows for the POI; the mount quest comes next.
        tapMapCentre()
        composeRule.onAllNodesWithText(string(R.string.camera_type_title)).assertCountEquals(0)
        composeRule.onNodeWithText(string(R.string.camera_mount_title)).assertExists()
    }

    @Test
    fun editTagsOfPoi() {
        tapMapCentre()
        composeRule.onNodeWithText(string(R.string.edit_tags)).performClick()
        composeRule.onNodeWithText(string(R.string.add_tag)).performClick()
        fillLastRow("name", "Gate")
        composeRule.onNodeWithText(string(android.R.string.ok)).performClick()

        waitForPendingEdits(1)
        val edit = settings().pendingUploads.single()
        assertEquals(POI_ID, edit.editedNode.id)
        assertEquals(cameraTags + ("name" to "Gate"), edit.editedNode.tags)
    }

    @Test
    fun revertEditRestoresAreaTags() {
        editTagsOfPoi()

        composeRule.onNodeWithContentDescription(string(R.string.menu)).performClick()
        composeRule.onNodeWithText(string(R.string.revert)).performClick()
        // Selecting the edit moves the map to it; selecting it again asks to revert it.
        composeRule.onAllNodesWithText(string(R.string.edited_poi_tags)).onLast().performClick()
        composeRule.onAllNodesWithText(string(R.string.edited_poi_tags)).onLast().performClick()
        composeRule.onAllNodesWithText(string(R.string.revert)).onLast().performClick()

        waitForPendingEdits(0)
        val node = settings().downloadedAreas.single().surveillanceData.elements.single() as OsmNode
        assertEquals(cameraTags, node.tags)
    }

    private companion object {
        const val POI_ID = 1001L
        const val LAT = 52.52
        const val LON = 13.405
    }
}
