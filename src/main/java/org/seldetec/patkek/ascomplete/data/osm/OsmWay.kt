/*
 * Holds an OSM way, serialized under the name "way"; only id is required, while node ids, edit
 * metadata and tags default to null.
 */
package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("way")
data class OsmWay(
    override val id: Long,
    val nodes: List<Long>? = null,
    val timestamp: String? = null,
    val version: Long? = null,
    val changeset: Long? = null,
    val user: String? = null,
    val uid: Long? = null,
    override val tags: Map<String, String>? = null,
) : OsmElement
