/*
 * Serializable OSM relation record named "relation" for serialization; every field except id
 * defaults to null, so JSON without those keys still decodes.
 */
package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("relation")
data class OsmRelation(
    override val id: Long,
    val members: List<OsmMember>? = null,
    val timestamp: String? = null,
    val version: Long? = null,
    val changeset: Long? = null,
    val user: String? = null,
    val uid: Long? = null,
    override val tags: Map<String, String>? = null
) : OsmElement
