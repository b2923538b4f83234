/*
 * Tests the POI jobs through MainActivity: creating a POI, answering quests, editing tags and
 * reverting an edit. Each step queues a pending upload, which the tests read back from the stored
 * settings. The preset camera has only the two base tags, so all three quests apply to it and its
 * quest marker is drawn above it.
 */
package org.seldetec.patkek.ascomplete.ui.poi

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Before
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
import org.seldetec.patkek.ascomplete.awaitStart
import org.seldetec.patkek.ascomplete.tapMapCentre
import org.seldetec.patkek.ascomplete.eventually
import org.seldetec.patkek.ascomplete.data.download.StoredArea
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraTypeQuest

/**
 * The POI jobs through MainActivity and the map stand-in: the map starts centred at zoom 18 on one
 * downloaded camera, so a tap on the map's centre hits it, or its quest marker when it has one.
 */
@RunWith(RobolectricTestRunner::class)
class PoiJobsTest {
    /**
     * No direction, type or mount tags, so every camera quest applies to this POI.
     */
    private val cameraTags = mapOf("man_made" to "surveillance", "surveillance:type" to "camera")

    private val app = StandInAppRule { settings ->
        val area = StoredArea(
            BoundingBox(LON - 0.01, LAT - 0.01, LON + 0.01, LAT + 0.01),
            System.currentTimeMillis(),
            OsmData(version = "0.6", elements = listOf(OsmNode(POI_ID, LAT, LON, 1L, cameraTags))),
        )
        settings.copy(mapPos = Position(LON, LAT), mapZoom = 18.0, downloadedAreas = listOf(area))
    }
    private val composeRule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(composeRule)

    @Before
    fun awaitStart() = composeRule.awaitStart(app)

    /**
     * Reads the DataStore again on each call, so polls see the latest write.
     */
    private fun settings(): Settings = app.stored()

    private fun string(id: Int) = app.text(id)

    /** The POI sits at the map's centre, its top quest marker above it. */
    private fun tapQuestMarker() = composeRule.tapMapCentre(24.dp)

    /**
     * Waits until the number of queued uploads equals count.
     */
    private fun waitForPendingEdits(count: Int) =
        composeRule.eventually { settings().pendingUploads.size == count }

    /** Types [key] and [value] into the last row of the tag editor. */
    private fun fillLastRow(key: String, value: String) {
        // Fields are found by their label text plus a text action. onLast targets the row that
        // add_tag has just appended.
        composeRule.onAllNodes(hasSetTextAction() and hasText(string(R.string.key))).onLast().performTextInput(key)
        composeRule.onAllNodes(hasSetTextAction() and hasText(string(R.string.value))).onLast().performTextInput(value)
    }

    @Test
    fun createPoiWithCameraTypeAndExtraTag() {
        // The add-POI control is tapped twice before the type search field is used below.
        composeRule.onNodeWithContentDescription(string(R.string.add_poi_menu)).performClick()
        composeRule.onNodeWithContentDescription(string(R.string.add_poi_menu)).performClick()

        // Searched by an alternative name; picking the type fills in its default tags.
        composeRule.onNode(hasSetTextAction()).performTextInput("bubble")
        // Picks dome from the list that the alternative-name search left.
        composeRule.onNodeWithText(string(R.string.camera_type_dome)).performClick()
        composeRule.onNodeWithText(string(R.string.add_tag)).performClick()
        fillLastRow("camera:mount", "wall")
        composeRule.onNodeWithText(string(android.R.string.ok)).performClick()

        waitForPendingEdits(1)
        val edit = settings().pendingUploads.single()
        // Expected tags: the type's defaults plus camera:type=dome and the camera:mount entered by
        // hand.
        assertEquals(
            mapOf("man_made" to "surveillance", "surveillance:type" to "camera", "camera:type" to "dome", "camera:mount" to "wall"),
            edit.editedNode.tags,
        )
    }

    @Test
    fun directionQuestStoresCameraDirection() {
        // The direction quest goes first: it has the highest priority.
        tapQuestMarker()
        // The answer is typed as a compass point rather than in degrees.
        composeRule.onNodeWithText(string(R.string.prompt_direction)).performTextInput("NNE")
        // The confirm button is found by its literal text, not a string resource.
        composeRule.onNodeWithText("Confirm").performClick()

        waitForPendingEdits(1)
        // 22.5 degrees, stored in whole degrees.
        assertEquals("23", settings().pendingUploads.single().editedNode.tags?.get("camera:direction"))
    }

    @Test
    fun answerCameraTypeQuest() {
        // Runs the direction test first, so one edit is already queued and the type quest's marker
        // is on top.
        directionQuestStoresCameraDirection()

        tapQuestMarker()
        composeRule.onNodeWithText(string(R.string.camera_type_fixed)).performClick()
        composeRule.onNodeWithText("Confirm").performClick()

        waitForPendingEdits(2)
        // The direction edit stays in the queue, so last() is the type answer.
        val edit = settings().pendingUploads.last()
        assertEquals("fixed", edit.editedNode.tags?.get("camera:type"))
        assertEquals(CameraTypeQuest.uploadMessage, edit.uploadComment)
        // With its tag set the type quest no longer shows for the POI; the mount quest comes next.
        tapQuestMarker()
        // Zero matches confirms the type quest's title is gone entirely.
        composeRule.onAllNodesWithText(string(R.string.camera_type_title)).assertCountEquals(0)
        composeRule.onNodeWithText(string(R.string.camera_mount_title)).assertExists()
    }

    @Test
    fun editTagsOfPoi() {
        // A tap on the centre hits the POI itself, not its quest marker drawn above.
        composeRule.tapMapCentre()
        composeRule.onNodeWithText(string(R.string.edit_tags)).performClick()
        composeRule.onNodeWithText(string(R.string.add_tag)).performClick()
        fillLastRow("name", "Gate")
        composeRule.onNodeWithText(string(android.R.string.ok)).performClick()

        waitForPendingEdits(1)
        val edit = settings().pendingUploads.single()
        assertEquals(POI_ID, edit.editedNode.id)
        // The edit keeps the POI's id and adds only the name.
        assertEquals(cameraTags + ("name" to "Gate"), edit.editedNode.tags)
    }

    @Test
    fun revertEditRestoresAreaTags() {
        // Queues one tag edit first, so the revert drawer has something to list.
        editTagsOfPoi()

        composeRule.onNodeWithContentDescription(string(R.string.menu)).performClick()
        composeRule.onNodeWithText(string(R.string.revert)).performClick()
        // Opening the drawer selects the latest edit; selecting it again asks to revert it.
        composeRule.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollAction())).onLast().performClick()
        // The confirmation shows the selected edit's description.
        composeRule.onNodeWithText(string(R.string.edited_poi_tags)).assertExists()
        // More than one node shows the revert text, and onLast picks the last one.
        composeRule.onAllNodesWithText(string(R.string.revert)).onLast().performClick()

        waitForPendingEdits(0)
        // After the revert, the stored area must still hold exactly one element, and its tags are
        // back to the downloaded ones.
        val node = settings().downloadedAreas.single().surveillanceData.elements.single() as OsmNode
        assertEquals(cameraTags, node.tags)
    }

    private companion object {
        const val POI_ID = 1001L
        const val LAT = 52.52
        const val LON = 13.405
    }
}
