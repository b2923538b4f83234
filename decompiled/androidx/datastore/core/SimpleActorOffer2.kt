/*
 * Collects suspending helpers for an OpenStreetMap editing app. One drains a channel under a
 * permit counter, and several thin wrappers forward to DataStore and flow internals. OSM user
 * details are fetched with a bearer token and the map for a bounding box is downloaded, both over
 * connections from a connection factory. Another opens connections through a proxy configured in
 * settings. Device locations are pushed into a producer scope. View-model actions update auth UI
 * state and rewrite settings read from `settingsFlow`.
 */
package androidx.datastore.core

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.widget.Toast
import androidx.datastore.preferences.core.MutablePreferences
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.serialization.json.decodeFromStream
import kotlin.text.Charsets
import kotlin.time.Duration.Companion.milliseconds
import org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository
import org.seldetec.patkek.ascomplete.data.location.NativeLocationTracker
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl
import org.seldetec.patkek.ascomplete.data.osm.OsmData
import org.seldetec.patkek.ascomplete.data.osm.OsmRepositoryImpl
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.domain.auth.AuthUser
import org.seldetec.patkek.ascomplete.domain.map.MapBackground
import org.seldetec.patkek.ascomplete.ui.auth.AuthUiState
import org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel
import org.seldetec.patkek.ascomplete.ui.map.MapViewModel
import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel
import org.json.JSONObject
import org.maplibre.compose.camera.CameraPosition
import org.maplibre.spatialk.geojson.BoundingBox

/**
 * Hands messages from [requests] to [action] until [permits] reaches zero, checking before
 * each receive that this scope is still active.
 */
private suspend fun <T> CoroutineScope.requestLoop(
    permits: AtomicInteger,
    requests: Channel<T>,
    action: suspend (T) -> Unit
) {
    // at least one message must be pending when the loop starts
    check(permits.get() > 0)
    // The permit is taken only after `action` returns, so with permits at 3 exactly three messages
    // are handled and then the loop returns. If `action` throws, the count is left undecremented.
    while (true) {
        // Throws CancellationException before blocking in `receive` once the scope is cancelled.
        ensureActive()
        action(requests.receive())      // wait for the next message
        if (permits.decrementAndGet() == 0) {
            return                      // all pending messages consumed
        }
    }
}

private suspend fun <T> DataStoreImpl<T>.handleUpdateAndForward(update: Message.Update<T>) {
    handleUpdate(update)
}

private suspend fun forwardPreferences(
    prefs: MutablePreferences,
    transform: suspend (MutablePreferences) -> Unit
): MutablePreferences {
    // DataStore's `toMutablePreferences` returns a new copy, so `transform` edits only the
    // returned object and `prefs` keeps its entries.
    val copy = prefs.toMutablePreferences()
    transform(copy)
    return copy
}

private suspend fun <T> ChannelFlow<T>.collectInto(coroutine: ProducerScope<T>) {
    collectTo(coroutine)
}

private suspend fun <S, T> ChannelFlowOperator<S, T>.forwardCollect(collector: FlowCollector<T>) {
    flowCollect(collector)
}

private suspend fun <T> FlowCollector<T>.emitValue(value: T) {
    emit(value)
}

/**
 * The connection is returned unconfigured; the caller sets the method, headers and timeouts.
 */
private suspend fun OsmAuthRepository.openUriConnection(uri: Uri): HttpURLConnection =
    connectionFactory.openConnection(URL(uri.toString()))

private suspend fun OsmAuthRepository.openUserConnection(accessToken: String): Result<AuthUser> {
    // Kept nullable outside the try so the catch can disconnect a connection that opened before a
    // failure.
    var connection: HttpURLConnection? = null
    try {
        connection = connectionFactory.openConnection(URL(OsmAuthRepository.USER_DETAILS_URL))
        connection.requestMethod = "GET"
        connection.setRequestProperty("Authorization", "Bearer $accessToken")
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", "ASComplete Android 0.3.0")
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000

        // Reading `responseCode` sends the request, so connect and read failures surface here and
        // land in the catch.
        val responseCode = connection.responseCode
        // Any status outside 2xx becomes a failure, with the error body on a new line when one
        // exists. For example, 401 with body "denied" gives "HTTP 401\ndenied".
        if (responseCode !in 200..299) {
            val errorBody = connection.errorStream
                ?.bufferedReader(Charsets.UTF_8)
                ?.use { it.readText() }
            connection.disconnect()
            val detail = if (errorBody == null) "" else "\n$errorBody"
            return Result.failure(IllegalStateException("OSM user request failed: HTTP $responseCode$detail"))
        }

        val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        connection.disconnect()

        // Missing `user`, `id` or `display_name` throws JSONException, which the catch returns as
        // a failure. `optString` yields an empty string for an absent `account_created`, which
        // `takeIf` turns into null.
        val root = JSONObject(body)
        val osmUser = root.getJSONObject("user")
        val user = AuthUser(
            id = osmUser.getLong("id"),
            displayName = osmUser.getString("display_name"),
            accountCreated = osmUser.optString("account_created").takeIf { it.isNotBlank() },
        )
        return Result.success(user)
    } catch (e: Exception) {
        // A timeout or read error skips the disconnects above.
        connection?.disconnect()
        return Result.failure(e)
    }
}

private suspend fun NativeLocationTracker.trackLocation(coroutine: ProducerScope<Location>) {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    // With neither provider enabled, the producer is closed with an exception so the collector
    // fails instead of waiting forever.
    if (!isGpsEnabled && !isNetworkEnabled) {
        coroutine.close(Exception("GPS and Network providers are disabled"))
        return
    }

    // `trySend` never suspends inside the callback; its result is ignored, so a location the
    // channel cannot accept is dropped.
    val listener = LocationListener { location -> coroutine.trySend(location) }

    if (isGpsEnabled) {
        // Updates are requested at most every 1000 ms with no minimum distance. The same listener
        // serves both providers, so their fixes share one channel.
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            1000L,
            0f,
            listener
        )
    }
    if (isNetworkEnabled) {
        locationManager.requestLocationUpdates(
            LocationManager.NETWORK_PROVIDER,
            1000L,
            0f,
            listener
        )
    }

    // Suspends until the channel closes or the collector cancels, then unregisters the listener
    // from every provider it was added to.
    coroutine.awaitClose {
        locationManager.removeUpdates(listener)
    }
}

private suspend fun HttpConnectionFactoryImpl.openProxiedConnection(url: URL): HttpURLConnection {
    // If the flow completes without emitting, or the proxy is off, a direct connection is opened.
    val settings = settingsRepository.settingsFlow.firstOrNull()
    if (settings == null || !settings.useProxy) return url.openConnection() as HttpURLConnection
    val host = settings.proxyAddress
    val portStr = settings.proxyPort
    // A blank host or port throws instead of falling back to a direct connection.
    if (host.isBlank() || portStr.isBlank()) {
        throw IllegalStateException("Proxy is enabled, but proxy address or port is blank. Aborting request to prevent direct network leak.")
    }
    // `toIntOrNull` rejects non-numeric text but not out-of-range numbers; InetSocketAddress
    // throws IllegalArgumentException for ports outside 0..65535.
    val port = portStr.toIntOrNull() ?: throw IllegalStateException("Invalid proxy port: $portStr")

    // strip any scheme and trailing slashes so only the host remains
    val cleanHost = host.removePrefix("http://")
        .removePrefix("https://")
        .removePrefix("socks://")
        .removePrefix("socks5://")
        .trimEnd('/')

    val proxy = Proxy(settings.proxyType, InetSocketAddress(cleanHost, port))
    return url.openConnection(proxy) as HttpURLConnection
}

private suspend fun OsmRepositoryImpl.fetchSurveillancePois(bbox: BoundingBox): List<*> {
    // A four-value box is read as west, south, east, north. With six values the third and sixth
    // are altitudes, so east and north sit at indices 3 and 4.
    val coordinates = bbox.coordinates
    // six values mean the box carries altitudes after each corner
    val hasAltitude = coordinates.size >= 6
    val minLon = coordinates[0]
    val minLat = coordinates[1]
    val maxLon = if (hasAltitude) coordinates[3] else coordinates[2]
    val maxLat = if (hasAltitude) coordinates[4] else coordinates[3]

    // The OSM API expects bbox as left,bottom,right,top, which matches this order.
    val urlString = "https://api.openstreetmap.org/api/0.6/map.json?bbox=$minLon,$minLat,$maxLon,$maxLat"
    val url = URL(urlString)

    val connection = connectionFactory.openConnection(url)
    try {
        connection.requestMethod = "GET"
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000

        val responseCode = connection.responseCode
        // Only 200 counts as success; other 2xx codes fall into the error branch.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            val data = connection.inputStream.use { inputStream ->
                jsonParser.decodeFromStream(OsmData.serializer(), inputStream)
            }
            // The full decoded map data is handed to `getSurveillancePois`, which produces the
            // returned list.
            return getSurveillancePois(data)
        } else {
            // The error body is read for every failure but appears only in the generic message;
            // 400 and 509 get fixed texts.
            val errorDetails = connection.errorStream?.bufferedReader()?.use { it.readText() } ?: "Unknown error"
            if (responseCode == 400) {
                throw IOException("Bad Request (400): Area is too large or exceeds the 50,000 node limit.")
            } else if (responseCode == 509) {
                throw IOException("Bandwidth Limit Exceeded (509): You have downloaded too much data. Please try again later.")
            } else {
                throw IOException("OSM API Error ($responseCode): $errorDetails")
            }
        }
    } finally {
        // Runs on success and on every throw, so the connection is always released.
        connection.disconnect()
    }
}

private suspend fun AuthViewModel.completeAuthorization(code: String) {
    // Loading is set before the suspending exchange so the UI shows progress while it runs.
    _uiState.value = AuthUiState.Loading
    // A failure with a null message is shown as "OSM auth failed".
    _uiState.value = repository.handleAuthorizationCode(code)
        .fold(
            onSuccess = { user -> AuthUiState.LoggedIn(user) },
            onFailure = { error -> AuthUiState.Error(error.message ?: "OSM auth failed") },
        )
}

private suspend fun MapViewModel.collectUiEvents(context: Context) {
    // Suspends for as long as `uiEvent` keeps emitting, showing each event's `toString()` as a
    // short toast.
    uiEvent.collect { event ->
        Toast.makeText(context, event.toString(), Toast.LENGTH_SHORT).show()
    }
}

private suspend fun MapViewModel.updateBackground(newBg: MapBackground) {
    // Only `mapBackground` changes; the copy keeps every other field as it was read.
    val current = settingsRepository.settingsFlow.first()
    settingsRepository.updateSettings(current.copy(mapBackground = newBg))
}

private suspend fun MapViewModel.updateCamera(position: CameraPosition) {
    // If this coroutine is cancelled during the delay nothing is saved, so a caller that restarts
    // it on each move persists only a position held for 500 ms.
    delay(500.milliseconds)
    val current = settingsRepository.settingsFlow.first()
    settingsRepository.updateSettings(current.copy(
        mapCenter = position.target,
        mapZoom = position.zoom
    ))
}

private suspend fun MapViewModel.uploadPois(pois: List<*>) {
    // The flag stays true until the upload flow completes normally.
    _isUploadingPoi.value = true
    val bbox = _downloadedAreas.value
    val count = _pendingChanges.value.toInt()
    // Each emitted result is handled in order as it arrives.
    uploadPendingEditsUseCase(pois, bbox).collect { result -> handleUploadResult(result) }
    _isUploadingPoi.value = false
}

private suspend fun SettingsViewModel.saveSettings(newSettings: Settings) {
    settingsRepository.updateSettings(newSettings)
}
