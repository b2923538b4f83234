/*
 * Renders the inner body of one onboarding page: the launcher artwork and app name, the page's
 * title and description, and on the final page a settings panel with a finish button. No settings
 * are stored here. Each toggle sends an edited copy of the passed-in settings to onSettingsChange,
 * and the switches show whatever settings the caller passes back on recomposition.
 */
package org.seldetec.patkek.ascomplete.ui.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings

@Composable
fun IntroPageBody(page: IntroPage, pageIndex: Int, onFinish: () -> Unit, onSettingsChange: (Settings) -> Unit, settings: Settings) {
	Column(
		modifier = Modifier.fillMaxSize().padding(32.dp),
		horizontalAlignment = Alignment.CenterHorizontally,
		verticalArrangement = Arrangement.Top,
	) {
		// The artwork has a null content description, so accessibility services treat it as
		// decorative.
		Image(
			painter = painterResource(R.mipmap.ic_launcher_foreground),
			contentDescription = null,
			modifier = Modifier.size(140.dp),
		)
		Text(
			text = stringResource(R.string.app_name),
			style = MaterialTheme.typography.headlineLarge,
			fontWeight = FontWeight.W500,
		)
		Spacer(modifier = Modifier.height(32.dp))
		Text(
			text = stringResource(page.title),
			style = MaterialTheme.typography.headlineMedium,
		)
		Spacer(modifier = Modifier.height(8.dp))
		// Resolved once so the newline test and the split read the same text; "A\nB" becomes two
		// centred lines "• A" and "• B", while single-line text is shown as is.
		val desc = stringResource(page.description)
		// Multi-line descriptions are shown as a bullet list
		if ('\n' in desc) {
			Column(
				modifier = Modifier.fillMaxWidth(),
				horizontalAlignment = Alignment.CenterHorizontally,
			) {
				desc.lines().forEach {
					Text(
						text = "• $it",
						style = MaterialTheme.typography.bodyLarge,
						textAlign = TextAlign.Center,
						modifier = Modifier.wrapContentWidth(),
					)
				}
			}
		} else {
			Text(
				text = desc,
				style = MaterialTheme.typography.bodyLarge,
				textAlign = TextAlign.Center,
			)
		}
		// Settings panel, only on the last page
		AnimatedVisibility(
			visible = pageIndex == introPages.lastIndex,
			enter = fadeIn(tween(300)),
			exit = fadeOut(tween(300))
		) {
			// The panel fades over 300 ms as pageIndex reaches or leaves introPages.lastIndex,
			// which is 2 for the three pages defined; while hidden it takes no space in the
			// column.
			Column(horizontalAlignment = Alignment.CenterHorizontally) {
				Spacer(modifier = Modifier.height(16.dp))
				// Tapping anywhere on a row calls onSettingsChange with a copy in which only that
				// one flag is inverted, e.g. autoDownloadData true yields a copy with false and
				// all other fields kept.
				Row(modifier = Modifier.fillMaxWidth().clickable(onClick = { onSettingsChange(settings.copy(autoDownloadData = !settings.autoDownloadData)) }), verticalAlignment = Alignment.CenterVertically) {
					// weight(1f) lets the label take the free width, pushing the switch to the
					// right edge.
					Text(text = stringResource(R.string.automatic_data_download), modifier = Modifier.weight(1f))
					// A null onCheckedChange makes the switch display-only, so a tap is handled
					// once, by the row.
					Switch(checked = settings.autoDownloadData, onCheckedChange = null)
				}
				Row(modifier = Modifier.fillMaxWidth().clickable(onClick = { onSettingsChange(settings.copy(displayProxyStatus = !settings.displayProxyStatus)) }), verticalAlignment = Alignment.CenterVertically) {
					Text(text = stringResource(R.string.enable_display_proxy_status), modifier = Modifier.weight(1f))
					Switch(checked = settings.displayProxyStatus, onCheckedChange = null)
				}
				Row(modifier = Modifier.fillMaxWidth().clickable(onClick = { onSettingsChange(settings.copy(fetchProxyStatus = !settings.fetchProxyStatus)) }), verticalAlignment = Alignment.CenterVertically) {
					Text(text = stringResource(R.string.enable_fetch_proxy_status_immediately), modifier = Modifier.weight(1f))
					Switch(checked = settings.fetchProxyStatus, onCheckedChange = null)
				}
				Spacer(modifier = Modifier.height(16.dp))
				// Calls onFinish directly, unlike the bottom button in IntroPageContent, which
				// calls onNext.
				TextButton(onClick = onFinish) {
					Text(stringResource(R.string.finish))
				}
			}
		}
	}
}
