/*
 * Holds the settings of the OpenStreetMap OAuth login, with both endpoints built from one base
 * URL.
 */
package org.seldetec.patkek.ascomplete.data.auth

/**
 * OAuth 2 of openstreetmap.org. The system property "ascomplete.osm.oauth" points the endpoints at
 * another server (the stand-in of stubs/ in tests and local runs). The client id and redirect URI
 * are this app's registration: the redirect is caught by the login WebView, never opened.
 */
object OsmAuthConfig {
    /**
     * A getter, not a stored value: the property is read on every access, so setting it later
     * still redirects later requests.
     */
    private val BASE: String
        get() = System.getProperty("ascomplete.osm.oauth") ?: "https://www.openstreetmap.org"

    val AUTHORIZATION_ENDPOINT: String
        get() = "$BASE/oauth2/authorize"

    val TOKEN_ENDPOINT: String
        get() = "$BASE/oauth2/token"

    const val CLIENT_ID = "ascomplete-android"
    const val REDIRECT_URI = "ascomplete://oauth2redirect"
    const val SCOPE = "read_prefs write_api"
}
