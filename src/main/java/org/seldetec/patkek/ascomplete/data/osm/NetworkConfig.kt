/*
 * One getter gives the base URL of OSM API requests and falls back to the public server when the
 * property is unset.
 */
package org.seldetec.patkek.ascomplete.data.osm

/**
 * The OSM API that the app reads and writes. The system property "ascomplete.osm.api" points it
 * at another server (the stand-in of stubs/ in tests and local runs); it is read on every use.
 */
object NetworkConfig {
    val API_ENDPOINT: String
        get() = System.getProperty("ascomplete.osm.api") ?: "https://api.openstreetmap.org/api/0.6"
}
