package org.seldetec.patkek.ascomplete.ui.poi.tagging;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesList;

public enum TagDialogType {
    CREATE,
    EDIT,
    CLOSED,
    QUEST;

    /**
     * Built once from values(), so its array copy happens only here.
     */
    private static final EnumEntries $ENTRIES = new EnumEntriesList(values());

    TagDialogType() {
    }
}
