/*
 * Serializable OSM document in which only version is required; absent keys decode to null, or to
 * an empty element list.
 */
package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.Serializable

@Serializable
data class OsmData(
    val version: String,
    val generator: String? = null,
    val copyright: String? = null,
    val attribution: String? = null,
    val license: String? = null,
    val bounds: OsmBounds? = null,
    val elements: List<OsmElement> = emptyList(),
)
