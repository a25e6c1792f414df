/*
 * Runs one drag gesture at a time from events that arrive on the node's channel. runLoop waits for
 * a DragStart, tells the node, then runs work under the drag target's mutex at user-input
 * priority, passing a DragEventLoop that shares the same event holder. That loop's runEvents
 * applies deltas until a stop or cancel arrives, which runLoop then reports to the node.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class DragEventLoop(
    private val eventRef: Ref.ObjectRef<Any?>?,
    private val node: DragInputNode,
) {
    constructor(node: DragInputNode) : this(null, node)

    // Waits for a drag start, then runs the gesture until it stops or is cancelled.
    suspend fun runLoop(scope: CoroutineScope) {
        while (scope.isActive) {
            // A new holder for each gesture is shared with the inner loop, so after mutate returns
            // it holds the event that ended the gesture.
            val event = Ref.ObjectRef<Any?>()
            event.element = node.channel.receive()
            val start = event.element
            if (start is DragStart) {
                node.onDragStart(scope, start)
                try {
                    val target = node.dragTarget
                    target.owner.mutex.mutate(
                        InputPriority.UserInput,
                        DragLambda(target, DragLambda(node, DragEventLoop(event, node), null), null, 14),
                    )
                    when (val end = event.element) {
                        is DragStop -> node.onDragStop(scope, end)
                        is DragCancel -> node.onDragCancel(scope)
                    }
                } catch (e: CancellationException) {
                    // Cancellation during mutate is reported as a drag cancel, and the loop then
                    // checks isActive again.
                    node.onDragCancel(scope)
                }
            }
        }
    }

    // Applies drag deltas along the node's orientation until the gesture stops or is cancelled.
    suspend fun runEvents(scope: NodeDragScope) {
        // Only an instance built with an event holder can run this; the secondary constructor
        // leaves it null.
        val event = eventRef!!
        while (event.element !is DragStop && event.element !is DragCancel) {
            val dragDelta = event.element as? DragDelta
            if (dragDelta != null) {
                val target = scope.node
                // Only the axis that matches the target's orientation is passed to dragBy.
                target.dragScope.dragBy(if (target.orientation == Orientation.Vertical) MouseHelper.offsetY(dragDelta.delta) else MouseHelper.offsetX(dragDelta.delta))
            }
            event.element = node.channel.receive()
        }
    }
}
