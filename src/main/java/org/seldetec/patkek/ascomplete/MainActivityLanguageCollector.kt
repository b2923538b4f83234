/*
 * Sets the app-wide AppCompat locales from each non-null Settings. SYSTEM maps to an empty locale
 * list, which AppCompat treats as following the system.
 */
package org.seldetec.patkek.ascomplete

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

import kotlinx.coroutines.flow.FlowCollector

import org.seldetec.patkek.ascomplete.data.preferences.AppLanguage
import org.seldetec.patkek.ascomplete.data.preferences.Settings

object MainActivityLanguageCollector : FlowCollector<Settings?> {
	override suspend fun emit(value: Settings?) {
		if (value == null) return

		val locales = if (value.appLanguage == AppLanguage.SYSTEM) {
			LocaleListCompat.getEmptyLocaleList()
		} else {
			LocaleListCompat.forLanguageTags(value.appLanguage.tag)
		}
		// Setting the locales can recreate activities, so an unchanged list returns early.
		if (AppCompatDelegate.getApplicationLocales() == locales) return

		AppCompatDelegate.setApplicationLocales(locales)
	}
}
