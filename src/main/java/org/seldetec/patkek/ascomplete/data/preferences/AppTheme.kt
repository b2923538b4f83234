/*
 * Lists the theme choices of the settings, each naming the string resource shown for it in the
 * picker.
 */
package org.seldetec.patkek.ascomplete.data.preferences

import androidx.annotation.StringRes
import org.seldetec.patkek.ascomplete.R

/**
 * The app's colour theme; SYSTEM follows the device's dark mode, AMOLED is dark on pure black.
 */
enum class AppTheme(@StringRes val titleResId: Int) {
    SYSTEM(R.string.theme_system),
    LIGHT(R.string.theme_light),
    DARK(R.string.theme_dark),
    AMOLED(R.string.theme_amoled),
}
