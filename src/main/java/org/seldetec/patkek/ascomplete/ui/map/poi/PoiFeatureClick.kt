/*
 * Holds the click handlers of the POI and quest layers. Both look only at the first clicked
 * feature and rebuild a SelectedPoi from its GeoJSON properties. Whenever a needed value is
 * missing or cannot be read, they return Pass so the click is left unconsumed. They return Consume
 * only after the callback has run.
 */
package org.seldetec.patkek.ascomplete.ui.map.poi

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.maplibre.compose.util.ClickResult
import org.maplibre.spatialk.geojson.Feature
import org.maplibre.spatialk.geojson.Point
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.quest.QuestId

/**
 * Turns the first clicked POI feature into a selected POI for [onPoiClick]. A feature without a
 * usable id returns Pass, leaving the click unconsumed.
 */
internal fun clickPoi(features: List<Feature<*, JsonObject?>>, onPoiClick: (SelectedPoi) -> Unit): ClickResult {
    // An empty feature list and a feature that cannot be read both lead to Pass.
    val poi = features.firstOrNull()?.toSelectedPoi() ?: return ClickResult.Pass
    onPoiClick(poi)
    return ClickResult.Consume
}

/**
 * Turns the first clicked quest feature into a selected POI and its quest for [onQuestClick]. A
 * feature without a usable id, or with a missing or unknown `quest_id`, returns Pass.
 */
internal fun clickQuest(
    features: List<Feature<*, JsonObject?>>,
    onQuestClick: (SelectedPoi, QuestId) -> Unit,
): ClickResult {
    val feature = features.firstOrNull() ?: return ClickResult.Pass
    val poi = feature.toSelectedPoi() ?: return ClickResult.Pass
    // A missing quest_id property returns Pass, even though the POI itself was read successfully.
    val questName = feature.properties?.get("quest_id")?.jsonPrimitive?.content ?: return ClickResult.Pass
    // Looked up by name rather than valueOf, so a quest id this version does not know passes.
    val questId = QuestId.entries.firstOrNull { it.name == questName } ?: return ClickResult.Pass
    onQuestClick(poi, questId)
    return ClickResult.Consume
}

/** The POI a feature stands for, read from the properties written by [buildPoiGeoJson]. */
private fun Feature<*, JsonObject?>.toSelectedPoi(): SelectedPoi? {
    val properties = properties ?: return null
    // The id is read as text and then parsed, so both "42" and 42 give 42L. A missing id or a
    // non-numeric one such as "n42" gives null.
    val id = properties["id"]?.jsonPrimitive?.content?.toLongOrNull() ?: return null
    // A missing version becomes 1, and a missing category becomes "unknown".
    val version = properties["version"]?.jsonPrimitive?.content?.toLongOrNull() ?: 1L
    val category = properties["category"]?.jsonPrimitive?.content ?: "unknown"
    // Geometry of any other type makes point null, so both coordinates fall back to 0.0.
    val point = geometry as? Point
    // GeoJSON positions are longitude first, then latitude. Geometry that is not a Point gives 0.0
    // for both.
    val longitude = point?.coordinates?.getOrNull(0) ?: 0.0
    val latitude = point?.coordinates?.getOrNull(1) ?: 0.0
    // Each tag value must be a JSON primitive; jsonPrimitive throws otherwise.
    val tags = (properties["tags"] as? JsonObject)?.entries?.map { (key, value) ->
        PoiTag(key, value.jsonPrimitive.content)
    } ?: emptyList()
    // SelectedPoi takes latitude before longitude, the reverse of the GeoJSON order read above.
    return SelectedPoi(id, version, latitude, longitude, category, tags)
}
