package org.seldetec.patkek.ascomplete.domain.quest

import org.seldetec.patkek.ascomplete.domain.osm.PoiTag

/**
 * Declares that object as a Quest
 */
interface Quest {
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
     * to this camera with [cameraTags] in this country with this ISO 3166-1 [alpha2CountryCode]
     */
    fun isApplicable(cameraTags: ArrayList<PoiTag>, alpha2CountryCode: String): Boolean
}
