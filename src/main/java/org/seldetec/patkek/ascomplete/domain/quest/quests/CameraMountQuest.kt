/*
 * Asks for the mount of camera-like POIs that lack a camera:mount tag, with the quest's id,
 * priority, upload text, description and icon.
 */
package org.seldetec.patkek.ascomplete.domain.quest.quests

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.quest.Quest
import org.seldetec.patkek.ascomplete.domain.quest.QuestId

object CameraMountQuest : Quest {
    override val id = QuestId.CAMERA_MOUNT
    /**
     * Lowest of the three camera quests: type has 99, direction 100.
     */
    override val defaultPriority = 98
    override val uploadMessage = "Specify camera mounts"
    override val description = R.string.camera_mount_quest_description
    override val drawableRes = R.drawable.ic_quest_camera_mount_circle

    override fun isApplicable(tags: ArrayList<PoiTag>, category: String): Boolean {
        val isCamera = category == "camera" || category == "dome" || category == "fixed" || category == "panning"
        if (!isCamera) return false

        // Only the key is checked; any value marks it answered.
        val hasMount = tags.any { it.key == "camera:mount" }
        return !hasMount
    }
}
