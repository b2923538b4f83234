/*
 * Routes a click on one pending edit to its revert or edit callback.
 */
package org.seldetec.patkek.ascomplete.ui.main.components

import org.seldetec.patkek.ascomplete.domain.osm.PendingOsmEdit

internal class PendingEditClickAction(
    private val isSelected: Boolean,
    private val onRevertClick: Function1<PendingOsmEdit, Unit>,
    private val edit: PendingOsmEdit,
    private val onEditClick: Function1<PendingOsmEdit, Unit>,
) : Function0<Unit> {
    override fun invoke() {
        // A click on the selected edit reverts it; any other edit goes to onEditClick.
        val onClick = if (this.isSelected) this.onRevertClick else this.onEditClick
        onClick.invoke(this.edit)
    }
}
