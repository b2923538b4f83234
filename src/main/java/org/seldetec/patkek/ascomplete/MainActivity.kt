package org.seldetec.patkek.ascomplete

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel

@AndroidEntryPoint
class MainActivity : AppCompatActivity() {
	private val settingsViewModel: SettingsViewModel by viewModels()

	override fun onCreate(savedInstanceState: Bundle?) {
		// installSplashScreen has to run before super.onCreate.
		val splashScreen = installSplashScreen()
		super.onCreate(savedInstanceState)
		// The splash stays up while settings are null; the initial value true keeps it up before
		// anything is emitted.
		splashScreen.setKeepOnScreenCondition {
			settingsViewModel.settings
				.map { it == null }
				.stateIn(lifecycleScope, SharingStarted.Eagerly, true)
				.value
		}

		lifecycleScope.launch {
			settingsViewModel.settings
				.collect(MainActivityLanguageCollector)
		}

		setContent {
			val settings by settingsViewModel.settings.collectAsState(null)
			// Nothing is composed until settings are loaded.
			settings?.let { App(it) }
		}
	}
}
