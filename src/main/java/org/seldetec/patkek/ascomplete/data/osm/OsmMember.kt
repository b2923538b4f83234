/*
 * Serializable member entry: type and role are plain strings, ref is a numeric id, and none have
 * defaults.
 */
package org.seldetec.patkek.ascomplete.data.osm

import kotlinx.serialization.Serializable

@Serializable
data class OsmMember(
    val type: String,
    val ref: Long,
    val role: String
)
