// Stand-in for the UI toolkit (Compose snapshot state and effects): a state holds one value and a
// write that changes it recomposes the hosts; effects run once per key. Not the real runtime.
package app.core

import kotlinx.coroutines.launch

/** The names the files give to Compose's State and MutableState; SnapshotState is all of them. */
interface ValueState { fun getValue(): Any? }
interface ReadableState : ValueState
interface ObservableState : ValueState { fun setValue(value: Any?) }
interface StateHolder : ObservableState
interface MutableState : StateHolder, ReadableState
interface MutableValueState : MutableState
interface IntState : ValueState { fun getIntValue(): Int; fun setIntValue(value: Int) }
interface LongState : ValueState { fun setLongValue(value: Long) }

/** Equality policies decide whether a write changes the state. */
interface EqualityPolicy { fun equivalent(first: Any?, second: Any?): Boolean }

open class SnapshotState @JvmOverloads constructor(private var value: Any?, private val policy: EqualityPolicy? = null) :
    MutableValueState, IntState, LongState {
    override fun getValue(): Any? = value

    override fun setValue(value: Any?) {
        val same = policy?.equivalent(this.value, value) ?: (this.value == value)
        this.value = value
        // A change recomposes every registered host, not just the compositions that read this
        // state as in Compose. The value is stored even when the policy calls it equivalent.
        if (!same) Recomposer.stateWritten()
    }

    override fun getIntValue(): Int = (value as Number).toInt()
    override fun setIntValue(value: Int) = setValue(value)
    override fun setLongValue(value: Long) = setValue(value)
}

class LongRecord(@JvmField val value: Long)

object SnapshotReads {
    @JvmStatic fun readable(record: Any?, holder: Any?): Any? = record
}

/** Runs an effect block once for each new key; its result may hold what to do on dispose. */
object ComposeEffects {
    @JvmField val DEFAULT_MARKER: Sentinel = ComposerCompanion.EMPTY

    @JvmStatic fun disposableEffect(key: Any?, effect: Any?, composer: UiComposer) {
        composer.startReplaceableGroup(-1371986847)
        val changed = composer.changed(key)
        val remembered = composer.rememberedValue()
        // The effect runs at once, during composition, and its result is only remembered. Nothing
        // disposes the old one when the key changes or the group leaves. Compose's
        // DisposableEffect runs after the changes apply and calls onDispose.
        if (changed || remembered === ComposerCompanion.EMPTY) {
            composer.updateRememberedValue((effect as Function1<Any?, Any?>).invoke(ComposeScope()))
        }
        composer.end(false)
    }
}

object EffectUtils {
    @JvmStatic fun disposableEffect(key: Any?, effect: Any?, composer: UiComposer) = ComposeEffects.disposableEffect(key, effect, composer)
}

/** The receiver of a disposable effect. */
open class ComposeScope

/** A callback lambda (the library's function objects under one name). */
open class Callback @JvmOverloads constructor(@JvmField val kind: Int = 0, @JvmField val first: Any? = null) : Function1<Any?, Any?> {
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, first)

    override fun invoke(p1: Any?): Any? = Unit
}

class KindedCallback(kind: Int, first: Any?) : Callback(kind, first)

interface DisposableBlock : Function1<Any?, Any?>

/** A flow's state under the names the screens use. */
class FlowWrapper(@JvmField val flow: kotlinx.coroutines.flow.StateFlow<*>)

/** collectAsState: a state that follows the flow's values, collected on the main thread. */
object FlowStates {
    @JvmStatic fun collect(flow: kotlinx.coroutines.flow.StateFlow<*>): SnapshotState {
        val state = SnapshotState(flow.value)
        // Each call makes a new state and collects in a fresh scope that nothing cancels.
        // collectAsState remembers its state and stops collecting when it leaves the composition.
        kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main).launch { flow.collect { state.setValue(it) } }
        return state
    }
}

class ScrollState {
    @JvmField var value = 0
}

/** An anchor into the slot table of the copied group mover. */
class Anchor(@JvmField var location: Int)
