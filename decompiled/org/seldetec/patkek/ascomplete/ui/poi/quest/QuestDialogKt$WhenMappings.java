/*
 * Builds a table from each QuestId ordinal to a case number starting at 1, for a switch over quest
 * ids. Constants left out of the table keep 0, which matches no case.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest;

import org.seldetec.patkek.ascomplete.domain.quest.QuestId;

public abstract class QuestDialogKt$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Maps each QuestId ordinal to its branch index in the quest dialog switch
        int[] mapping = new int[QuestId.values().length];
        // Catching NoSuchFieldError means a constant missing at run time leaves its slot at 0
        // instead of failing class setup.
        try {
            mapping[QuestId.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[QuestId.CAMERA_DIRECTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[QuestId.CAMERA_TYPE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[QuestId.CAMERA_MOUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
