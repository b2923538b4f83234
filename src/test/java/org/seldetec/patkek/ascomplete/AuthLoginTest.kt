/*
 * Tests OAuth login and logout on the profile screen. The WebView renders nothing here, so the
 * helpers find the login WebView in the view tree and drive the login by hand. logIn fetches the
 * authorize page from the rule's server, follows its link without following redirects, and gives
 * the resulting redirect to the WebView's client. Each test then checks both the screen and what a
 * new OsmAuthRepository reads from storage, so a login held only in memory does not pass.
 */
package org.seldetec.patkek.ascomplete

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.seldetec.patkek.ascomplete.data.auth.OsmAuthRepository
import org.seldetec.patkek.ascomplete.data.network.HttpConnectionFactoryImpl
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository

/** The stand-in's user, as its user details give it. */
const val STAND_IN_USER = "standin_mapper"

/** The login WebView of the profile screen, once it is shown. */
fun AndroidComposeTestRule<*, MainActivity>.loginWebView(): WebView? {
    // Searches depth-first in child order and returns the first WebView found, or null when the
    // tree has none.
    fun find(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    return find(activity.window.decorView)
}

/**
 * Logs in from the main screen through settings → profile. The WebView loads nothing under
 * Robolectric, so the test plays the user: it opens the page the WebView was given on the
 * stand-in, follows its Authorize link without following the redirect, and hands the redirect to
 * the WebView's client as if the WebView had navigated there.
 */
fun AndroidComposeTestRule<*, MainActivity>.logIn(app: StandInAppRule) {
    openFromTopMenu(app, R.string.settings)
    tapText(app.text(R.string.openstreetmap_profile))
    tapText(app.text(R.string.log_in), scroll = false)
    eventually { loginWebView() != null }
    val webView = loginWebView()!!
    val authorizePage = shadowOf(webView).lastLoadedUrl
    // The loaded URL is the failure message, so a wrong start shows which page was actually
    // loaded.
    assertTrue(authorizePage, authorizePage.startsWith(app.server.baseUrl() + "/oauth2/authorize?"))

    val page = URL(authorizePage).readText()
    // The href comes HTML-escaped, so &amp; is turned back into & before the path is appended to
    // the server's base URL.
    val allow = Regex("id=\"authorize\" href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
    val connection = URL(app.server.baseUrl() + allow).openConnection() as HttpURLConnection
    // Otherwise HttpURLConnection would follow the 302 itself, and the Location header with the
    // app's redirect would be lost.
    connection.instanceFollowRedirects = false
    assertEquals(302, connection.responseCode)
    val redirect = connection.getHeaderField("Location")
    connection.disconnect()

    // A true result means the client handled the redirect itself instead of letting the WebView
    // load it.
    @Suppress("DEPRECATION")
    assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
    // Login counts as done once the user name appears exactly once.
    eventually(10_000) { textCount(STAND_IN_USER) == 1 }
}

/**
 * Login and logout on the profile screen against the stand-in's OAuth and user details.
 */
@RunWith(RobolectricTestRunner::class)
class AuthLoginTest {
    private val app = StandInAppRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(app).around(compose)

    /** The app's repository as the next start of the app builds it from what is stored. */
    private fun repositoryAfterRestart() =
        OsmAuthRepository(app.context, HttpConnectionFactoryImpl(DataStoreSettingsRepository(app.context)))

    @Test
    fun loginShowsTheUserAndIsKeptUntilLogout() {
        compose.logIn(app)
        // The account-created line shows that the user details were fetched, and the WebView must
        // be gone by then.
        compose.eventually { compose.textCount(app.context.getString(R.string.account_created, "2020-01-01")) == 1 }
        assertNull(compose.loginWebView())

        // A new repository reads only from storage, so the user and the token must have been
        // persisted.
        val restarted = repositoryAfterRestart()
        assertEquals(STAND_IN_USER, restarted.currentUser.value?.displayName)
        assertTrue(runBlocking { restarted.getAccessToken() }.isSuccess)

        compose.tapText(app.text(R.string.log_out), scroll = false)
        compose.eventually { compose.textCount(app.text(R.string.log_in)) == 1 }
        val afterLogout = repositoryAfterRestart()
        assertNull(afterLogout.currentUser.value)
        assertTrue(runBlocking { afterLogout.getAccessToken() }.isFailure)
    }

    @Test
    fun aDeniedLoginShowsTheErrorAndStoresNothing() {
        compose.openFromTopMenu(app, R.string.settings)
        compose.tapText(app.text(R.string.openstreetmap_profile))
        compose.tapText(app.text(R.string.log_in), scroll = false)
        compose.eventually { compose.loginWebView() != null }
        val webView = compose.loginWebView()!!

        // The error redirect goes straight to the client, without loading any authorize page.
        @Suppress("DEPRECATION")
        webView.webViewClient.shouldOverrideUrlLoading(webView, "ascomplete://oauth2redirect?error=access_denied&state=x")
        compose.eventually { compose.textCount("access_denied") == 1 }
        // Nothing was stored, so a repository built from storage has no token.
        assertTrue(runBlocking { repositoryAfterRestart().getAccessToken() }.isFailure)
    }

    @Test
    fun withTheProxyOnTheLoginPageNeverGoesOutDirectly() {
        // The proxy is on with an empty address and port. Login must refuse rather than open the
        // WebView outside the proxy.
        app.updateStored { it.copy(useProxy = true, proxyAddress = "", proxyPort = "") }
        compose.openFromTopMenu(app, R.string.settings)
        compose.tapText(app.text(R.string.openstreetmap_profile))
        compose.tapText(app.text(R.string.log_in), scroll = false)

        // Checked with startsWith because the toast may add detail after the message.
        compose.eventually { ShadowToast.getTextOfLatestToast()?.startsWith(app.text(R.string.error_proxy_not_supported)) == true }
        compose.eventually { compose.textCount(app.text(R.string.log_in)) == 1 }
        assertNull(compose.loginWebView())
    }
}
