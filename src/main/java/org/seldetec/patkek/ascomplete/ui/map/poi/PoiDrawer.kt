/*
 * Draws the surveillance POIs on the map from two GeoJSON sources built together by
 * buildPoiGeoJson. One source holds the POIs themselves and is clustered. The other holds one
 * feature per open quest. Layers are added in order and later layers draw on top, so clusters come
 * first, then single dots, then one symbol layer for each active quest. Taps on dots and quest
 * icons go to clickPoi and clickQuest, which turn features back into a SelectedPoi.
 */
package org.seldetec.patkek.ascomplete.ui.map.poi

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.maplibre.compose.camera.CameraState
import org.maplibre.compose.layers.CircleLayer
import org.maplibre.compose.layers.SymbolLayer
import org.maplibre.compose.sources.GeoJsonData
import org.maplibre.compose.sources.GeoJsonOptions
import org.maplibre.compose.sources.rememberGeoJsonSource
import org.maplibre.compose.util.ClickResult
import org.maplibre.spatialk.geojson.Feature
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.domain.osm.SelectedPoi
import org.seldetec.patkek.ascomplete.domain.quest.QuestId
import org.seldetec.patkek.ascomplete.domain.quest.QuestRegistry

/**
 * The surveillance POIs of [downloadedAreas]: dots, merged into clusters up to zoom 14, and from
 * zoom 15 an icon above each POI for its open quests. Tapping a cluster zooms in until it splits,
 * a dot calls [onPoiClick] and a quest icon [onQuestClick].
 */
@Composable
internal fun PoiDrawer(
    downloadedAreas: List<DownloadedArea>,
    cameraState: CameraState,
    onPoiClick: (SelectedPoi) -> Unit,
    onQuestClick: (SelectedPoi, QuestId) -> Unit,
) {
    // Both GeoJSON strings are rebuilt only when the list of downloaded areas changes.
    val geoJson = remember(downloadedAreas) { buildPoiGeoJson(downloadedAreas) }
    // With clustering on, the source merges nearby points up to zoom 14. From zoom 15 on, every
    // POI is its own feature.
    val poiSource = rememberGeoJsonSource(
        GeoJsonData.JsonString(geoJson.poiGeoJson),
        GeoJsonOptions(cluster = true, clusterMaxZoom = 14),
    )
    // The quest source is not clustered, so each quest icon stays at its POI's position at every
    // zoom where it shows.
    val questSource = rememberGeoJsonSource(GeoJsonData.JsonString(geoJson.questGeoJson))
    // The camera move suspends, so it is launched in this scope, which is cancelled when the
    // drawer leaves the composition.
    val scope = rememberCoroutineScope()

    CircleLayer(
        id = "poi-clusters",
        source = poiSource,
        filter = { it.isCluster() },
        color = ClusterColor,
        radius = 14.dp,
        strokeColor = Color.White,
        strokeWidth = 2.dp,
        onClick = { features ->
            val cluster = features.first()
            scope.launch {
                // The source reports the zoom at which this cluster splits into smaller parts. The
                // camera moves to the cluster's point at that zoom. The click returns Consume
                // right away, without waiting for the camera to finish moving.
                cameraState.zoomToPoi(cluster.geometry, poiSource.getClusterExpansionZoom(cluster))
            }
            ClickResult.Consume
        },
    )
    // This layer shows only non-cluster points, so at any zoom each POI appears either inside a
    // cluster or as its own dot, never both.
    CircleLayer(
        id = "pois",
        source = poiSource,
        filter = { !it.isCluster() },
        color = PoiColor,
        radius = 6.dp,
        strokeColor = Color.White,
        strokeWidth = 2.dp,
        onClick = { clickPoi(it, onPoiClick) },
    )
    // Lowest priority first, so where a POI has several quests the most important icon is on top
    // and gets the tap.
    for (quest in QuestRegistry.activeSortedQuests.asReversed()) {
        // The key ties each symbol layer to its quest id, so if the list of active quests changes,
        // each layer keeps its identity instead of being matched by position.
        key(quest.id) {
            SymbolLayer(
                id = "quests-${quest.id.name}",
                source = questSource,
                iconImage = painterResource(quest.drawableRes),
                filter = { it.properties?.get("quest_id")?.jsonPrimitive?.content == quest.id.name },
                iconSize = 32.dp,
                // The icon floats above its POI, so the POI's dot stays free to tap.
                iconOffset = DpOffset(0.dp, (-24).dp),
                // Clusters end at 14, so quest icons only show where every POI has its own dot.
                minZoom = 15f,
                onClick = { clickQuest(it, onQuestClick) },
            )
        }
    }
}

/**
 * Clustering adds a point_count property to the cluster features it creates, and single points do
 * not carry it, so its presence marks a cluster.
 */
private fun Feature<*, JsonObject?>.isCluster(): Boolean = properties?.containsKey("point_count") == true

/**
 * The colours are written as ARGB with alpha FF, so both are fully opaque.
 */
private val PoiColor = Color(0xFFD32F2F)
private val ClusterColor = Color(0xFF6A1B9A)
