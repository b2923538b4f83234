/*
 * Shows the profile screen in one of two modes: the sign-in status with sign-in and log-out
 * actions, or a web view for signing in under a proxy status bar. ProfileRoute gets the settings
 * and auth view models from Hilt and passes the proxy status and a proxy check callback down to
 * ProfileScreen. A local authInProgress flag picks the mode. Starting sign-in sets the flag and
 * calls the auth view model. A redirect result, system back or either back action clears it.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Handler
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.ExecutorCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.network.ProxyIpStatus
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel

/**
 * The four error strings are read here because stringResource works only during composition, and
 * the factory lambda runs outside it.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun AuthWebView(
    modifier: Modifier,
    url: String,
    settings: Settings,
    onResult: (String) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // Executor главного потока для колбэков WebView
    val executor = remember(context) {
        // Context.getMainExecutor exists only from API 28, so older devices wrap a Handler on the
        // main looper instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ExecutorCompat.create(Handler(context.mainLooper))
        } else {
            context.mainExecutor
        }
    }
    val proxyConfigError = stringResource(R.string.proxy_configuration_error)
    val proxyConfigErrorDesc = stringResource(R.string.profile_screen_proxy_config_error_description)
    val proxyNotSupportedError = stringResource(R.string.error_proxy_not_supported)
    val webViewSupportErrorDesc = stringResource(R.string.profile_screen_webview_support_error_description)

    // Each value the factory captures, apart from onBack, is a key, so a change in settings, url,
    // onResult, executor or any error string produces a new factory lambda.
    val factory = remember(settings, onResult, proxyConfigError, proxyConfigErrorDesc, executor, url,
        proxyNotSupportedError, webViewSupportErrorDesc) {
        profileScreenWebViewFactory(settings, proxyConfigError, proxyConfigErrorDesc, executor,
            proxyNotSupportedError, webViewSupportErrorDesc, url, onResult, onBack
        )
    }
    // The release lambda is remembered so one instance is kept across recompositions. Destroying
    // the WebView on release frees it when AndroidView leaves composition.
    val onRelease = remember { { view: WebView -> view.destroy() } }

    AndroidView(factory = factory, modifier = modifier, onRelease = onRelease)
}

@Composable
fun ProfileRoute(
    onBack: () -> Unit,
    vmSettings: SettingsViewModel = hiltViewModel(),
    vmAuth: AuthViewModel = hiltViewModel(),
) {
    val proxyIpStatus by vmSettings.proxyIpStatus.collectAsStateWithLifecycle()
    // Keyed on the view model, so ProfileScreen gets the same callback instance on every
    // recomposition.
    val onCheckProxy = remember(vmSettings) { { vmSettings.checkProxyIp() } }
    ProfileScreen(
        vmAuth = vmAuth,
        settings = vmSettings,
        proxyIpStatus = proxyIpStatus,
        onCheckProxy = onCheckProxy,
        onBack = onBack,
    )
}

@Composable
fun ProfileScreen(
    vmAuth: AuthViewModel,
    settings: SettingsViewModel,
    proxyIpStatus: ProxyIpStatus,
    onCheckProxy: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Walks the ContextWrapper chain to the hosting Activity. If the chain ends without one, the
    // result is null and the orientation calls below do nothing.
    val activity = remember(context) {
        var ctx = context
        while (ctx is android.content.ContextWrapper && ctx !is android.app.Activity) {
            ctx = ctx.baseContext
        }
        ctx as? android.app.Activity
    }
    val uiState by vmAuth.uiState.collectAsStateWithLifecycle()
    val viewState by settings.settings.collectAsStateWithLifecycle()
    // Held with remember rather than saved state, so it starts again as false if the activity is
    // recreated.
    var authInProgress by remember { mutableStateOf(false) }

    if (authInProgress) {
        // На время авторизации фиксируем портретную ориентацию
        DisposableEffect(Unit) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            // Runs when authInProgress turns false and this branch leaves composition, giving
            // orientation back to the system.
            onDispose {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        // Composed only during sign-in, so system back ends sign-in instead of leaving the screen.
        BackHandler(onBack = {
            authInProgress = false
        })
        // The web view appears only once viewState is non-null; until then only the top bar shows.
        // On a redirect the URL goes to vmAuth first, then clearing the flag removes the web view.
        Scaffold(topBar = {
            ProxyStatusTopBar(
                onBack = {
                    authInProgress = false
                },
                userSettings = viewState,
                proxyIpStatus = proxyIpStatus,
                checkProxy = onCheckProxy
            )
        }) { paddingValues ->
            viewState?.let { currentSettings ->
                AuthWebView(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize(),
                    url = vmAuth.authUrl,
                    settings = currentSettings,
                    onResult = { url ->
                        vmAuth.onAuthRedirect(url)
                        authInProgress = false
                    },
                    onBack = {
                        authInProgress = false
                    }
                )
            }
        }
    } else {
        // onAuth sets the flag before calling onAuthClicked, so the web view branch is composed on
        // the next recomposition.
        Scaffold(topBar = {
            ProfileTopBar(onBackClick = onBack)
        }) { paddingValues ->
            profileStatusIndicator(
                uiState = uiState,
                paddingValues = paddingValues,
                onAuth = {
                    authInProgress = true
                    vmAuth.onAuthClicked()
                },
                onLogOut = vmAuth::logOut,
            )
        }
    }
}
