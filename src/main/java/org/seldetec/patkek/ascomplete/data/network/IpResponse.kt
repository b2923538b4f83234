/*
 * Models the JSON body of the outbound IP lookup. Only ip is required, and every other field
 * defaults to an empty string or zero, so a body lacking those keys still decodes.
 */
package org.seldetec.patkek.ascomplete.data.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults mean a blank country or zero coordinates may only show that the server left the key
 * out.
 */
@Serializable
internal data class IpResponse(
    @SerialName("ip") val ip: String,
    @SerialName("hostname") val hostname: String = "",
    @SerialName("aso") val aso: String = "",
    @SerialName("asn") val asn: Long = 0L,
    @SerialName("type") val type: String = "",
    @SerialName("continent") val continent: String = "",
    @SerialName("cc") val cc: String = "",
    @SerialName("country") val country: String = "",
    @SerialName("city") val city: String = "",
    @SerialName("latitude") val latitude: Double = 0.0,
    @SerialName("longitude") val longitude: Double = 0.0,
    @SerialName("tz") val tz: String = "",
    @SerialName("weather") val weather: String = "",
)
