// Stand-in for the UI toolkit (Compose animation): transitions and animated values jump straight to
// their targets. Called members only; not the real library.
package app.core

import java.util.function.Function

enum class TransitionPhase { Focused, UnfocusedEmpty, UnfocusedNotEmpty }

object PhaseSwitchMap {
    @JvmField val CASES = intArrayOf(1, 2, 3)
}

class TransitionSegment(@JvmField val initialState: Any?, @JvmField val targetState: Any?)

/** A transition between states; animateTo moves it to the target at once. */
interface AnimTransition { fun isSeeking(): Boolean }

class TransitionState(initial: Any?) : AnimTransition {
    private var current: Any? = initial
    @JvmField val targetState: StateHolder = SnapshotState(initial)
    @JvmField val segment: StateHolder = SnapshotState(TransitionSegment(initial, initial))

    fun getCurrentState(): Any? = current
    override fun isSeeking() = false

    fun animateTo(target: Any?, composer: UiComposer, flags: Int) {
        segment.setValue(TransitionSegment(current, target))
        targetState.setValue(target)
        current = target
    }
}

class AnimVector(@JvmField val values: FloatArray) {
    fun reset() = values.fill(0f)
}

class ValueConverter(@JvmField val toVector: Function<Any?, Any?>, @JvmField val fromVector: Function<Any?, Any?>)

object Converters {
    @JvmField val FLOAT = ValueConverter({ AnimVector(floatArrayOf((it as Number).toFloat())) }, { (it as AnimVector).values[0] })
}

class ConverterFunction : Function<Any?, Any?> {
    override fun apply(t: Any?): Any? = AnimVector(floatArrayOf((t as ColorValue).value.toFloat()))

    companion object {
        @JvmField val COLOR_TO_VECTOR = ConverterFunction()
    }
}

class ParamFunction(kind: Int, @JvmField val space: Any?) : Function<Any?, Any?> {
    override fun apply(t: Any?): Any? = ColorValue((t as AnimVector).values[0].toLong())
}

interface AnimSpec
interface FiniteSpec : AnimSpec
class TweenConfig(@JvmField val durationMillis: Int) : FiniteSpec

object SpecDefaults {
    @JvmField val DEFAULT_SPEC = { _: Any?, _: Any?, _: Any? -> TweenConfig(150) as FiniteSpec }
}

class AnimationRun(@JvmField val initialValue: Any?, @JvmField val targetValue: Any?)

class AnimStateHolder {
    @JvmField val firstRecord = LongRecord(0L)
}

class AnimationStateRef {
    @JvmField val holder = AnimStateHolder()
}

/** An animated value of a transition; it takes its target value at once. */
open class TransitionAnimation(initial: Any?) {
    @JvmField val valueState: ObservableState = SnapshotState(initial)
    @JvmField val targetValue: ObservableState = SnapshotState(initial)
    @JvmField val animSpec: ObservableState = SnapshotState(null)
    @JvmField val initialPending: ObservableState = SnapshotState(true)
    @JvmField val needsReset: ObservableState = SnapshotState(false)
    @JvmField val playTime: LongState = SnapshotState(0L)
    @JvmField val animationState = AnimationStateRef()
    private var run = AnimationRun(initial, initial)

    fun currentAnimation() = run

    companion object {
        @JvmStatic fun updateAnimation(state: TransitionAnimation, initial: Any?, interrupted: Boolean, mask: Int) {
            val target = state.targetValue.getValue()
            state.run = AnimationRun(initial ?: state.valueState.getValue(), target)
            state.valueState.setValue(target)
        }
    }
}

class AnimatedState(transition: AnimTransition, initial: Any?, vector: AnimVector, converter: ValueConverter) : TransitionAnimation(initial)

/** The dispose hook of an animated value: nothing to undo in the stand-in. */
class TransitionEffectLambda(transition: Any?, kind: Int, state: Any?) : DisposableBlock {
    override fun invoke(p1: Any?): Any? = null
}

/** The content drawn with a transition's five animated values. */
interface ThumbContent {
    fun render(scale: Float, color: ColorValue, mappedColor: ColorValue, alpha: Float, track: Float, composer: UiComposer, changed: Int)
}

interface ComposableMapper {
    fun invoke(phase: Any?, composer: UiComposer, changed: Int): Any?
}

interface TransitionContent

class TransitionContentRestart(
    private val owner: LicenseValidator, private val phase: TransitionPhase, private val active: Long, private val inactive: Long,
    private val mapper: ComposableMapper, private val highlighted: Boolean, private val content: ThumbContent, private val changed: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        owner.drawSlider(phase, active, inactive, mapper, highlighted, content, composer as UiComposer, changed or 1)
        return Unit
    }
}
