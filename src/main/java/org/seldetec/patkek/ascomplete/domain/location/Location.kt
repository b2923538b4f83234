/*
 * Immutable location fix: coordinates, accuracy and timestamp, with bearing and bearing accuracy
 * both nullable.
 */
package org.seldetec.patkek.ascomplete.domain.location

data class Location(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long,
    val hasBearingAccuracy: Boolean,
    val bearing: Float?,
    val bearingAccuracy: Float?,
)
