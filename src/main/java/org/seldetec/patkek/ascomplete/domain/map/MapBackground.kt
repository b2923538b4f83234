/*
 * Each entry bundles a style URL with the texts credited for it. MainScreen loads the style
 * through BaseStyle.Uri and passes the whole entry to the attribution controls and the save
 * actions.
 */
package org.seldetec.patkek.ascomplete.domain.map

/**
 * The map backgrounds, in the order the map's background button cycles through them. [style] is
 * the map style each one shows, [sourceText] the imagery named in a changeset's source tag (empty
 * when the map only renders OpenStreetMap data), and the attribution is shown on the map after "OpenStreetMap".
 */
enum class MapBackground(
    val style: String,
    val sourceText: String,
    val attributionText: String?,
    val attributionLink: String?,
) {
    FIORD(
        "https://tiles.openfreemap.org/styles/fiord",
        "",
        "OpenFreeMap © OpenMapTiles",
        "https://openfreemap.org",
    ),
    /**
     * The only entry with a source text, so it is the only background whose imagery a changeset
     * names.
     */
    ESRI(
        "https://basemapstyles-api.arcgis.com/arcgis/rest/services/styles/v2/styles/arcgis/imagery",
        "Esri World Imagery",
        "Esri, Maxar, Earthstar Geographics, and the GIS User Community",
        "https://www.esri.com",
    ),
    /**
     * Both attribution fields are null; it is the only entry without them.
     */
    STREETCOMPLETE(
        "https://tiles.openfreemap.org/styles/bright",
        "",
        null,
        null,
    ),
}
