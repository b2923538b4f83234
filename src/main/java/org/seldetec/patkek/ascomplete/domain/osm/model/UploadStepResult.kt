/*
 * Describes the outcome of one upload step: progress carrying the remaining pending edits, updated
 * areas, change count and a message resource, or a failure given either as plain text or as a
 * string resource.
 */
package org.seldetec.patkek.ascomplete.domain.osm.model

import org.seldetec.patkek.ascomplete.R
import org.seldetec.patkek.ascomplete.data.download.DownloadedArea
import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit

/**
 * Represents the result of a single upload step.
 */
sealed interface UploadStepResult {
    data class Progress(
        val remainingPending: List<PendingOsmEdit>,
        val updatedAreas: List<DownloadedArea>,
        val pendingChanges: Int,
        val messageId: Int,
        val formatArg: String?,
    ) : UploadStepResult

    data class Error(val message: String) : UploadStepResult

    data class ErrorWithRes(val messageId: Int, val formatArg: String?) : UploadStepResult {
        /**
         * Without arguments, the failure uses the generic failed_to_upload_node message with no
         * format argument.
         */
        constructor() : this(R.string.failed_to_upload_node, null)
    }
}
