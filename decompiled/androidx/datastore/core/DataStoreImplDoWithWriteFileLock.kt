package androidx.datastore.core

import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.TooltipStateImpl
import androidx.compose.ui.text.TextRange
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Block that is run while the write file lock is held. */
internal fun <R> doWithWriteFileLockBlock(block: suspend () -> R): suspend () -> R = {
    block()
}

/**
 * Refreshes the clipboard entry and hands a non-empty, non-collapsed selection to the
 * platform selection behaviors before the text toolbar is marked as shown.
 */
internal fun TextFieldSelectionManager.showTextToolbarViaProviderBlock(): suspend () -> Unit = {
    updateClipboardEntry()
    val contextTextAndSelection = getContextTextAndSelection()
    if (contextTextAndSelection != null) {
        val text = contextTextAndSelection.first
        val selection: TextRange = contextTextAndSelection.second
        val behaviors = platformSelectionBehaviors
        if (behaviors != null) {
            val impl = behaviors as PlatformSelectionBehaviorsImpl
            // Empty text or a collapsed selection skips the context menu, but the toolbar is still
            // marked as shown below.
            if (text.isNotEmpty() && !selection.collapsed) {
                // The menu callback runs in the behaviors' own coroutine context rather than the
                // caller's.
                withContext(impl.coroutineContext) {
                    impl.onShowContextMenu(text, selection)
                }
            }
        }
    }
    textToolbarShownViaProvider = true
}

/** Makes the tooltip visible and suspends until its job is resumed or cancelled. */
internal fun TooltipStateImpl.showBlock(): suspend () -> Unit = {
    suspendCancellableCoroutine<Unit> { continuation ->
        transition.targetState = true
        // The stored continuation keeps this coroutine suspended until something resumes or
        // cancels the job.
        job = continuation
    }
}
