package org.seldetec.patkek.ascomplete.domain.quest;

import java.util.ArrayList;

/**
 * Declares that object as a Quest
 */
public interface Quest {
    int getDefaultPriority();

    /**
     * QuestRegistry puts quests into a map keyed by this id.
     */
    QuestId getId();

    /**
     * Person-understandable message describing
     * what exactly has been added to OSM
     */
    String getUploadMessage();

    /**
     * A text for the quest to be displayed in a picker dialog
     */
    int getDescription();

    /**
     * Drawable resource id, not a drawable.
     */
    int getDrawableRes();

    /**
     * Checks whether this quest is applicable
     * to this camera with [cameraTags] in this country with this ISO 3166-1 [alpha2CountryCode]
     */
    boolean isApplicable(ArrayList cameraTags, String alpha2CountryCode);
}
