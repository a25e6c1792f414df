// Stand-in for the UI toolkit (Compose gestures and snapshot records that the copied drag loop and
// press handler name): called members only, plain bodies. Not the real library.
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** A snapshot state record. */
abstract class StateRecord {
    abstract fun assign(value: StateRecord)
    abstract fun create(): StateRecord
}

enum class Orientation { Vertical, Horizontal }
enum class InputPriority { Default, UserInput, PreventUserInput }

open class DragEvent
class DragStart(@JvmField val offset: Long) : DragEvent()
class DragStop(@JvmField val velocity: Long) : DragEvent()
object DragCancel : DragEvent()
class DragDelta(@JvmField val delta: Long) : DragEvent()

class InputMutex {
    private val mutex = Mutex()
    /**
     * The priority argument is ignored and a second caller simply waits for the lock, unlike
     * Compose's MutatorMutex.mutate, which cancels a running block of equal or lower priority or
     * else cancels the new caller.
     */
    suspend fun mutate(priority: InputPriority, block: suspend () -> Unit) = mutex.withLock { block() }
}

class DragOwner {
    @JvmField val mutex = InputMutex()
}

class DragTarget {
    @JvmField val owner = DragOwner()
}

class DragScope {
    @JvmField var dragged = 0f
    fun dragBy(pixels: Float) { dragged += pixels }
}

open class DragInputNode(@JvmField val orientation: Orientation) {
    @JvmField val channel = Channel<Any?>(Channel.UNLIMITED)
    @JvmField val dragTarget = DragTarget()
    @JvmField val dragScope = DragScope()
    open fun onDragStart(scope: CoroutineScope, start: DragStart) {}
    open fun onDragStop(scope: CoroutineScope, stop: DragStop) {}
    open fun onDragCancel(scope: CoroutineScope) {}
}

class NodeDragScope(@JvmField val node: DragInputNode)

/** The drag block run under the input mutex: the event loop of the node. */
class DragLambda(private val target: Any?, private val inner: Any?, continuation: Any?, kind: Int = 0) : suspend () -> Unit {
    override suspend fun invoke() {
        if (inner is DragLambda) inner.invoke()
        else if (target is DragInputNode && inner is DragEventLoop) inner.runEvents(NodeDragScope(target))
    }
}

object MouseHelper {
    @JvmStatic fun offsetX(packed: Long): Float = OffsetUtils.getX(packed)
    @JvmStatic fun offsetY(packed: Long): Float = OffsetUtils.getY(packed)
}

/** The press handler's types: the pressed interaction's state, its source and the press scope. */
class Repository(@JvmField val state: MutableValueState)
class Duration(@JvmField val packed: Long)

open class Flow {
    open suspend fun awaitResult(): Boolean = true
}

class UpdateStep(private val repository: Repository, private val duration: Duration, private val callback: Callback) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.state.setValue(duration)
    }
}

class NotifyStep(private val repository: Repository, private val released: Boolean, private val callback: Callback) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.state.setValue(null)
    }
}
