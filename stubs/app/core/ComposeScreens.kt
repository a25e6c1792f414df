// Stand-in for the UI toolkit under the names PlanCardContent, DispatchLambda and ComposeLambda use
// (layout outlines, material Button and theme, lazy list items) and for the copied text-field,
// popup and infinite-transition internals those classes hold: called members only. Not the real library.
package app.core

import java.util.concurrent.atomic.AtomicReference
import androidx.compose.foundation.ClickableKt

// PlanCardContent's names for the layout outlines

class CompositionLocalMap(values: Map<LocalKey, Any?>) : LocalMap(values)

object ColumnLayout {
    @JvmStatic fun measurePolicy(arrangement: Any?, alignment: Any?, composer: UiComposer): MeasurePolicy = Columns.columnMeasurePolicy(arrangement, alignment, composer)
}
object RowLayout {
    @JvmStatic fun measurePolicy(arrangement: Any?, alignment: Any?, composer: UiComposer): MeasurePolicy = Rows.rowMeasurePolicy(arrangement, alignment, composer)
}

class NodeFactory : Function0<Any?> {
    override fun invoke(): Any? = UiNode()
}
object NodeSetters {
    @JvmField val factory = NodeFactory()
    @JvmField val setMeasurePolicy: NodeSetter = UiNodes.SET_MEASURE_POLICY
    @JvmField val setLocals: NodeSetter = UiNodes.SET_RESOLVED_LOCALS
    @JvmField val setKeyHash: NodeSetter = UiNodes.SET_COMPOSITE_KEY_HASH
}
object NodeUpdater {
    @JvmStatic fun set(value: Any?, composer: UiComposer, setter: NodeSetter) = LayoutUpdaters.set(value, composer, setter)
    @JvmStatic fun sp(value: Int) = LayoutUpdaters.sp(value)
}
object ModifierTools {
    @JvmStatic fun materializerOf(modifier: Any?): ComposableLambda = LayoutHelpers.materializerOf(modifier)
    @JvmStatic fun cardIcon(): IconImage = IconImage("Filled.Shield")
}
class IconImage(name: String) : VectorIcon(name, 24f, 24f, 24f, 24f, IconGroup(""), ColorValue.UNSPECIFIED, 0, false)

object Spacers {
    @JvmStatic fun spacer(composer: UiComposer, modifier: Any?) = AppUi.ColumnContainer(composer, modifier as UiModifier)
}
object LayoutUtils {
    @JvmStatic fun fillWidth(weight: Float): UiModifier = LayoutEnds.weighted(weight)
    @JvmStatic fun endNode(composer: UiComposer, a: Boolean, b: Boolean, c: Boolean, d: Boolean) = LayoutEnds.endLayout(composer, a, b, c, d)
}
object Colors {
    @JvmField val local: LocalKey = ColorLocals.LOCAL_COLORS
}
object Typographies {
    @JvmField val local: LocalKey = ProvidableLocal { Typography(null, null, null, null, null, null, null, -1) }
}

// ComposeLambda's material Button and theme

class ThemeMode
class ActionParams
class ThemeConfig
class ShapeConfig
interface ComposableFunction : Function2<Any?, Any?, Any?>

object ComposeUtils {
    @JvmStatic fun updateChangedFlags(flags: Int) = flags
}
object ButtonKt {
    /** A button: a clickable box whose content is composed inside it. */
    @JvmStatic fun Button(onClick: Function0<*>, mode: ThemeMode?, params: ActionParams?, content: ComposableFunction, composer: UiComposer, changed: Int) {
        // The mode and params arguments and the changed flags are ignored, and the content goes
        // into a centred clickable box. Material's Button instead draws a shaped, coloured surface
        // and lays its content out in a padded row.
        Leaves.layout(composer, BoxPolicy(LicenseValidator.CENTER), ClickableKt.clickable(BaseModifier, onClick)) {
            content.invoke(composer, 0)
        }
    }
}
object ThemeKt {
    @JvmStatic fun MaterialTheme(colors: ThemeConfig?, shapes: ShapeConfig?, typography: Typography?, content: ComposableFunction, composer: UiComposer, changed: Int) {
        // The colors, shapes and typography are ignored and the content runs under the locals
        // already in force. Material's MaterialTheme provides them to its content as composition
        // locals.
        content.invoke(composer, 0)
    }
}

// DispatchLambda's lazy list items

/** A list's item content, composed with its index. */
class ComposableBlock(@JvmField val block: Any?, tracked: Boolean, key: Int)

// DispatchLambda's copied internals: the popup's window, the text field's input session and tap
// handling, and the infinite transition's frame block

class PopupHost {
    fun addView(view: Any?, params: Any?) {}
}
class InputOptions
class FieldView {
    @JvmField val parent = PopupHost()
    @JvmField val params: Any? = null
    fun bind(state: FieldState?, testTag: String?, options: InputOptions?) {}
}
class ActionResult(kind: Int, view: Any?)
class CompletionMarker(kind: Int)
class ReceiverScope
object Flows {
    @JvmStatic fun observe(first: Function1<*, *>, second: Function1<*, *>, state: StateHolder, other: StateHolder) {}
}

enum class EditCommand { StartInput, ShowKeyboard }
class Listener
class StateSink {
    fun set(value: Any?) {}
}
class LayoutHolder(@JvmField val value: Any?)
class EditorValue {
    companion object {
        @JvmStatic fun copy(value: EditorValue?, text: Any?, selection: Long, mask: Int) = EditorValue()
    }
}
class SessionRequest {
    @JvmField var started = false
    @JvmField var value: Any? = null
    @JvmField var listener: Any? = null
    @JvmField var callback: Any? = null
    @JvmField var selection: Any? = null
    fun send(command: EditCommand) {}
}
class InputSession {
    @JvmField val request = SessionRequest()
    @JvmField val sessionRef = AtomicReference<Any?>()
}
class Session(input: InputSession, request: SessionRequest)
interface ConnectionHandle
class SessionConnection(@JvmField val inputSession: InputSession) : ConnectionHandle
enum class SelectionMode { None, Selection, Cursor }
class LayoutSnapshot {
    /**
     * Every position maps to offset 0 here. The toolkit's text layout finds the character under
     * the position.
     */
    fun offsetOf(position: Long, coerce: Boolean) = 0
}
class TextDelegate(@JvmField val text: Any?)
class EditorState {
    @JvmField val layoutHolder = LayoutHolder(EditorValue())
    @JvmField val textState = StateSink()
    @JvmField val selectionState = StateSink()
    @JvmField var session: Session? = null
    @JvmField var connection: ConnectionHandle? = null
    @JvmField val textDelegate = TextDelegate(AnnotatedText("", null, 6))
    @JvmField val modeState: MutableState = SnapshotState(SelectionMode.None)
    /**
     * The field is never focused here and, by getLayout, never has a layout. The toolkit's text
     * field state tracks focus and the last text layout.
     */
    fun isFocused() = false
    fun getMode() = modeState.getValue() as SelectionMode
    fun getLayout(): LayoutSnapshot? = null
}
interface Dismisser { fun dismiss() }
interface OffsetMapper { fun map(offset: Int): Int }
interface Gate { fun emit(offset: PackedOffset) }

class FrameScale(@JvmField var frames: Float)
interface FrameScope { fun frameTime(): Any? }
object FrameTime {
    @JvmStatic fun toFrames(context: Any?) = 1f
}
interface AnimatedValue { fun getValue(): Any? }
class ItemList(@JvmField val size: Int, @JvmField val array: Array<Any?>)
class AnimationGroup(@JvmField val items: ItemList) {
    @JvmField var startTime = Long.MIN_VALUE
    @JvmField val isRunning: MutableState = SnapshotState(false)
}
class OwnerFlag {
    @JvmField val flag: MutableState = SnapshotState(false)
}
open class ItemSpec(@JvmField val initialValue: Any?) {
    open fun valueAt(playTime: Long): Any? = initialValue
    open fun isFinished(playTime: Long) = true
}
class ItemAnimator(@JvmField val spec: ItemSpec) {
    @JvmField var needsReset = false
    @JvmField var done = false
    @JvmField var startOffset = 0L
    @JvmField val valueState: MutableState = SnapshotState(spec.initialValue)
    @JvmField val ownerState = OwnerFlag()
}
