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
    // Each message handed to action uses up one permit, so the loop returns once every pending
    // message counted in permits has been handled.
    while (true) {
        ensureActive()
        action(requests.receive())      // wait for the next message
        // The permit is only taken after action returns, so an exception from action leaves the
        // count unchanged.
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
    // The transform works on a mutable copy, so prefs itself is left as it was.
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
