/*
 * Names the three camera quests plus a NONE value.
 */
package org.seldetec.patkek.ascomplete.domain.quest;

public enum QuestId {
    NONE,
    CAMERA_DIRECTION,
    CAMERA_TYPE,
    CAMERA_MOUNT;
}
