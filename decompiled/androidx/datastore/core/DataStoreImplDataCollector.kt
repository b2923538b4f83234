/*
 * Unwraps DataStore State values for a downstream collector of T?: a Data state passes on its
 * value, a ReadException rethrows its stored exception, and every other state throws instead of
 * emitting.
 */
package androidx.datastore.core

import kotlinx.coroutines.flow.FlowCollector

public class DataStoreImplDataCollector<T>(
    private val collector: FlowCollector<T?>
) : FlowCollector<State<T?>> {
    override suspend fun emit(value: State<T?>) {
        // A failed read reaches the downstream collector as its original exception, not as a
        // value.
        if (value is ReadException) throw value.readException
        if (value is Data) {
            collector.emit(value.value)
        } else if (value is Final ||
            value is UnInitialized ||
            value is NoValueDataState
        ) {
            error(
                "This is a bug in DataStore. Please file a bug at: " +
                    "https://issuetracker.google.com/issues/new?component=907884&template=1466542"
            )
        } else {
            throw IllegalStateException()
        }
    }
}
