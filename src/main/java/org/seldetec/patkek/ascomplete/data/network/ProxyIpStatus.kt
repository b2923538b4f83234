/*
 * The states of an outbound IP lookup: idle, loading, a fetched result, an error message, or
 * toggled off.
 */
package org.seldetec.patkek.ascomplete.data.network

sealed interface ProxyIpStatus {
    data object Idle : ProxyIpStatus
    data object Loading : ProxyIpStatus
    data class Success(val ip: String, val country: String, val city: String) : ProxyIpStatus
    data class Error(val message: String) : ProxyIpStatus
    data object ToggledOff : ProxyIpStatus
}
