/*
 * Runs an upstream flow through a subclass's flowCollect, either in the caller's own coroutine or
 * through ChannelFlow's channel machinery. collect picks the path. If no channel was requested and
 * merging this operator's context changes nothing, flowCollect runs in place. If only
 * non-dispatcher elements differ, it runs under the merged context without redispatching.
 * Otherwise super.collect takes over, and collectTo feeds flowCollect a SendingCollector bound to
 * the producer scope.
 */
package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.foldCopies
import kotlinx.coroutines.internal.threadContextElements

internal abstract class ChannelFlowOperator<S, T>(
    @JvmField val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    final override suspend fun collect(collector: FlowCollector<T>) {
        // Without a requested channel, collect in place or switch context without dispatching when possible
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            // Copyable thread-context elements must be merged with foldCopies, so the plain +
            // merge is used only when none is present.
            val hasCopyableElements = context.fold(false) { result, element ->
                result || element is CopyableThreadContextElement<*>
            }
            val newContext = if (!hasCopyableElements) {
                collectContext + context
            } else {
                foldCopies(collectContext, context, false)
            }
            // Nothing changes in the context
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // Same dispatcher: only the context elements differ
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Wraps the collector so that emissions are delivered back in the caller's
                // context; sending and no-op collectors are passed through as they are.
                val emitCollector = if (collector !is SendingCollector<*> && collector !is NopCollector) {
                    UndispatchedContextCollector(collector, coroutineContext)
                } else {
                    collector
                }
                return withContextUndispatched(newContext, emitCollector, threadContextElements(newContext)) {
                    flowCollect(it)
                }
            }
        }
        // Reached when a channel was requested or when the merged context changes the dispatcher.
        super.collect(collector)
    }

    /**
     * The in-place paths and collectTo both call this, so subclasses implement their emitting
     * logic only here.
     */
    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    /**
     * The [collectTo] function is implemented by this operator to apply flowCollect to the given producer.
     */
    final override suspend fun collectTo(scope: ProducerCoroutine<T>) = flowCollect(SendingCollector(scope))

    final override fun toString(): String = "$flow -> ${super.toString()}"
}
