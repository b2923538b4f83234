/*
 * Both methods read the fixed schema list and return short suggestion lists for the tag editor.
 * keySuggestions narrows by the text typed and hides keys already used on other rows.
 * valueSuggestions looks up the row's key and narrows that key's known values.
 */
package org.seldetec.patkek.ascomplete.data.osm

/**
 * Key and value suggestions for the tag editor, taken from [TagSchemaData.commonKeys].
 */
class TagSchemaRepositoryImpl {
    /**
     * Keys to suggest for a row whose key is [currentKey]; [usedKeys] are the keys of every other
     * row.
     */
    fun keySuggestions(currentKey: String, usedKeys: List<String>): List<String> {
        // Keys used by other rows are left out of the filtered suggestions
        val availableKeys = TagSchemaData.commonKeys.filter { it.key !in usedKeys }
        // A blank key shows the first six common keys, used or not. Otherwise
        // up to eight unused keys containing the typed text are shown.
        return if (currentKey.isBlank()) {
            // The blank case ignores usedKeys: a key already on another row still shows among
            // these six.
            TagSchemaData.commonKeys.take(6).map { it.key }
        } else {
            // Matches a substring anywhere in the key, so typing "a" keeps every unused key that
            // contains an a; the order stays the schema's order.
            availableKeys.filter { it.key.contains(currentKey, ignoreCase = true) }
                .take(8).map { it.key }
        }
    }

    /**
     * Values to suggest for a row with [currentKey] and [currentValue].
     */
    fun valueSuggestions(currentKey: String, currentValue: String): List<String> {
        // Values come from the schema entry whose key matches
        // case-insensitively. An unknown key gives no value suggestions.
        val tagInfo = TagSchemaData.commonKeys.find { it.key.equals(currentKey, ignoreCase = true) }
        val possibleValues = tagInfo?.values ?: emptyList()
        // A blank value lists the first five known values. Otherwise up to
        // five values containing the typed text are listed.
        return if (currentValue.isBlank()) {
            // Five is the cap in both branches, and the order always follows the schema's value
            // list, not how close the match is.
            possibleValues.take(5)
        } else {
            possibleValues.filter { it.contains(currentValue, ignoreCase = true) }.take(5)
        }
    }
}
