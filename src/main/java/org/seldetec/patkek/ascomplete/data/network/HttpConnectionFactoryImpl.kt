/*
 * Builds HttpURLConnection objects from a URL, Uri or string, choosing a direct or proxied
 * connection on every call from the current settings. Each call takes the first value of the
 * settings flow and decides whether the proxy applies. It then checks the proxy's host and port
 * and opens the connection through a java.net.Proxy of the configured type.
 */
package org.seldetec.patkek.ascomplete.data.network

import android.net.Uri
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository

/**
 * Opens every HTTP connection of the app, through the proxy of the settings when it is on. The
 * calls block while the settings are read, so they belong on a background thread, as AppAuth's
 * connection builder and the IO dispatcher run them.
 */
class HttpConnectionFactoryImpl(val settingsRepository: DataStoreSettingsRepository) {

    /**
     * Goes through the Uri's string form, so both overloads reach one shared proxy decision.
     */
    fun openConnection(uri: Uri): HttpURLConnection = openConnection(URL(uri.toString()))

    /**
     * [required] is the proxy's rule for this request: when the proxy is on it is used or the
     * request fails, never sent directly.
     */
    fun create(url: String, required: Boolean): HttpURLConnection = openConnection(URL(url))

    fun openConnection(url: URL): HttpURLConnection {
        // firstOrNull stops collecting after the first emission, so every connection sees the
        // settings as they stand at that moment.
        val settings = runBlocking { settingsRepository.settingsFlow.firstOrNull() }
        // A direct connection is used when no settings have been emitted yet or the proxy is switched
        // off.
        if (settings == null || !settings.useProxy) return url.openConnection() as HttpURLConnection
        // Address and port are kept as text in the settings; both are checked below before any
        // connection opens.
        val host = settings.proxyAddress
        val portStr = settings.proxyPort
        // With the proxy on but unset, the request fails instead of going out without the proxy.
        if (host.isBlank() || portStr.isBlank()) {
            throw IllegalStateException("Proxy is enabled, but proxy address or port is blank. Aborting request to prevent direct network leak.")
        }
        // A port such as "80a" fails here rather than falling back to a default.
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
}
