/*
 * Runs an OAuth2 authorization-code login through AppAuth and keeps track of the signed-in user.
 * startAuthorization builds and holds a request; handleAuthorizationCode then uses it to exchange
 * the returned code for tokens in exchangeCode, which saves the serialized AuthState through
 * storage, and then loads the user. getAccessToken and getCurrentUser each reload that saved
 * state, and getFreshAccessToken saves it again after refreshing. The user is cached in
 * SharedPreferences and mirrored in the currentUser flow, and logout clears both.
 */
package org.seldetec.patkek.ascomplete.data.auth

import android.content.Context
import android.net.Uri
import androidx.core.content.edit
import androidx.core.net.toUri
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl
import org.seldetec.patkek.ascomplete.data.osm.NetworkConfig.API_ENDPOINT
import org.seldetec.patkek.ascomplete.domain.auth.AuthUser
import org.json.JSONObject

@Suppress("LongParameterList")
class OsmAuthRepository(
	private val context: Context,
	private val connectionFactory: HttpConnectionFactoryImpl
) {
	private val appContext = context.applicationContext

	val storage = AuthStateStorage(appContext)

	private companion object {
		// A getter rather than a stored value, so the URL is rebuilt from API_ENDPOINT on every
		// access.
		val USER_DETAILS_URL get() = "$API_ENDPOINT/user/details.json"
	}

	/**
	 * Held only in memory between startAuthorization and handleAuthorizationCode, so if this
	 * object is recreated in between, handleAuthorizationCode fails with the no-pending-request
	 * message.
	 */
	var pendingAuthRequest: AuthorizationRequest? = null

	/**
	 * This must stay above _currentUser, because property initializers run in order and
	 * getCachedUser reads userCache while _currentUser is being built.
	 */
	private val userCache = appContext.getSharedPreferences("osm_user_cache", Context.MODE_PRIVATE)

	/**
	 * Starts with the cached user, so observers see the last signed-in user before any network
	 * call.
	 */
	private val _currentUser = MutableStateFlow(getCachedUser())
	val currentUser: StateFlow<AuthUser?> = _currentUser.asStateFlow()

	val serviceConfiguration =
			AuthorizationServiceConfiguration(
					Uri.parse(OsmAuthConfig.AUTHORIZATION_ENDPOINT),
					Uri.parse(OsmAuthConfig.TOKEN_ENDPOINT)
			)

	/**
	 * Starts a login: builds the authorization request (AppAuth adds the state and the PKCE
	 * verifier), keeps it for [handleAuthorizationCode] and returns the page to open.
	 */
	fun startAuthorization(): Uri {
		val request = AuthorizationRequest.Builder(
				serviceConfiguration,
				OsmAuthConfig.CLIENT_ID,
				ResponseTypeValues.CODE,
				Uri.parse(OsmAuthConfig.REDIRECT_URI)
		).setScope(OsmAuthConfig.SCOPE).build()
		pendingAuthRequest = request
		return request.toUri()
	}

	private fun getCachedUser(): AuthUser? {
		// -1 marks a missing id. A user is rebuilt only when both the id and the name are present,
		// while the creation date may be null.
		val userId = userCache.getLong("user_id", -1)
		val displayName = userCache.getString("user_name", null)
		val accountCreated = userCache.getString("user_created", null)

		return if (userId != -1L && displayName != null) {
			AuthUser(
					id = userId,
					displayName = displayName,
					accountCreated = accountCreated
			)
		} else {
			null
		}
	}

	private fun cacheUser(user: AuthUser) {
		// The core-ktx edit block applies its changes asynchronously by default. The flow is
		// updated right away, without waiting for the write to finish.
		userCache.edit {
			putLong("user_id", user.id)
			putString("user_name", user.displayName)
			putString("user_created", user.accountCreated)
		}
		_currentUser.value = user
	}

	private fun clearUserCache() {
		userCache.edit { clear() }
		_currentUser.value = null
	}

	private fun failureResult(message: String): Result<Nothing> {
		return Result.failure(IllegalStateException(message))
	}

	suspend fun handleAuthorizationCode(authorizationCode: String): Result<AuthUser> {
		val request = pendingAuthRequest ?: return failureResult(
				context.getString(R.string.no_pending_authorization_request_found)
		)

		val authResponse = AuthorizationResponse.Builder(request)
				.setAuthorizationCode(authorizationCode)
				.build()

		// Cleared before the exchange, so each request is used once. A failed exchange needs a new
		// startAuthorization.
		pendingAuthRequest = null
		val exchangeResult = exchangeCode(authResponse)
		if (exchangeResult.isFailure) {
			// exceptionOrNull is never null here because isFailure was checked.
			return Result.failure(exchangeResult.exceptionOrNull()!!)
		}

		val currentUserResult = getCurrentUser()
		// This also covers the path where getCurrentUser returns the cached user without calling
		// cacheUser.
		currentUserResult.onSuccess { user ->
			_currentUser.value = user
		}
		return currentUserResult
	}

	@Suppress("ReturnCount")
	suspend fun getAccessToken(): Result<String> {
		val serializedState = storage.load()
			?: return failureResult(context.getString(R.string.not_authorized))
		val authState = try {
			AuthState.jsonDeserialize(serializedState)
		} catch (e: Exception) {
			// Stored state is unreadable, so drop it
			storage.clear()
			return Result.failure(e)
		}
		return if (authState.isAuthorized) {
			// A null from getFreshAccessToken hides the underlying error, so callers only see the
			// refresh-failed message.
			getFreshAccessToken(authState)?.let { Result.success(it) } ?: failureResult(
					context.getString(R.string.failed_to_refresh_access_token)
			)
		} else {
			failureResult(context.getString(R.string.not_authorized))
		}
	}

	@Suppress("ReturnCount")
	suspend fun getCurrentUser(): Result<AuthUser> {
		val serializedState = storage.load()
			?: return failureResult(context.getString(R.string.not_authorized))
		val authState = try {
			AuthState.jsonDeserialize(serializedState)
		} catch (e: Exception) {
			// Stored state is unreadable, so drop it
			storage.clear()
			return Result.failure(e)
		}

		return if (authState.isAuthorized) {
			// A cached user ends the call at once. Only when there is none are the tokens
			// refreshed and the details fetched.
			getCachedUser()?.let { user ->
				return Result.success(user)
			}
			val accessToken = getFreshAccessToken(authState) ?: return failureResult(
					context.getString(R.string.could_not_obtain_access_token)
			)
			requestUserDetails(accessToken).onSuccess { user ->
				cacheUser(user)
			}.onFailure {
				// This clears only the flow. The SharedPreferences cache is left as it is.
				_currentUser.value = null
			}
		} else {
			failureResult(context.getString(R.string.not_authorized))
		}
	}

	fun logout() {
		storage.clear()
		clearUserCache()
	}

	/**
	 * Moved to the IO dispatcher because openUserConnection blocks on the HttpURLConnection.
	 */
	private suspend fun requestUserDetails(accessToken: String): Result<AuthUser> = withContext(Dispatchers.IO) {
		openUserConnection(accessToken)
	}

	private fun offerUserDetails(accessToken: String): Result<AuthUser> {
		var connection: HttpURLConnection? = null
		return try {
			connection = connectionFactory.openConnection(USER_DETAILS_URL.toUri()).apply {
				requestMethod = "GET"
				addRequestProperty("Authorization", "Bearer $accessToken")
			}

			when (connection.responseCode) {
				HttpURLConnection.HTTP_OK ->
					connection.inputStream.bufferedReader().use { reader ->
						val json = JSONObject(reader.readText())
						val userDetails = json.getJSONObject("user")
						Result.success(
								AuthUser(
										id = userDetails.getLong("id"),
										displayName = userDetails.optString("display_name"),
										accountCreated = userDetails.optString("account_created")
								)
						)
					}

				// A 401 response gets its own token-expired-or-invalid message, and any other
				// non-200 status reports its code and reason.
				HttpURLConnection.HTTP_UNAUTHORIZED -> failureResult(
						context.getString(R.string.oauth2_token_expired_or_invalid)
				)

				else ->
					failureResult(
							"Couldn't obtain user details: ${connection.responseCode} ${connection.responseMessage}"
					)
			}
		} catch (e: Exception) {
			Result.failure(e)
		} finally {
			// This runs on every path, including parse errors, so the connection is always
			// released.
			connection?.disconnect()
		}
	}

	private suspend fun openUserConnection(accessToken: String): Result<AuthUser> {
		var connection: HttpURLConnection? = null
		try {
			connection = connectionFactory.openConnection(URL(USER_DETAILS_URL))
			connection.requestMethod = "GET"
			connection.setRequestProperty("Authorization", "Bearer $accessToken")
			connection.setRequestProperty("Accept", "application/json")
			connection.setRequestProperty("User-Agent", "ASComplete Android 0.3.0")
			// Both timeouts are 15 seconds. Hitting either one throws and lands in the catch
			// below.
			connection.connectTimeout = 15_000
			connection.readTimeout = 15_000

			val responseCode = connection.responseCode
			// For any non-2xx status the error body is attached when the server sends one. For
			// example, a 403 with body x gives "OSM user request failed: HTTP 403" followed by a
			// new line and x, while a null errorStream leaves only the status.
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

	/**
	 * Wraps AppAuth's callback-based token request in a suspend function. The callback resumes the
	 * coroutine exactly once, with either success or failure, and disposes the service it created.
	 */
	private suspend fun exchangeCode(
			authResponse: AuthorizationResponse
	) = suspendCancellableCoroutine<Result<Unit>> { continuation ->
		val authService = AuthorizationService(
			appContext,
			AppAuthConfiguration.Builder()
				.setConnectionBuilder { uri -> connectionFactory.openConnection(uri) }
				.build()
		)

		val authState = AuthState()
		// A new AuthState is seeded with the authorization response so that the token response
		// below can be applied to it. Any previously stored state is replaced on success.
		authState.update(authResponse, null)

		authService.performTokenRequest(
			authResponse.createTokenExchangeRequest()
		) { response, error ->
			authService.dispose()

			if (error != null || response == null) {
				continuation.resume(
						Result.failure(
								error ?: IllegalStateException(
										context.getString(R.string.unknown_error_during_authorization)
								)
						)
				)
				return@performTokenRequest
			}

			// Here error is known to be null, and response holds the tokens that make the state
			// authorized.
			authState.update(response, error)
			// Persist the authorized state so later calls can load it
			storage.save(authState.jsonSerializeString())
			continuation.resume(Result.success(Unit))
		}
	}

	private suspend fun getFreshAccessToken(
			authState: AuthState
	): String? {
		return suspendCancellableCoroutine { continuation ->
			val authService = AuthorizationService(
				appContext,
				AppAuthConfiguration.Builder()
					.setConnectionBuilder { uri -> connectionFactory.openConnection(uri) }
					.build()
			)
			// AppAuth reuses the current access token while it is valid and refreshes it
			// otherwise. The state is saved afterwards so that refreshed tokens survive the next
			// load. Any failure becomes null.
			authState.performActionWithFreshTokens(
					authService
			) { accessToken, _, ex ->
				authService.dispose()
				if (ex == null && accessToken != null) {
					storage.save(authState.jsonSerializeString())
					continuation.resume(accessToken)
				} else {
					continuation.resume(null)
				}
			}
		}
	}
}
