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
import androidx.compose.runtime.saveable.rememberSaveable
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
import org.seldetec.patkek.ascomplete.ui.auth.AuthUiState
import org.seldetec.patkek.ascomplete.ui.auth.AuthViewModel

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
        // Context.getMainExecutor exists only from API 28 (P), so older devices wrap a Handler on
        // the main looper to get the same main-thread executor.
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

    // The factory is remembered with these keys, so the same instance is passed to AndroidView
    // while none of them change. onBack is not among the keys.
    val factory = remember(settings, onResult, proxyConfigError, proxyConfigErrorDesc, executor, url,
        proxyNotSupportedError, webViewSupportErrorDesc) {
        profileScreenWebViewFactory(settings, proxyConfigError, proxyConfigErrorDesc, executor,
            proxyNotSupportedError, webViewSupportErrorDesc, url, onResult, onBack
        )
    }
    // Destroys the WebView once AndroidView leaves composition, so its pages and renderer do not
    // outlive the screen. It captures nothing, so it is remembered without keys.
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
    // Remembered per view model, so ProfileScreen gets a stable lambda instead of a new one on
    // each recomposition.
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
    // Walks down the ContextWrapper chain until it reaches an Activity. The result is null when no
    // Activity is found, and the orientation calls below are then skipped through ?.
    val activity = remember(context) {
        var ctx = context
        while (ctx is android.content.ContextWrapper && ctx !is android.app.Activity) {
            ctx = ctx.baseContext
        }
        ctx as? android.app.Activity
    }
    val uiState by vmAuth.uiState.collectAsStateWithLifecycle()
    val viewState by settings.settings.collectAsStateWithLifecycle()
    var authInProgress by remember { mutableStateOf(false) }

    if (authInProgress) {
        // На время авторизации фиксируем портретную ориентацию
        DisposableEffect(Unit) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            onDispose {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        // While auth is in progress, Back only closes the web view. The screen's own onBack is not
        // called here.
        BackHandler(onBack = {
            authInProgress = false
        })
        Scaffold(topBar = {
            poiDropDownMenu(
                passTubularity = {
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
                    url = authUrl,
                    settings = currentSettings,
                    onResult = { url ->
                        vmAuth.setVkAccessToken(url)
                        authInProgress = false
                    },
                    onBack = {
                        authInProgress = false
                    }
                )
            }
        }
    } else {
        Scaffold(topBar = {
            authButtonProfile(onBackClick = onBack)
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

@Composable
fun ProxySettingsRoute(
    onBack: () -> Unit,
    vmSettings: SettingsViewModel = hiltViewModel()
) {
    val settings by vmSettings.settings.collectAsStateWithLifecycle()
    val isChecking by vmSettings.proxyIpStatus.collectAsStateWithLifecycle()
    // Early return from the composable, so nothing is emitted while settings are null.
    val userSettings = settings ?: return // Не отображаем ничего, пока настройки не загрузятся
    val onCheckProxy = remember(vmSettings) { { vmSettings.checkProxyIp() } }
    // The method reference is remembered per view model, so the callback keeps the same identity
    // across recompositions.
    val onSettingChanged = remember(vmSettings) { vmSettings::updateSettings }

    ProxySettingsScreen(
        userSettings = userSettings,
        isChecking = isChecking,
        checkProxy = onCheckProxy,
        onSettingsChange = onSettingChanged,
        onBack = onBack
    )
}

@Composable
fun ProxySettingsScreen(
    userSettings: Settings,
    isChecking: ProxyIpStatus,
    checkProxy: () -> Unit,
    onSettingsChange: (Settings) -> Unit,
    onBack: () -> Unit
) {
    // 1. Локальное состояние для редактируемых полей без перезаливки файла настроек
    var isUseProxyChecked by rememberSaveable { mutableStateOf(userSettings.useProxy) }
    var currentProxyType by rememberSaveable { mutableStateOf(userSettings.proxyType) }
    var currentProxyAddress by rememberSaveable { mutableStateOf(userSettings.proxyAddress) }
    var currentProxyPort by rememberSaveable { mutableStateOf(userSettings.proxyPort) }

    // 2. Проверка, есть ли несохраненные изменения в полях
    val areProxySettingsModified =
        isUseProxyChecked != userSettings.useProxy ||
                currentProxyType != userSettings.proxyType ||
                currentProxyAddress != userSettings.proxyAddress ||
                currentProxyPort != userSettings.proxyPort

    // 3. Скелет экрана с верхней и нижней панелями
    Scaffold(
        // TopBar задаём через готовую poiDropDownMenu
        topBar = {
            poiDropDownMenu(
                userSettings = userSettings,
                proxyIpStatus = isChecking,
                checkProxy = checkProxy,
                passTubularity = onBack
            )
        },

        content = { padding ->
            PxSetScrContent(
                modifier = Modifier.padding(padding),
                isUseProxyChecked = { isUseProxyChecked = it },
                currentProxyType = { currentProxyType = it },
                currentProxyAddress = { currentProxyAddress = it },
                currentProxyPort = { currentProxyPort = it }
            )
        },

        // BottomBar сохраняет изменённые настройки прокси
        bottomBar = ({
            // Save starts from the current userSettings, so every field other than these four
            // keeps its stored value. The same object that is built is then passed to
            // onSettingsChange.
            ProxySettingsBottomBar(
                isSaveEnabled = areProxySettingsModified,
                saveProxySettings = {
                    userSettings
                        .withUseProxy(isUseProxyChecked)
                        .withProxyType(currentProxyType)
                        .withProxyAddress(currentProxyAddress)
                        .withProxyPort(currentProxyPort)
                        .also { onSettingsChange(it) }
                },
                onBack = onBack
            )
        })
    )
}

@Composable
fun SettingsRoute(
    onProfile: () -> Unit,
    onProxySettings: () -> Unit,
    onBack: () -> Unit,
    vmSettings: SettingsViewModel = hiltViewModel(),
    vmAuth: AuthViewModel = hiltViewModel()
) {
    val settings by vmSettings.settings.collectAsStateWithLifecycle()
    val uiState by vmAuth.uiState.collectAsStateWithLifecycle()

    // Nothing is rendered until settings have loaded.
    val userSettings = settings ?: return
    val authUiState = uiState

    val onSettingsChange = remember(vmSettings) { vmSettings::updateSettings }

    SettingsScreen(
        userSettings = userSettings,
        authUiState = authUiState,
        onSettingsChange = onSettingsChange,
        onProfile = onProfile,
        onProxySettings = onProxySettings,
        onBack = onBack
    )
}

@Composable
fun SettingsScreen(
    userSettings: Settings,
    authUiState: AuthUiState,
    onSettingsChange: (Settings) -> Unit,
    onProfile: () -> Unit,
    onProxySettings: () -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current

    // Открыто ли меню настроек
    var isSettingsMenuOpen by remember { mutableStateOf(false) }

    var showAboutDialog by remember { mutableStateOf(false) }
    var isCheckingForUpdate by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            SettingsTopBar(onBackClick = onBack)
        },

        content = { padding ->
            // Пользователь считается гостем, если он не авторизован
            val isUserGuest = authUiState.user == null
            SettingsContent(
                padding = padding,
                userSettings = userSettings,
                isUserGuest = isUserGuest,
                isSettingsMenuOpen = isSettingsMenuOpen,
                showAboutDialog = showAboutDialog,
                isCheckingForUpdate = isCheckingForUpdate,
                onSettingsChange = onSettingsChange,
                onProfile = onProfile,
                onProxySettings = onProxySettings,
                onSettingsMenuToggle = { isSettingsMenuOpen = !isSettingsMenuOpen },
                onAbout = { showAboutDialog = true },
                onCheckUpdate = { isCheckingForUpdate = true },
                onLogOut = {
                    authUiState.user?.let { currentUser ->
                        logOutClicked(user = currentUser, authUiState = authUiState, context = context)
                    }
                }
            )
        }
    )
}
