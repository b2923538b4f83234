/*
 * Clears one list in the settings and confirms with a short toast. classId 0 empties validInterval
 * and reports downloaded data deleted; any other classId empties pendingUploadIds and reports
 * pending uploads deleted. Both write a copy of the settings held when the action was built.
 */
package org.seldetec.patkek.ascomplete.ui.settings

import android.content.Context
import android.widget.Toast
import kotlin.Unit
import kotlin.jvm.functions.Function0
import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.preferences.Settings

class SettingsDeleteAction(val classId: Int, val updateSettings: (Settings) -> Unit, val settings: Settings, val context: Context): Function0<Unit> {
    override fun invoke(): Unit {
        when (classId) {
            0 -> {
                updateSettings(settings.copy(validInterval = emptyList()))
                Toast.makeText(context, R.string.downloaded_data_deleted, Toast.LENGTH_SHORT).show()
            }
            else -> {
                updateSettings(settings.copy(pendingUploadIds = emptyList()))
                Toast.makeText(context, R.string.pending_uploads_deleted, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
