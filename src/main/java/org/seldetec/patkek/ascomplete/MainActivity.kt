/*
 * Hosts the app's activity. It injects itself through its component manager, keeps the splash
 * screen up until the settings view model has emitted settings, applies the language on every
 * settings emission through MainActivityLanguageCollector, and composes App once settings exist.
 * App maps the theme setting to a Material color scheme and builds a navigation graph of string
 * routes. The graph starts at onboarding or main, depending on whether the intro has been shown.
 */
package org.seldetec.patkek.ascomplete

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

import kotlinx.coroutines.launch

import org.seldetec.patkek.ascomplete.data.preferences.AppTheme
import org.seldetec.patkek.ascomplete.data.preferences.Settings
import org.seldetec.patkek.ascomplete.ui.about.AboutRoute
import org.seldetec.patkek.ascomplete.ui.about.CreditsRoute
import org.seldetec.patkek.ascomplete.ui.about.LicensesRoute
import org.seldetec.patkek.ascomplete.ui.main.MainRoute
import org.seldetec.patkek.ascomplete.ui.onboarding.OnboardingRoute
import org.seldetec.patkek.ascomplete.ui.settings.ProfileRoute
import org.seldetec.patkek.ascomplete.ui.settings.ProxySettingsRoute
import org.seldetec.patkek.ascomplete.ui.settings.SettingsRoute
import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel

@AndroidEntryPoint
class MainActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
	/**
	 * Resolved lazily on first access, using the factory from defaultViewModelProviderFactory
	 * below.
	 */
	private val settingsViewModel: SettingsViewModel by viewModels()

	/**
	 * The activity's component, built from the application's on first use; view models come from
	 * its factories.
	 */
	private val componentManager by lazy { ActivityComponentManager(this) }

	override fun componentManager() = componentManager

	override fun generatedComponent(): Any = componentManager.generatedComponent()

	/**
	 * Wraps the default factory with the activity component's factories, so injected view models
	 * such as settingsViewModel can be built.
	 */
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory
		get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

	override fun onCreate(savedInstanceState: Bundle?) {
		// Runs before super.onCreate, as the splash screen library requires. Injection also
		// happens before that call.
		val splashScreen = installSplashScreen()
		(generatedComponent() as MainActivity_GeneratedInjector).injectMainActivity(this)
		super.onCreate(savedInstanceState)
		// The splash stays up while settings are null.
		splashScreen.setKeepOnScreenCondition { settingsViewModel.settings.value == null }

		// Every settings emission, including repeats, reaches the language collector, which
		// returns early when the locales already match.
		lifecycleScope.launch {
			settingsViewModel.settings
				.collect(MainActivityLanguageCollector)
		}

		setContent {
			// Starts as null, so nothing is composed until the first settings arrive, which
			// matches the splash condition above.
			val settings by settingsViewModel.settings.collectAsState(null)
			settings?.let { App(it) }
		}
	}
}

/**
 * The app's theme for [Settings.appTheme] around its navigation. The intro shows first until it
 * has been finished once.
 */
@Composable
fun App(settings: Settings) {
	// SYSTEM follows the device setting, and AMOLED counts as dark.
	val dark = when (settings.appTheme) {
		AppTheme.SYSTEM -> isSystemInDarkTheme()
		AppTheme.LIGHT -> false
		AppTheme.DARK, AppTheme.AMOLED -> true
	}
	// AMOLED is tested first, so it gets a pure black background and surface instead of the
	// default dark scheme.
	val colorScheme = when {
		settings.appTheme == AppTheme.AMOLED -> darkColorScheme(background = Color.Black, surface = Color.Black)
		dark -> darkColorScheme()
		else -> lightColorScheme()
	}
	MaterialTheme(colorScheme = colorScheme) {
		Surface {
			val navController = rememberNavController()
			// Fixed at the first composition, so finishing the intro does not rebuild the graph.
			val startDestination = remember { if (settings.introShown) "main" else "onboarding" }
			// Popping up to onboarding inclusively drops the intro from the back stack, so going
			// back from main does not return to it.
			val toMain = {
				navController.navigate("main") { popUpTo("onboarding") { inclusive = true } }
			}
			NavHost(navController = navController, startDestination = startDestination) {
				composable("onboarding") {
					OnboardingRoute(toMain, toMain, hiltViewModel())
				}
				// This route gets the controller itself rather than callbacks.
				composable("main") {
					MainRoute(navController)
				}
				// Each child screen leaves through popBackStack, which goes back one entry.
				composable("settings") {
					SettingsRoute(
						onProfile = { navController.navigate("profile") },
						onProxySettings = { navController.navigate("proxy_settings") },
						onBack = { navController.popBackStack() },
					)
				}
				composable("profile") {
					ProfileRoute(onBack = { navController.popBackStack() })
				}
				composable("proxy_settings") {
					ProxySettingsRoute(onBack = { navController.popBackStack() })
				}
				composable("about") {
					AboutRoute(
						onBack = { navController.popBackStack() },
						onCredits = { navController.navigate("credits") },
						onLicenses = { navController.navigate("licenses") },
					)
				}
				composable("credits") {
					CreditsRoute(onBack = { navController.popBackStack() })
				}
				composable("licenses") {
					LicensesRoute(onBack = { navController.popBackStack() })
				}
			}
		}
	}
}
