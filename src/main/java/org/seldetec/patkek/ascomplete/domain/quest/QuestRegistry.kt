/*
 * Holds the fixed list of quests and the same list in display order.
 */
package org.seldetec.patkek.ascomplete.domain.quest

import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraDirectionQuest
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraMountQuest
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraTypeQuest

object QuestRegistry {
    /**
     * Both lists are built once, on first access to the object, and never change afterwards.
     */
    val allQuests: List<Quest> = listOf(CameraDirectionQuest, CameraTypeQuest, CameraMountQuest)

    // A new sorted list; allQuests keeps declaration order, and a stable sort leaves equal
    // elements in that order.
    val activeSortedQuests = allQuests.sortedByDescending { it.defaultPriority }
}
