package org.seldetec.patkek.ascomplete.domain.quest;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesList;

/**
 * Reordering these constants changes their ordinals.
 */
public enum QuestId {
    NONE,
    CAMERA_DIRECTION,
    CAMERA_TYPE,
    CAMERA_MOUNT;

    private static final EnumEntries $ENTRIES = new EnumEntriesList(values());
}
