/*
 * Immutable user record: numeric id, display name and nullable account-created text.
 */
package org.seldetec.patkek.ascomplete.domain.auth

data class AuthUser(
    val id: Long,
    val displayName: String,
    val accountCreated: String?,
)
