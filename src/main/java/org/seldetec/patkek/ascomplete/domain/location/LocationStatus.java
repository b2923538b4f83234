package org.seldetec.patkek.ascomplete.domain.location;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesList;

public enum LocationStatus {
    OFF,
    ON,
    LOADING;

    /**
     * Entries list is built once from values(), so it follows declaration order.
     */
    private static final EnumEntries $ENTRIES = new EnumEntriesList(values());
}
