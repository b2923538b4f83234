/*
 * Pairs an edited node with its original tags, which may be null; the upload comment and external
 * sources default to null; kotlinx.serialization encodes it, so OsmNode must be serializable too.
 */
package org.seldetec.patkek.ascomplete.domain.osm

import kotlinx.serialization.Serializable
import org.seldetec.patkek.ascomplete.data.osm.OsmNode

@Serializable
data class PendingOsmEdit(
    val editedNode: OsmNode,
    val originalTags: Map<String, String>?,
    val uploadComment: String? = null,
    val externalSources: String? = null,
)
