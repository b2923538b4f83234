/*
 * One function object that branches on `classId`. In case 0 it passes an animation scope's float
 * value and its velocity, converted back to Float, to `function`. In every other case it reads the
 * first clicked GeoJSON feature into a `SelectedPoi` and a `QuestId`. It returns
 * `ClickResult.Pass` when required data is missing and `Consume` after calling `function`.
 */
package androidx.compose.animation.core

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.seldetec.patkek.ascomplete.domain.osm.PoiTag
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.maplibre.compose.util.ClickResult
import org.maplibre.spatialk.geojson.Feature
import org.maplibre.spatialk.geojson.Point

// classId selects which of the merged lambda bodies runs.
class SuspendAnimationKtExternalSyntheticLambda3(
 val classId: Int,
 val function: (Any?, Any?) -> Any?
) : (Any?) -> Any? {
 @Suppress("UNCHECKED_CAST")
 override fun invoke(p1: Any?): Any? {
  return when (classId) {
   0 -> {
    val converter = FloatToVector
    val scope = p1 as AnimationScope<Float, AnimationVector1D>
    // `convertFromVector` turns the one-dimensional velocity vector back into a Float.
    function.invoke(scope.value, converter.convertFromVector.invoke(scope.velocityVector))
    Unit
   }
   else -> {
    // Turns the first clicked map feature into a selected POI for its quest.
    val features = p1 as List<*>
    val feature = features.firstOrNull() as Feature<*, *>? ?: return ClickResult.Pass
    val properties = feature.properties as JsonObject? ?: return ClickResult.Pass
    // For example, an id of "42" gives 42L, while "abc" fails toLongOrNull and the click passes
    // through.
    val id = properties["id"]?.jsonPrimitive?.content?.toLongOrNull() ?: return ClickResult.Pass
    val questId = properties["quest_id"]?.jsonPrimitive?.content ?: return ClickResult.Pass
    // A missing or non-numeric version becomes 1, and a missing category becomes "unknown".
    val version = properties["version"]?.jsonPrimitive?.content?.toLongOrNull() ?: 1L
    val category = properties["category"]?.jsonPrimitive?.content ?: "unknown"
    val point = feature.geometry as? Point
    // GeoJSON puts longitude first and latitude second, and any geometry that is not a Point gives
    // (0.0, 0.0).
    val longitude = point?.coordinates?.getOrNull(0) ?: 0.0
    val latitude = point?.coordinates?.getOrNull(1) ?: 0.0
    // `jsonPrimitive` throws when a tag value is an object or an array.
    val tags = (properties["tags"] as? JsonObject)?.entries?.map { (key, value) ->
     PoiTag(key, value.jsonPrimitive.content)
    } ?: emptyList()
    function.invoke(
     SelectedPoi(id, version, latitude, longitude, category, tags),
     QuestId.valueOf(questId)
    )
    ClickResult.Consume
   }
  }
 }
}
