/*
 * Lays out one full onboarding page: a rounded card holding the page body, a row of page-indicator
 * dots and a full-width bottom button. The card content is chosen by targetPage, while the dots
 * and the button label follow currentPage. During a page transition both the outgoing and incoming
 * copies therefore show the same indicator state.
 */
package org.seldetec.patkek.ascomplete.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings

@Composable
fun IntroPageContent(targetPage: Int, onNext: () -> Unit, onFinish: () -> Unit, onSettingsChange: (Settings) -> Unit, settings: Settings, currentPage: Int, onPageChange: (Int) -> Unit) {
	// Indexing introPages directly means targetPage must lie in 0..introPages.lastIndex, otherwise
	// this throws.
	val page = introPages[targetPage]
	Column(modifier = Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
		// weight(1f) gives the card all the height left after the dots, the button and the
		// spacers.
		Card(modifier = Modifier.fillMaxWidth().weight(1f), shape = RoundedCornerShape(24.dp)) {
			IntroPageBody(page, targetPage, onFinish, onSettingsChange, settings)
		}
		Spacer(modifier = Modifier.height(24.dp))
		Row(horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
			// The current dot is drawn 12 dp in the primary colour and the others 8 dp in
			// outlineVariant; tapping a dot reports its index through onPageChange.
			introPages.indices.forEach { index ->
				Box(modifier = Modifier.size(if (index == currentPage) 12.dp else 8.dp).background(if (index == currentPage) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant, CircleShape).clickable(onClick = { onPageChange(index) }))
			}
		}
		Spacer(modifier = Modifier.height(24.dp))
		Button(onClick = onNext, modifier = Modifier.fillMaxWidth()) {
			// On the last page the label reads finish, but the click still goes to onNext, so the
			// caller decides what that means.
			val label = if (currentPage == introPages.lastIndex) stringResource(R.string.finish) else stringResource(R.string.next)
			Text(label)
		}
	}
}
