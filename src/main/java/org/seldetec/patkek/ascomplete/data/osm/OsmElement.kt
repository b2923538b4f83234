/*
 * Sealed serializable element contract: every element exposes a numeric id and nullable tags.
 */
package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.Serializable

@Serializable
sealed interface OsmElement {
    val id: Long
    val tags: Map<String, String>?
}
