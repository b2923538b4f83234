/*
 * Routes a quest id to the dialog that asks it, passing through the POI's tags and the two
 * callbacks unchanged. Each quest dialog builds the new tag list itself; this file only chooses
 * which one shows.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest

import androidx.compose.runtime.Composable

import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.seldetec.patkek.ascomplete.ui.poi.quest.quests.CameraDirectionQuestDialog
import org.seldetec.patkek.ascomplete.ui.poi.quest.quests.CameraMountQuestDialog
import org.seldetec.patkek.ascomplete.ui.poi.quest.quests.CameraTypeQuestDialog

/**
 * Shows the dialog of the quest [questId] for a POI with [tags]. [onAnswer] gets the POI's full new
 * tag list and the quest's upload message. NONE shows nothing.
 */
@Composable
fun QuestDialog(
    tags: List<PoiTag>,
    questId: QuestId,
    mapBearing: Double,
    onDismiss: () -> Unit,
    onAnswer: (List<PoiTag>, String) -> Unit
) {
    // The when covers every QuestId, so a new id won't compile until it is given a branch here.
    when (questId) {
        QuestId.NONE -> {}
        // Only the direction quest uses the map bearing.
        QuestId.CAMERA_DIRECTION -> CameraDirectionQuestDialog(tags, mapBearing, onDismiss, onAnswer)
        QuestId.CAMERA_TYPE -> CameraTypeQuestDialog(tags, onDismiss, onAnswer)
        QuestId.CAMERA_MOUNT -> CameraMountQuestDialog(tags, onDismiss, onAnswer)
    }
}
