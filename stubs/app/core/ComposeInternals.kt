// Stand-in for the UI toolkit and kotlinx internals that the copied library code names
// (coroutine scope internals, lazy layout items, lifecycle and saved-state plumbing, view-tree owners,
// snapshot read observers): called members only, plain bodies. Not the real libraries.
package app.core

import android.view.View

/** ScopeCoroutine: completes with the block's result. */
open class zs0 {
    fun R(state: Any?): Any? = state
}

object CoroutineBase {
    @JvmField val completingWaiting = Any()
    @JvmStatic fun checkArity(arity: Int, block: Any?) {}
    @JvmStatic fun unboxState(state: Any?): Any? = state
}

object CoroutineSuspended {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

/** A completed-exceptionally state. */
class Failure(@JvmField val cause: Throwable, handled: Boolean)

interface Block {
    fun invoke(receiver: Any?, continuation: Any?): Any?
}

object SystemProps {
    @JvmField val initMarker = 0
}

/** Lazy layout items: the provider, the saveable wrapper and its lambdas. */
interface ContentHolder {
    fun Item(index: Int, key: Any?, composer: UiComposer, changed: Int) {}
}

interface ComposableContent {
    fun invoke(key: Any?, content: Any?, composer: UiComposer, changed: Int)
}

object ComposableLambdas {
    @JvmStatic fun composableLambda(composer: UiComposer, key: Int, block: Any?): Any? = block
    @JvmStatic fun instance(composer: UiComposer, key: Int, block: Any?): ComposableLambda = ComposableLambda(block)
}

class ScopedContentLambda(private val index: Int, private val key: Any?, private val holder: ContentHolder) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        holder.Item(index, key, composer as UiComposer, 0)
        return Unit
    }
}

class ScopedContentRestart(private val holder: ContentHolder, private val content: Any?, private val index: Int, private val key: Any?, private val changed: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        AdUtils.provideScopedContent(holder, content, index, key, composer as UiComposer, changed or 1)
        return Unit
    }
}

/** Lifecycle and saved-state plumbing of view models. */
class CloseableRegistry {
    @JvmField val lock = Any()
    @JvmField val keyedCloseables = HashMap<String, AutoCloseable>()
}

open class ViewModelBase {
    @JvmField var closeables: CloseableRegistry? = CloseableRegistry()
}

enum class LifecycleState { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

open class LifecycleHolder {
    @JvmField var state = LifecycleState.INITIALIZED
    @JvmField val observers = ArrayList<Any?>()
    fun addObserver(observer: Any?) { observers.add(observer) }
}

open class SavedRegistry {
    @JvmField var recreationScheduled = false
    fun scheduleRecreation() { recreationScheduled = true }
}

class SavedStateBinding : AutoCloseable {
    @JvmField var attached = false
    fun attachTo(lifecycle: LifecycleHolder, registry: SavedRegistry) { attached = true }
    override fun close() {}
}

class RecreationObserver(lifecycle: LifecycleHolder, registry: SavedRegistry)

/** View-tree owners: the owner a view or one of its parents carries. */
open class ViewTreeOwner

object ViewTreeLambdas {
    @JvmField val parentView: Function1<Any?, Any?> = { (it as View).parent as? View }
    /**
     * Looks for the owner in the tag keyed by android.R.id.content, while the AndroidX view-tree
     * helpers store each owner under its own tag id.
     */
    @JvmField val ownerOfView: Function1<Any?, Any?> = { (it as View).getTag(android.R.id.content) as? ViewTreeOwner }
}

object SequenceUtils {
    @JvmStatic fun generate(seed: Any?, next: Function1<Any?, Any?>): Sequence<Any?> = generateSequence(seed) { next(it) }
    @JvmStatic fun mapNotNull(s: Sequence<Any?>, f: Function1<Any?, Any?>): Sequence<Any?> = s.mapNotNull { f(it) }
    @JvmStatic fun firstOrNull(s: Sequence<Any?>): Any? = s.firstOrNull()
}

/** A lookahead layer of a layout node. */
class LookaheadLayer(@JvmField val layoutNode: androidx.compose.ui.node.LayoutNode) {
    @JvmField val coordinator = this
}

/** Snapshot read observation of modifier nodes. */
open class ObservedNode {
    @JvmField var readObserver: NodeReadObserver? = null
}

interface ObserverTarget

class NodeReadObserver(@JvmField val target: ObserverTarget)

object NodeCallbacks {
    @JvmField val onReadsChanged: Function1<Any?, Any?> = { Unit }
}

class SnapshotObserver {
    /**
     * Only runs the block; no reads are recorded and onChanged is never called, while Compose's
     * snapshot observer records the state read inside the block and calls onChanged when that
     * state changes.
     */
    fun observeReads(scope: Any?, onChanged: Any?, block: Any?) {
        (block as? Function0<*>)?.invoke()
    }
}

open class ComposeViewOwner {
    private val observer = SnapshotObserver()
    fun getSnapshotObserver() = observer
}

object CompositionLocals {
    @JvmField val localDensity = ProvidableLocal { PixelDensity(1f) }
}
