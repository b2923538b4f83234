/*
 * Looks up the outbound IP on the IO dispatcher over a connection from the injected factory. It
 * decodes the JSON into IpResponse and keeps only ip, country and city. Any exception comes back
 * as Result.failure.
 */
package org.seldetec.patkek.ascomplete.data.network

import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ProxyIpChecker(
    private val httpConnectionFactory: HttpConnectionFactoryImpl,
) {
    /**
     * Unknown keys are skipped, so extra fields from the server don't fail decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    companion object {
        /**
         * ident.me's JSON, the shape IpResponse decodes. The system property "ascomplete.ip.url"
         * points it at another server (the stand-in of stubs/ in tests and local runs).
         */
        val IP_CHECK_URL: String
            get() = System.getProperty("ascomplete.ip.url") ?: "https://ident.me/json"
    }

    suspend fun fetchOutboundIp(): Result<ProxyIpStatus.Success> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            connection = httpConnectionFactory.create(
                IP_CHECK_URL,
                required = true,
            )
            connection.setRequestProperty("Accept", "application/json")

            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Any status but 200, even another 2xx, fails with the code as its message, for
                // example "HTTP 503".
                return@withContext Result.failure(IOException("HTTP $responseCode"))
            }

            val responseBody = connection.inputStream.bufferedReader().use { it.readText() }
            val parsed = json.decodeFromString<IpResponse>(responseBody)

            // Uses the country code when the full name is blank or absent; for example, country ""
            // and cc "DE" gives "DE".
            val country = parsed.country.ifBlank { parsed.cc }

            Result.success(
                ProxyIpStatus.Success(
                    ip = parsed.ip,
                    country = country,
                    city = parsed.city,
                )
            )
        } catch (exception: Exception) {
            Result.failure(exception)
        } finally {
            // Runs on every path, including the early non-200 return.
            connection?.disconnect()
        }
    }
}
