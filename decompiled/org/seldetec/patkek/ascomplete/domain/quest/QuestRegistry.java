/*
 * Holds the app's fixed set of quests, the direction, type and mount camera quests in that order,
 * and a second list with the same quests ordered by the comparator built from LinkedTreeMap$1(1).
 * Both lists are static and filled once when the class loads, so every reader shares the same
 * quest instances.
 */
package org.seldetec.patkek.ascomplete.domain.quest;

import com.google.gson.internal.LinkedTreeMap$1;

import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt__IterablesKt;
import kotlin.collections.MapsKt__MapsKt;
import kotlin.ranges.RangesKt;

import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraDirectionQuest;
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraMountQuest;
import org.seldetec.patkek.ascomplete.domain.quest.quests.CameraTypeQuest;

public abstract class QuestRegistry {
    public static final List allQuests = RangesKt.listOf(new Quest[]{CameraDirectionQuest.INSTANCE, CameraTypeQuest.INSTANCE, CameraMountQuest.INSTANCE});
    public static final List activeSortedQuests;

    static {
        int length2 = MapsKt__MapsKt.mapCapacity(CollectionsKt__IterablesKt.collectionSizeOrDefault(allQuests, 10));

        if (length2 < 16) length2 = 16;

        // Quests keyed by their id
        LinkedHashMap map = new LinkedHashMap(length2);

        for (Object next : allQuests) {
            Quest quest = (Quest) next;
            map.put(quest.getId(), next);
        }
        // sortedWith returns a new list, so allQuests keeps its declared order while
        // activeSortedQuests holds the comparator's order.
        activeSortedQuests = CollectionsKt.sortedWith(allQuests, new LinkedTreeMap$1(1));
    }
}
