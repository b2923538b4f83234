/*
 * Value holder for a tag key with its description and candidate values, with equality, hash code
 * and text form all based on those three fields.
 */
package org.seldetec.patkek.ascomplete.domain.osm;

import java.util.List;

public final class KeySuggestion {
    public final String key;
    public final String description;
    public final List<String> values;

    public KeySuggestion(String key, String description, List<String> values) {
        this.key = key;
        this.description = description;
        this.values = values;
    }

    /**
     * The same reference is equal at once; otherwise equality needs another KeySuggestion whose
     * key, description and values all match. A null field here throws NullPointerException.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof KeySuggestion) {
                KeySuggestion suggestion = (KeySuggestion) other;
                if (key.equals(suggestion.key) && description.equals(suggestion.description) && values.equals(suggestion.values)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combined as (key * 31 + description) * 31 + values, so objects that are equal get equal
        // hashes.
        int keyHash = (key.hashCode() * 31 + description.hashCode()) * 31;
        return values.hashCode() + keyHash;
    }

    public final String toString() {
        return "KeySuggestion(key=" + key + ", description=" + description + ", values=" + values + ")";
    }
}
