/*
 * Uploads point edits to an OSM-style REST API and reads single nodes back. Each public suspend
 * method switches to Dispatchers.IO and gets an access token from the auth repository. It then
 * hands off to a private overload that builds an XML body, sends it as an authorised PUT and
 * parses the plain-text numeric reply. Callers are expected to open a changeset, pass its id to
 * node creation or update, then close it. Exceptions, including token errors, HTTP errors and
 * number parsing errors, come back as Result.failure. fetchNode differs: it sends an
 * unauthenticated GET and reads the XML reply with a pull parser.
 */
package org.seldetec.patkek.ascomplete.data.osm

import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class OsmUploadRepositoryImpl(
    private val authRepository: OsmAuthRepository,
    private val connectionFactory: HttpConnectionFactoryImpl
) {
    /**
     * Every request URL, including fetchNode's, is this base followed by a path such as
     * /changeset/create.
     */
    private val baseUrl = NetworkConfig.API_ENDPOINT

    /**
     * Used by every PUT request here, and it must run before outputStream or responseCode is
     * touched, because request properties can't be changed once the connection is made. Timeouts
     * are in milliseconds, so 15000 allows 15 seconds each for connecting and for reading.
     */
    private fun setupConnection(connection: HttpURLConnection, token: String) {
        connection.requestMethod = "PUT"
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.setRequestProperty("Content-Type", "text/xml")
        connection.doOutput = true
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
    }

    /**
     * The token lookup sits inside the try, so a failing getAccessToken becomes a failure Result;
     * on success the value is the new changeset id.
     */
    suspend fun openChangeset(comment: String, source: String?): Result<Long> = withContext(Dispatchers.IO) {
        try {
            val token = authRepository.getAccessToken().getOrThrow()
            Result.success(openChangeset(token, comment, source))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unlike the public overload, this one throws, and the wrapper above turns the exception into
     * a Result.
     */
    private suspend fun openChangeset(token: String, comment: String, source: String?): Long {
        // App locale if one is set, otherwise the system locale
        val appLocales = AppCompatDelegate.getApplicationLocales()
        // A non-empty locale list is taken to have an entry at index 0, hence the non-null
        // assertion below.
        val locale = if (!appLocales.isEmpty) {
            appLocales[0]!!
        } else {
            Resources.getSystem().configuration.locales[0]
        }
        val localeTag = locale.toLanguageTag() // dash-form like de-DE or en

        // A null or blank source gives "survey", while a source of "photo" gives "survey;photo".
        // The comment and source pass through escapeXml so a quote in them can't end the attribute
        // early.
        val xml = """
            <osm>
                <changeset>
                    <tag k="created_by" v="ASComplete Android 0.3.0" />
                    <tag k="locale" v="$localeTag" />
                    <tag k="source" v="${if (source.isNullOrBlank()) "survey" else "survey;${escapeXml(source)}"}" />
                    <tag k="comment" v="${escapeXml(comment)}" />
                </changeset>
            </osm>
        """.trimIndent()

        val url = URL("$baseUrl/changeset/create")
        val connection = connectionFactory.openConnection(url)
        setupConnection(connection, token)

        // The body must be written before responseCode is read, since reading the code sends the
        // request and the output stream can no longer be opened after that.
        connection.outputStream.use { it.write(xml.toByteArray()) }

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            // The reply is expected to be a bare number, so "12345\n" trims to 12345. Any other
            // text throws NumberFormatException, which the public wrapper returns as a failure.
            val changesetId = connection.inputStream.bufferedReader().use { it.readText() }.trim().toLong()
            connection.disconnect()
            return changesetId
        } else {
            // errorStream can be null when the server sent no body, and the message then carries
            // only the status code.
            val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
            throw IOException("Failed to open changeset: HTTP ${connection.responseCode}${if (error != null) "\n$error" else ""}")
        }
    }

    /**
     * Success carries Unit, so the caller learns only whether the close went through.
     */
    suspend fun closeChangeset(changesetId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val token = authRepository.getAccessToken().getOrThrow()
            closeChangeset(token, changesetId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * No body is written here; reading responseCode is what sends the PUT.
     */
    private suspend fun closeChangeset(token: String, changesetId: Long) {
        val url = URL("$baseUrl/changeset/$changesetId/close")
        val connection = connectionFactory.openConnection(url)
        setupConnection(connection, token)

        val responseCode = connection.responseCode
        if (responseCode != HttpURLConnection.HTTP_OK) {
            val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
            throw IOException("Failed to close changeset: HTTP $responseCode${if (error != null) "\n$error" else ""}")
        }
        connection.disconnect()
    }

    /**
     * Null tags become an empty map, giving a node element with no tag children. The returned Long
     * is the id read from the server's reply.
     */
    suspend fun createNodeInChangeset(changesetId: Long, node: OsmNode): Result<Long> = withContext(Dispatchers.IO) {
        try {
            val token = authRepository.getAccessToken().getOrThrow()
            Result.success(createNode(token, changesetId, node.lat, node.lon, node.tags ?: emptyMap()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun createNode(
        token: String,
        changesetId: Long,
        lat: Double,
        lon: Double,
        tags: Map<String, String>
    ): Long {
        // Each entry becomes one tag element, joined by newlines. For example, amenity to bench
        // gives <tag k="amenity" v="bench" />, and an empty map gives an empty string.
        val tagsXml = tags.entries.joinToString("\n") {
            "<tag k=\"${escapeXml(it.key)}\" v=\"${escapeXml(it.value)}\" />"
        }

        // trimIndent runs after interpolation, so with several tags the later tag lines start at
        // column zero and less indentation is stripped. That only changes whitespace between
        // elements.
        val xml = """
            <osm>
                <node changeset="$changesetId" lat="$lat" lon="$lon">
                    $tagsXml
                </node>
            </osm>
        """.trimIndent()

        val url = URL("$baseUrl/node/create")
        val connection = connectionFactory.openConnection(url)
        setupConnection(connection, token)

        connection.outputStream.use { it.write(xml.toByteArray()) }

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val nodeId = connection.inputStream.bufferedReader().use { it.readText() }.trim().toLong()
            connection.disconnect()
            return nodeId
        } else {
            val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
            throw IOException("Failed to create node: HTTP ${connection.responseCode}${if (error != null) "\n$error" else ""}")
        }
    }

    /**
     * No token is sent. The connection is declared outside the try so the catch block can still
     * disconnect it.
     */
    suspend fun fetchNode(nodeId: Long): Result<OsmNode> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            val url = URL("$baseUrl/node/$nodeId")
            connection = connectionFactory.openConnection(url)
            connection.requestMethod = "GET"

            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val parser = XmlPullParserFactory.newInstance().newPullParser()
                parser.setInput(connection.inputStream, null)
                // Events are read in one pass. If the node element or its attributes are absent,
                // lat and lon stay 0.0 and version stays 1.
                var eventType = parser.eventType
                var lat = 0.0
                var lon = 0.0
                var version = 1L
                val tags = mutableMapOf<String, String>()

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // A second node element would overwrite the values from the first. Tag
                        // elements anywhere in the document go into one map, and for a repeated
                        // key the last value wins.
                        if (parser.name == "node") {
                            lat = parser.getAttributeValue(null, "lat")?.toDouble() ?: 0.0
                            lon = parser.getAttributeValue(null, "lon")?.toDouble() ?: 0.0
                            version = parser.getAttributeValue(null, "version")?.toLong() ?: 1L
                        } else if (parser.name == "tag") {
                            val k = parser.getAttributeValue(null, "k")
                            val v = parser.getAttributeValue(null, "v")
                            // A tag lacking either k or v is skipped rather than stored with a
                            // placeholder.
                            if (k != null && v != null) {
                                tags[k] = v
                            }
                        }
                    }
                    eventType = parser.next()
                }
                connection.disconnect()
                Result.success(OsmNode(id = nodeId, lat = lat, lon = lon, version = version, tags = tags))
            } else {
                val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
                connection.disconnect()
                // The HTTP failure is returned rather than thrown, so it doesn't pass through the
                // catch block below.
                Result.failure(IOException("Failed to fetch node: HTTP ${connection.responseCode}${if (error != null) "\n$error" else ""}"))
            }
        } catch (e: Exception) {
            // A malformed document or attribute fails mid-read; the connection is released here.
            connection?.disconnect()
            Result.failure(e)
        }
    }

    /**
     * A node with no version is sent as version 1. The Result holds the number read from the
     * server's reply to the update.
     */
    suspend fun updateNodeInChangeset(changesetId: Long, node: OsmNode): Result<Long> = withContext(Dispatchers.IO) {
        try {
            val token = authRepository.getAccessToken().getOrThrow()
            val version = node.version ?: 1L
            Result.success(
                putUpdatedNode(token, changesetId, node.id, version, node.lat, node.lon, node.tags ?: emptyMap())
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun putUpdatedNode(
        token: String,
        changesetId: Long,
        nodeId: Long,
        version: Long,
        lat: Double,
        lon: Double,
        tags: Map<String, String>
    ): Long {
        val tagsXml = tags.entries.joinToString("\n") {
            "<tag k=\"${escapeXml(it.key)}\" v=\"${escapeXml(it.value)}\" />"
        }

        // The node element carries id and version here, which createNode leaves out.
        val xml = """
            <osm>
                <node id="$nodeId" changeset="$changesetId" version="$version" lat="$lat" lon="$lon">
                    $tagsXml
                </node>
            </osm>
        """.trimIndent()

        // This is the same path fetchNode reads from, but setupConnection makes this request a
        // PUT.
        val url = URL("$baseUrl/node/$nodeId")
        val connection = connectionFactory.openConnection(url)
        setupConnection(connection, token)

        connection.outputStream.use { it.write(xml.toByteArray()) }

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val newVersion = connection.inputStream.bufferedReader().use { it.readText() }.trim().toLong()
            connection.disconnect()
            return newVersion
        } else {
            val error = connection.errorStream?.bufferedReader()?.use { it.readText() }
            connection.disconnect()
            throw IOException("Failed to update node: HTTP ${connection.responseCode}${if (error != null) "\n$error" else ""}")
        }
    }

    companion object {
        /**
         * The ampersand must be replaced first; otherwise the "&" inside "&lt;" and the other
         * entities would be escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c".
         */
        private fun escapeXml(str: String): String {
            // Quotes are escaped so values can sit inside the double-quoted k and v attributes
            // built above. For example, the value 5" becomes 5&quot;.
            return str.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;")
        }
    }
}
