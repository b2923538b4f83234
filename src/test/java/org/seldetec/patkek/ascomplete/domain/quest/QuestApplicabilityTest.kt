/*
 * Checks the three camera quests against tag lists and POI categories. A quest applies until its
 * key exists, and only for the exact camera category strings.
 */
package org.seldetec.patkek.ascomplete.domain.quest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag

class QuestApplicabilityTest {
    /**
     * Maps each quest to the key it asks for. The first test also asserts that these ids are
     * exactly the registry's quests.
     */
    private val keyOf = mapOf(
        QuestId.CAMERA_DIRECTION to "camera:direction",
        QuestId.CAMERA_TYPE to "camera:type",
        QuestId.CAMERA_MOUNT to "camera:mount",
    )

    @Test
    fun eachQuestAsksForItsTagUntilTheCameraHasIt() {
        assertEquals(keyOf.keys, QuestRegistry.allQuests.map { it.id }.toSet())
        for (quest in QuestRegistry.allQuests) {
            val tags = arrayListOf(PoiTag("man_made", "surveillance"), PoiTag("surveillance:type", "camera"))
            assertTrue(quest.id.name, quest.isApplicable(tags, "camera"))

            // The value is empty, yet the quest must stop applying, so the presence of the key
            // alone decides.
            tags.add(PoiTag(keyOf.getValue(quest.id), ""))
            assertFalse(quest.id.name, quest.isApplicable(tags, "camera"))
        }
    }

    @Test
    fun onlyCameraCategoriesGetQuests() {
        for (quest in QuestRegistry.allQuests) {
            for (category in listOf("camera", "dome", "fixed", "panning")) {
                // With no tags at all, every camera category is applicable.
                assertTrue(quest.isApplicable(arrayListOf(), category))
            }
            for (category in listOf("guard", "Camera", "")) {
                // Matching is case-sensitive: "Camera" is rejected, as are a non-camera category
                // and the empty string.
                assertFalse(quest.isApplicable(arrayListOf(), category))
            }
        }
    }
}
