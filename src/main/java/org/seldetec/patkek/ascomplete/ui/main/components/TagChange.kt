/*
 * Closed set of tag differences; only Modified allows a null old value.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

sealed interface TagChange {
    data class Added(val key: String, val value: String) : TagChange
    data class Removed(val key: String, val oldValue: String) : TagChange
    data class Modified(val key: String, val oldValue: String?, val newValue: String) : TagChange
}
