/*
 * Asks for the direction of camera-like POIs that have no camera:direction tag, and supplies the
 * quest's id, priority, upload text, description and icon.
 */
package org.seldetec.patkek.ascomplete.domain.quest.quests

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.quest.Quest
import org.seldetec.patkek.ascomplete.domain.quest.QuestId

object CameraDirectionQuest : Quest {
    override val id = QuestId.CAMERA_DIRECTION
    override val defaultPriority = 100
    override val uploadMessage = "Specify camera directions"
    override val description = R.string.camera_direction_quest_description
    override val drawableRes = R.drawable.ic_quest_camera_direction_circle

    override fun isApplicable(tags: ArrayList<PoiTag>, category: String): Boolean {
        // Only these four categories count; any other never gets this quest.
        val isCamera = category == "camera" || category == "dome" || category == "fixed" || category == "panning"
        if (!isCamera) return false

        // The key alone decides, so any value counts as answered.
        val hasDirection = tags.any { it.key == "camera:direction" }
        return !hasDirection
    }
}
