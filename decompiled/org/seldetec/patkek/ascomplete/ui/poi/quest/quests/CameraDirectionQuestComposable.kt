/*
 * Holds the camera-direction dialog's options, map bearing, dismiss callback and content so the
 * dialog can be invoked later as a composable.
 */
package org.seldetec.patkek.ascomplete.ui.poi.quest.quests

import androidx.compose.runtime.Composable

class CameraDirectionQuestComposable(
    private val options: List<Any?>,
    private val mapBearing: Double,
    private val onDismiss: () -> Unit,
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        CameraDirectionQuestDialog(options, mapBearing, onDismiss, content)
    }
}
