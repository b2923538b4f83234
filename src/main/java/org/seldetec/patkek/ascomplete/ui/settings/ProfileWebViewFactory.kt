/*
 * Builds the OAuth login WebView for the profile screen and catches the redirect back to the app.
 * profileScreenWebViewFactory returns a factory that makes the view, installs AuthRedirectClient,
 * then either loads the page directly, routes it through a proxy override built by proxyRule, or
 * reports why it can't. The executor runs both the failure report and the proxy-override callback.
 * AuthRedirectClient is what lets the login end: it hands back the redirect URL.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import java.net.Proxy
import java.util.concurrent.Executor
import org.seldetec.patkek.ascomplete.data.auth.OsmAuthConfig
import org.seldetec.patkek.ascomplete.data.preferences.Settings

/**
 * Builds the login WebView: it opens [url] through the proxy of [settings] when that is on, and
 * hands the OAuth redirect to [onResult] instead of loading it. Like the app's own connections it
 * never goes out directly while the proxy is on: an unset proxy, or a WebView that cannot take
 * one, shows the error as a toast and closes the login through [onBack].
 */
fun profileScreenWebViewFactory(
    settings: Settings,
    proxyConfigError: String,
    proxyConfigErrorDesc: String,
    executor: Executor,
    proxyNotSupportedError: String,
    webViewSupportErrorDesc: String,
    url: String,
    onResult: (String) -> Unit,
    onBack: () -> Unit
): (Context) -> WebView = { context ->
    val webView = WebView(context).apply {
        // Scripting and DOM storage are turned on for every page this view loads.
        this.settings.javaScriptEnabled = true
        this.settings.domStorageEnabled = true
        // The client is set before any loadUrl, so even the first navigation passes the redirect
        // check.
        webViewClient = AuthRedirectClient(onResult)
    }
    // Errors are reported after the view is built, not while compose creates it.
    val fail = { title: String, description: String ->
        executor.execute {
            // The toast joins title and description on two lines; onBack follows in the same task,
            // so the login closes right after the message.
            Toast.makeText(context, "$title\n$description", Toast.LENGTH_LONG).show()
            onBack()
        }
    }
    val proxyRule = proxyRule(settings)
    when {
        !settings.useProxy -> webView.loadUrl(url)
        !WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE) -> fail(proxyNotSupportedError, webViewSupportErrorDesc)
        proxyRule == null -> fail(proxyConfigError, proxyConfigErrorDesc)
        else -> ProxyController.getInstance().setProxyOverride(
            ProxyConfig.Builder().addProxyRule(proxyRule).build(),
            executor,
        ) { webView.loadUrl(url) }
    }
    webView
}

/**
 * The proxy of [settings] as a WebView proxy rule ("host:port" for HTTP, "socks://host:port"),
 * or null when the address or port is unset or the port is not a number.
 */
private fun proxyRule(settings: Settings): String? {
    val host = settings.proxyAddress
        .removePrefix("http://")
        .removePrefix("https://")
        .removePrefix("socks://")
        .removePrefix("socks5://")
        .trimEnd('/')
    // "8080" gives 8080, while "" or "80a" gives null.
    val port = settings.proxyPort.toIntOrNull()
    // A blank host or a non-numeric port gives no rule, so the caller reports the config error.
    if (host.isBlank() || port == null) return null
    return if (settings.proxyType == Proxy.Type.SOCKS) "socks://$host:$port" else "$host:$port"
}

/**
 * Loads every page in the WebView except the redirect to [OsmAuthConfig.REDIRECT_URI], which
 * goes to [onResult].
 */
class AuthRedirectClient(private val onResult: (String) -> Unit) : WebViewClient() {

    /**
     * Newer WebViews call this overload with a request object.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleRedirect(request.url.toString())

    /**
     * Older WebViews call only the overload that takes the URL string, so both overloads lead to
     * the same check.
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleRedirect(url)

    private fun handleRedirect(url: String): Boolean {
        // A prefix match, so the redirect carrying a query such as ?code=... still matches; false
        // lets the WebView load every other URL itself.
        if (!url.startsWith(OsmAuthConfig.REDIRECT_URI)) return false
        onResult(url)
        // Returning true keeps the WebView from loading the redirect URL itself.
        return true
    }
}
