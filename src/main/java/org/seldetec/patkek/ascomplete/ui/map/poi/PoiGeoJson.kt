/*
 * Turns the surveillance nodes of the downloaded areas into two GeoJSON strings for the map.
 * buildPoiGeoJson merges the nodes of all areas by id, then builds one Point feature per node and,
 * for each node, one more Point per quest in QuestRegistry whose check accepts the node's tags and
 * category. pointFeature writes both kinds, and adds the quest id only for the second. poiCategory
 * derives the category used both as a property and as the input to the quest checks, so the map
 * and the quests always agree on it.
 */
package org.seldetec.patkek.ascomplete.ui.map.poi

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.data.osm.OsmNode
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.seldetec.patkek.ascomplete.domain.quest.QuestRegistry

/**
 * The POIs of [downloadedAreas] as two GeoJSON FeatureCollections: one Point per surveillance node
 * with the properties `id`, `version`, `category` and `tags`, and one Point per quest applicable to
 * such a node, carrying the same properties plus `quest_id`. Ways and relations have no position of
 * their own and are left out.
 */
internal fun buildPoiGeoJson(downloadedAreas: List<DownloadedArea>): PoiGeoJsonResult {
    // A node held by several areas is drawn once; a later area wins, as it holds the newer data.
    val nodes = downloadedAreas
        .flatMap { it.surveillanceData.elements }
        .filterIsInstance<OsmNode>()
        .associateBy { it.id }
        .values
    // Every merged node gets exactly one POI feature, whether or not any quest applies to it.
    val poiFeatures = nodes.map { pointFeature(it, questId = null) }
    // A node with two applicable quests yields two features at the same position, differing only
    // in quest_id; a node with none adds nothing here.
    val questFeatures = nodes.flatMap { node ->
        val tags = node.tags.orEmpty().map { (key, value) -> PoiTag(key, value) }
        val category = poiCategory(node.tags.orEmpty())
        QuestRegistry.allQuests
            .filter { it.isApplicable(ArrayList(tags), category) }
            .map { pointFeature(node, it.id) }
    }
    // The first string holds the POIs and the second the quests; either may be an empty
    // collection.
    return PoiGeoJsonResult(featureCollection(poiFeatures), featureCollection(questFeatures))
}

/**
 * The camera type when tagged (e.g. "dome", "fixed"), else the surveillance type (e.g. "camera"),
 * else "unknown". The quests take these as the POI's category.
 */
internal fun poiCategory(tags: Map<String, String>): String =
    tags["camera:type"] ?: tags["surveillance:type"] ?: "unknown"

/**
 * Builds one GeoJSON Feature; questId null gives a plain POI feature, and a quest id adds
 * quest_id.
 */
private fun pointFeature(node: OsmNode, questId: QuestId?): JsonObject = buildJsonObject {
    put("type", "Feature")
    putJsonObject("geometry") {
        put("type", "Point")
        // GeoJSON positions are longitude first, then latitude.
        putJsonArray("coordinates") {
            add(node.lon)
            add(node.lat)
        }
    }
    putJsonObject("properties") {
        put("id", node.id)
        // A node without a version is taken as new, version 1, as the click parser does.
        put("version", node.version ?: 1L)
        // Recomputed from the tags, so it matches the category the quest filter used for the same
        // node.
        put("category", poiCategory(node.tags.orEmpty()))
        putJsonObject("tags") {
            // Copies every OSM tag as a string property; a node without tags gets an empty tags
            // object.
            node.tags.orEmpty().forEach { (key, value) -> put(key, value) }
        }
        // The enum constant's name is written, e.g. CAMERA_TYPE.
        if (questId != null) put("quest_id", questId.name)
    }
}

/**
 * Wraps the features into a FeatureCollection and serializes it; an empty list gives a valid
 * collection with "features": [].
 */
private fun featureCollection(features: List<JsonObject>): String = buildJsonObject {
    put("type", "FeatureCollection")
    put("features", JsonArray(features))
}.toString()
