/*
 * Defines the ordered list of onboarding pages and the screen that animates between them.
 * IntroScreen keys an AnimatedContent on currentPage and builds a fresh IntroPageContent for each
 * page it shows. The caller supplies previousPage so the slide direction can be chosen.
 */
package org.seldetec.patkek.ascomplete.ui.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings

/**
 * Order sets the page numbers: the last entry is the one that shows the settings panel and the
 * finish label.
 */
val introPages = listOf(
	IntroPage(R.string.welcome, R.string.thank_you_for_installing_ascomplete),
	IntroPage(R.string.features, R.string.features_description),
	IntroPage(R.string.settings, R.string.settings_description),
)

@Composable
fun IntroScreen(currentPage: Int, previousPage: Int, settings: Settings, onSettingsChange: (Settings) -> Unit, onNext: () -> Unit, onPageChange: (Int) -> Unit, onFinish: () -> Unit) {
	// Slide direction follows whether the new page comes after the previous one
	AnimatedContent(targetState = currentPage, transitionSpec = {
		if (targetState > previousPage) {
			// Moving forward, e.g. previousPage 0 to targetState 1, the new page enters from
			// fullWidth on the right and the old one leaves toward -fullWidth; equal or lower
			// targets take the mirrored branch below.
			slideInHorizontally(animationSpec = spring(dampingRatio = 0.9f, stiffness = Spring.StiffnessMedium), initialOffsetX = { fullWidth -> fullWidth }) togetherWith
					slideOutHorizontally(animationSpec = spring(dampingRatio = 0.9f, stiffness = Spring.StiffnessMedium), targetOffsetX = { fullWidth -> -fullWidth })
		} else {
			slideInHorizontally(animationSpec = spring(dampingRatio = 0.9f, stiffness = Spring.StiffnessMedium), initialOffsetX = { fullWidth -> -fullWidth }) togetherWith
					slideOutHorizontally(animationSpec = spring(dampingRatio = 0.9f, stiffness = Spring.StiffnessMedium), targetOffsetX = { fullWidth -> fullWidth })
		}
	}, label = "onboarding_page") { page ->
		IntroPageContent(page, onNext, onFinish, onSettingsChange, settings, currentPage, onPageChange)
	}
}
