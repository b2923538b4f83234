/*
 * Lists the languages the settings offer, each with its locale tag and the string shown for it in
 * the picker.
 */
package org.seldetec.patkek.ascomplete.data.preferences

import androidx.annotation.StringRes
import org.seldetec.patkek.ascomplete.R

/**
 * The app's language by BCP 47 tag; SYSTEM has an empty tag and follows the device's language.
 */
enum class AppLanguage(val tag: String, @StringRes val titleResId: Int) {
    SYSTEM("", R.string.language_system),
    ENGLISH("en", R.string.language_english),
}
