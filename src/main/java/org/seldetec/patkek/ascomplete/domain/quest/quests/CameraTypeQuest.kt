/*
 * Asks for the type of camera-like POIs that lack a camera:type tag, giving the quest's id,
 * priority, upload text, description and icon.
 */
package org.seldetec.patkek.ascomplete.domain.quest.quests

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.quest.Quest
import org.seldetec.patkek.ascomplete.domain.quest.QuestId

object CameraTypeQuest : Quest {
    override val id = QuestId.CAMERA_TYPE
    override val defaultPriority = 99
    override val uploadMessage = "Specify camera types"
    override val description = R.string.camera_type_quest_description
    override val drawableRes = R.drawable.ic_quest_camera_type_circle

    override fun isApplicable(tags: ArrayList<PoiTag>, category: String): Boolean {
        // The same four categories as the mount and direction quests qualify.
        val isCamera = category == "camera" || category == "dome" || category == "fixed" || category == "panning"
        if (!isCamera) return false

        // Any camera:type value, whatever it says, ends the quest.
        val hasType = tags.any { it.key == "camera:type" }
        return !hasType
    }
}
