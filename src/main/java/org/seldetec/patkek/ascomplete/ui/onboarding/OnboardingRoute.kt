/*
 * Shows the intro pages and keeps the current page and the page last left in saveable state, so
 * both survive recreation. Moving forward only steps one page at a time; a direct page change
 * through onPageChange sets the page as given. Leaving through either exit writes introShown =
 * true into the stored settings before the matching callback runs.
 */
package org.seldetec.patkek.ascomplete.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import org.seldetec.patkek.ascomplete.ui.settings.SettingsViewModel

/**
 * The intro pages. Next on the last page and the settings page's own Finish button both mark the
 * intro as shown, then call [onFinished] or [onFinish].
 */
@Composable
fun OnboardingRoute(onFinished: () -> Unit, onFinish: () -> Unit, model: SettingsViewModel) {
	// Settings are null until loaded.
	val current by model.settings.collectAsState()
	// Nothing is drawn until the settings arrive.
	val settings = current ?: return
	// rememberSaveable keeps the page across configuration changes and process recreation.
	val page = rememberSaveable { mutableIntStateOf(0) }
	val previousPage = rememberSaveable { mutableIntStateOf(0) }
	IntroScreen(
		currentPage = page.intValue,
		previousPage = previousPage.intValue,
		settings = settings,
		onSettingsChange = model::updateSettings,
		onNext = {
			// Pages before the last step forward. The last page instead saves settings and calls
			// onFinished.
			if (page.intValue < introPages.lastIndex) {
				// With three pages (lastIndex 2), Next goes 0 to 1 to 2, and Next on page 2 takes
				// the else branch.
				previousPage.intValue = page.intValue
				page.intValue = page.intValue + 1
			} else {
				// copy changes only introShown, so settings edited on the intro pages are kept.
				model.updateSettings(settings.copy(introShown = true))
				onFinished()
			}
		},
		onPageChange = {
			previousPage.intValue = page.intValue
			page.intValue = it
		},
		onFinish = {
			model.updateSettings(settings.copy(introShown = true))
			onFinish()
		},
	)
}
