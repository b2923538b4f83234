/*
 * Models one map node: its id and coordinates, optional edit metadata and an optional tag map,
 * with id and tags exposed through the OsmElement interface.
 */
package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "node"; because timestamp, version, changeset, user, uid and tags
 * default to null, input that omits them still decodes.
 */
@Serializable
@SerialName("node")
data class OsmNode(
    override val id: Long,
    val lat: Double,
    val lon: Double,
    val timestamp: String? = null,
    val version: Long? = null,
    val changeset: Long? = null,
    val user: String? = null,
    val uid: Long? = null,
    override val tags: Map<String, String>? = null,
) : OsmElement {
    // Builds a node with only position, version and tags; the other metadata stays null.
    constructor(
        id: Long,
        lat: Double,
        lon: Double,
        version: Long?,
        tags: Map<String, String>?,
    ) : this(
        id = id,
        lat = lat,
        lon = lon,
        timestamp = null,
        version = version,
        changeset = null,
        user = null,
        uid = null,
        tags = tags,
    )
}
