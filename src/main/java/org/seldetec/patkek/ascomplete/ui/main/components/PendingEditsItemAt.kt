package org.seldetec.patkek.ascomplete.ui.main.components

/**
 * Content type lookup for the pending edits list; every item shares the same (null) type.
 */
internal class PendingEditsItemAt(
    private val items: List<*>,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(index: Any?): Any? {
        // The result is discarded, but a non-number or an out-of-range index still throws.
        this.items.get((index as Number).toInt())
        return null
    }
}
