/*
 * Defines what every quest gives the registry and the quest dialog: an identity, a priority for
 * ordering, display resources, an upload message and a test against a POI's tags.
 */
package org.seldetec.patkek.ascomplete.domain.quest

import org.seldetec.patkek.ascomplete.domain.osm.PoiTag

/**
 * Declares that object as a Quest
 */
interface Quest {
    /**
     * Higher goes first: QuestRegistry sorts by this value in descending order.
     */
    val defaultPriority: Int

    /**
     * QuestRegistry puts quests into a map keyed by this id.
     */
    val id: QuestId

    /**
     * Person-understandable message describing
     * what exactly has been added to OSM
     */
    val uploadMessage: String

    /**
     * A text for the quest to be displayed in a picker dialog
     */
    val description: Int

    /**
     * Drawable resource id, not a drawable.
     */
    val drawableRes: Int

    /**
     * Checks whether this quest is applicable
     * to this camera with [tags] of this [category] (its camera or surveillance type)
     */
    fun isApplicable(tags: ArrayList<PoiTag>, category: String): Boolean
}
