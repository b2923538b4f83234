package org.seldetec.patkek.ascomplete

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit
import org.seldetec.patkek.ascomplete.ui.main.retryPendingUploads
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel

/** The map's message of an upload tried without a login. */
private fun ComposeTestRule.notAuthorizedShown(app: StandInAppRule) =
    eventually { ShadowToast.getTextOfLatestToast() == app.text(R.string.not_authorized) }

/** Leaves the profile and the settings for the map, which then tries the pending uploads again. */
private fun ComposeTestRule.backToTheMap(app: StandInAppRule) = repeat(2) {
    // onFirst takes the first of the nodes that carry the back description, avoiding the
    // single-match requirement. The first press leaves the profile and the second leaves the
    // settings.
    onAllNodesWithContentDescription(app.text(R.string.back)).onFirst().performClick()
    waitForIdle()
}

/**
 * The upload of pending edits against the stand-in's OSM API: the main screen sends them when it
 * opens, so after a login the way back to the map uploads them.
 */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private val cameraTags = mapOf("man_made" to "surveillance", "surveillance:type" to "camera")

    // Node 3000003 (version 2) as downloaded, and the camera mount quest answered on it.
    private val questNodeTags = cameraTags + mapOf("surveillance" to "outdoor", "camera:type" to "panning")
    /**
     * A negative id and a null version describe a node not yet on the server, and null original
     * tags mean there is nothing to merge. The test expects it to become the only created node,
     * with exactly cameraTags.
     */
    private val newPoi = PendingOsmEdit(OsmNode(-1, 39.9210, 32.8550, null, cameraTags), null)
    /**
     * The second argument, questNodeTags, is the downloaded tag set the merge compares against;
     * the edited node adds only camera:mount.
     */
    private val questAnswer = PendingOsmEdit(
        OsmNode(3000003, 39.9213, 32.8551, 2, questNodeTags + ("camera:mount" to "wall")),
        questNodeTags,
        uploadComment = "Specify camera mounts",
    )

    /**
     * pendingChanges matches the two queued edits; after a full upload it is expected to reach 0.
     */
    private val app = StandInAppRule { it.copy(pendingUploads = listOf(newPoi, questAnswer), pendingChanges = 2) }
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Puts app outermost, so the server and settings exist before MainActivity launches and are
     * torn down after it closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun afterALoginThePendingEditsAreUploaded() {
        // Waits until the start-up attempt has failed for lack of a login, so the remote edit
        // below lands on the server after that attempt and before the real upload.
        compose.notAuthorizedShown(app)
        // Someone else edits the quest's node meanwhile: the answer is merged with that edit.
        app.server.setNodeTagsForTests(3000003, questNodeTags + ("surveillance" to "public"))

        compose.logIn(app)
        compose.backToTheMap(app)
        // The changesets are closed after the last edit is stored.
        compose.eventually(15_000) {
            // Both conditions are needed: the settings can be emptied while the last changeset is
            // still open, and the assertions must not run until it closes.
            app.stored().pendingUploads.isEmpty() && app.server.changesetIds().none { app.server.isChangesetOpen(it) }
        }

        // single() fails if the new POI was created zero times or more than once.
        val created = app.server.createdNodeIds().single()
        assertEquals(cameraTags, app.server.nodeTags(created))
        // In the merge, the remote value of surveillance (public) wins because the local edit left
        // that key as downloaded. The local camera:mount is added alongside it.
        assertEquals(
            questNodeTags + mapOf("surveillance" to "public", "camera:mount" to "wall"),
            app.server.nodeTags(3000003),
        )
        // Version 2 as downloaded, plus one from setNodeTagsForTests and one from the upload,
        // gives 4.
        assertEquals(4, app.server.nodeVersion(3000003))
        val changesets = app.server.changesetIds()
        // There is one changeset per edit, in pending order. The new POI, which has no
        // uploadComment, gets "Added surveillance cameras", while the quest answer carries its own
        // comment.
        assertEquals(
            listOf("Added surveillance cameras", "Specify camera mounts"),
            changesets.map { app.server.changesetTags(it)["comment"] },
        )
        assertEquals(0, app.stored().pendingChanges)
        // Each step was told on the map.
        assertTrue(ShadowToast.showedToast(app.context.getString(R.string.uploaded_new_poi_id_with_description, created.toString())))
        assertTrue(ShadowToast.showedToast(app.context.getString(R.string.updated_poi_with_description, "3000003")))
    }

    @Test
    fun aSecondRetryDuringAnUploadSendsNothing() {
        compose.notAuthorizedShown(app)
        compose.logIn(app)
        // ViewModelProvider on the activity returns the instance already held in the activity's
        // ViewModelStore, and the test relies on this being the model the screen uses.
        val model = ViewModelProvider(compose.activity)[MapViewModel::class.java]
        // Waits until the model has loaded both stored edits, so the retries below see the full
        // list.
        compose.eventually { model.pendingUploads.value.size == 2 }

        // As when the map opens twice in a row (and takes the model's messages): the second retry
        // finds the upload running.
        compose.runOnUiThread {
            model.viewModelScope.launch { model.uiEvent.collect {} }
            // Both retries run in the same UI-thread block, so the second one starts before the
            // first upload can finish.
            repeat(2) { retryPendingUploads(model, model.pendingUploads.value) }
        }
        compose.eventually(15_000) {
            app.stored().pendingUploads.isEmpty() && app.server.changesetIds().none { app.server.isChangesetOpen(it) }
        }
        // Exactly one created node shows the new POI was sent once, not once per retry.
        assertEquals(1, app.server.createdNodeIds().size)
    }

    @Test
    fun withoutALoginTheEditsStayPending() {
        compose.notAuthorizedShown(app)

        // Without a login, nothing leaves the device: the queue is unchanged, no changeset exists
        // and the node keeps its downloaded version 2.
        assertEquals(listOf(newPoi, questAnswer), app.stored().pendingUploads)
        assertTrue(app.server.changesetIds().isEmpty())
        assertEquals(2, app.server.nodeVersion(3000003))
    }
}

/**
 * The 3-way merge of an edit whose node was changed on the server since it was downloaded.
 */
@RunWith(RobolectricTestRunner::class)
class UploadMergeTest {
    // Node 3000005 (version 4) as downloaded; the user removed its direction.
    private val downloaded = mapOf(
        "man_made" to "surveillance", "surveillance" to "traffic", "surveillance:type" to "camera",
        "surveillance:zone" to "traffic", "camera:type" to "fixed", "camera:direction" to "180",
    )
    /**
     * Both arguments come from the same downloaded map: the edited node drops camera:direction and
     * keeps version 4, and downloaded stays as the merge base.
     */
    private val removal = PendingOsmEdit(OsmNode(3000005, 39.9221, 32.853, 4, downloaded - "camera:direction"), downloaded)

    private val app = StandInAppRule { it.copy(pendingUploads = listOf(removal), pendingChanges = 1) }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    @Test
    fun aLocalRemovalIsKeptBesideARemoteChange() {
        compose.notAuthorizedShown(app)
        // The remote side adds only a name and leaves camera:direction untouched, so the two
        // changes do not conflict.
        app.server.setNodeTagsForTests(3000005, downloaded + ("name" to "Junction camera"))

        compose.logIn(app)
        compose.backToTheMap(app)
        compose.eventually(15_000) { app.stored().pendingUploads.isEmpty() }

        // The merge should keep the local removal and the remote addition together.
        assertEquals(downloaded - "camera:direction" + ("name" to "Junction camera"), app.server.nodeTags(3000005))
    }
}
