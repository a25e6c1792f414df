// Stand-in for the UI toolkit (Compose UI nodes, Text, Icon, Image, text field, lazy column and the
// outlined helpers the screens call), shown as plain Android views. Not the real library.
package app.core

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.util.WeakHashMap
import kotlin.coroutines.CoroutineContext

/** A composable lambda (scope, composer, changed). */
open class ComposableLambda(private val block: Any?) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = (block as Function3<Any?, Any?, Any?, Any?>).invoke(p1, p2, p3)
}

/** The receiver of a layout's materializer (SkippableUpdater). */
class UpdaterScope(@JvmField val composer: UiComposer)

/** Sets a value on the node being composed. */
open class NodeSetter(private val kind: Int) : Function2<Any?, Any?, Unit> {
    override fun invoke(node: Any?, value: Any?) {
        val n = node as UiNode
        // Only the measure policy and modifier kinds do anything here, so the resolved-locals and
        // composite-key-hash setters are ignored, whereas Compose's node setters store both on the
        // node.
        when (kind) {
            0 -> n.setPolicy(value)
            2 -> n.setModifier(value as UiModifier)
        }
    }
}

/** The node factory and the saveable-state initialiser. */
class StaticLambdas(private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = if (kind == 0) UiNode() else SnapshotState(null)

    companion object {
        @JvmField val INITIAL_STATE = StaticLambdas(1)
    }
}

object UiNodes {
    @JvmField val CONSTRUCTOR = StaticLambdas(0)
    @JvmField val SET_MEASURE_POLICY = NodeSetter(0)
    @JvmField val SET_RESOLVED_LOCALS = NodeSetter(1)
    @JvmField val SET_MODIFIER = NodeSetter(2)
    @JvmField val SET_COMPOSITE_KEY_HASH = NodeSetter(3)
}

object LayoutUpdaters {
    @JvmStatic fun set(value: Any?, composer: UiComposer, setter: NodeSetter) = setter.invoke(composer.currentNode(), value)

    /** Text sizes: sp and em units packed with their kind in the high word. */
    @JvmStatic fun sp(value: Int): Long = (1L shl 32) or java.lang.Float.floatToIntBits(value.toFloat()).toLong().and(0xffffffffL)
    @JvmStatic fun em(value: Double): Long = (2L shl 32) or java.lang.Float.floatToIntBits(value.toFloat()).toLong().and(0xffffffffL)

    /** LazyColumn: its items composed in a column, each in a group of its key. */
    @JvmStatic fun lazyColumn(changed: Int, mask: Int, arrangement: Any?, state: Any?, composer: UiComposer, padding: Any?,
                              content: Function1<LazyListScope, Any?>, alignment: Any?, modifier: Any?, fling: Any?, reverse: Boolean) {
        // Compose's LazyColumn composes only the items in view as the list scrolls, but this stub
        // composes every item at once into a plain column and ignores the list state, content
        // padding, fling and reverse layout.
        val scope = LazyListScope()
        content.invoke(scope)
        Leaves.layout(composer, ColumnPolicy(arrangement, null), modifier) {
            for ((key, item) in scope.items) {
                composer.startMovableGroup(-1, key)
                item.invoke(composer)
                composer.end(false)
            }
        }
    }
}

/** What a LazyColumn's content adds: its items, each with a key. */
class LazyListScope {
    @JvmField val items = ArrayList<Pair<Any?, (UiComposer) -> Unit>>()
    fun item(key: Any?, content: (UiComposer) -> Unit) {
        items.add(key to content)
    }

    /** items(count, key, contentType, itemContent): each item's content gets its index. */
    @Suppress("UNCHECKED_CAST")
    fun item(count: Int, key: Function1<*, *>?, contentType: Function1<*, *>?, content: ComposableBlock) {
        for (index in 0 until count) {
            item((key as Function1<Any?, Any?>?)?.invoke(index) ?: index) { composer ->
                (content.block as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(null, index, composer, 0)
            }
        }
    }
}

object GroupHelpers {
    @JvmStatic fun setCompositeKeyHash(hash: Int, composer: UiComposer, value: Int, setter: NodeSetter) = composer.updateRememberedValue(hash)

    @JvmStatic fun startContent(composer: UiComposer, content: ComposableLambda, composer2: UiComposer, changed: Any?, key: Int) {
        content.invoke(UpdaterScope(composer), composer, changed)
        composer.startReplaceableGroup(key)
    }

    @JvmStatic fun nextRememberedValue(key: Int, composer: UiComposer, isNode: Boolean): Any? {
        composer.end(isNode)
        composer.startReplaceableGroup(key)
        return composer.rememberedValue()
    }
}

object LayoutHelpers {
    @JvmField val RECTANGLE_SHAPE = UiShape(0f, false)
    @JvmStatic fun materializerOf(modifier: Any?): ComposableLambda = ComposableLambda({ _: Any?, c: Any?, _: Any? ->
        (c as UiComposer).currentNode().setModifier(modifier as UiModifier)
    })
}

object LayoutEnds {
    /** Closes a layout's groups and node in the order the flags give (true ends a node). */
    @JvmStatic fun endLayout(composer: UiComposer, a: Boolean, b: Boolean, c: Boolean, d: Boolean) {
        composer.end(a); composer.end(b); composer.end(c); composer.end(d)
    }
    @JvmStatic fun weighted(weight: Float): UiModifier = BaseModifier.with(ModElement.Weight(weight))
}

/** Emits layout and leaf nodes. */
object Leaves {
    fun layout(composer: UiComposer, policy: Any?, modifier: Any?, children: () -> Unit) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode { UiNode() } else composer.useNode()
        val node = composer.currentNode()
        node.setPolicy(policy)
        node.setModifier(modifier as? UiModifier ?: BaseModifier)
        children()
        composer.endNode()
    }

    inline fun <reified V : View> leaf(composer: UiComposer, modifier: Any?, make: (Context) -> V, update: (V) -> Unit) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode { UiNode() } else composer.useNode()
        val node = composer.currentNode()
        val view = node.view as? V ?: make(node.context!!).also { node.view = it }
        node.modifier = modifier as? UiModifier ?: BaseModifier
        update(view)
        composer.endNode()
    }

    fun textSize(view: TextView, size: Long) {
        val value = java.lang.Float.intBitsToFloat(size.toInt())
        when (size shr 32) {
            1L -> view.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
            // letter spacing given in sp ("AD" at -0.5, a caption at 0.8), as a fraction of the text size
            2L -> view.letterSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, view.resources.displayMetrics) / view.textSize
        }
    }
}

class FontWeights(@JvmField val weight: Int) {
    companion object {
        @JvmField val NORMAL = FontWeights(400)
        @JvmField val MEDIUM = FontWeights(500)
        @JvmField val BOLD = FontWeights(700)
        @JvmField val HEAVY = FontWeights(900)
        @JvmField val titleWeight = FontWeights(600)
        @JvmField val emphasisWeight = FontWeights(600)
    }
}

/** A text style: size and weight. */
open class TextStyle(@JvmField val fontSize: Long = 0L, @JvmField val fontWeight: FontWeights? = null)

class TextStyleSpec(fontSize: Long, fontWeight: FontWeights?) : TextStyle(fontSize, fontWeight)

class TextAlignValue(@JvmField val value: Int)

object TextViews {
    @JvmStatic fun text(text: String, modifier: Any?, color: Long, fontSize: Long, weight: FontWeights?, family: Any?, letterSpacing: Long,
                        align: TextAlignValue?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int,
                        style: TextStyle?, composer: UiComposer, changed: Int, changed1: Int, mask: Int) {
        // Of Compose's Text parameters, only text, colour, size, letter spacing, weight and
        // centring take effect here, and any weight of 600 or more shows as bold; font family,
        // line height, overflow, soft wrap and the line limits are ignored.
        Leaves.leaf(composer, modifier, ::TextView) { v ->
            v.text = text
            if (color != 0L) v.setTextColor(color.toInt())
            Leaves.textSize(v, if (fontSize != 0L) fontSize else style?.fontSize ?: 0L)
            Leaves.textSize(v, letterSpacing)
            val w = weight ?: style?.fontWeight
            v.setTypeface(null, if (w != null && w.weight >= 600) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            if (align?.value == 3) v.gravity = Gravity.CENTER_HORIZONTAL
        }
    }
}

/** An icon's placeholder: a square of its tint, which shows a word only as a button's sole content. */
class IconPlaceholder(context: Context) : TextView(context) {
    @JvmField var description: String? = null
    @JvmField var tint = 0
}

object IconViews {
    /** An icon is a plain square of its tint colour, named by its description. */
    @JvmStatic fun icon(icon: VectorIcon?, description: String?, modifier: Any?, tint: Long, composer: UiComposer, changed: Int, mask: Int) {
        Leaves.leaf(composer, modifier, ::IconPlaceholder) { v ->
            v.contentDescription = description ?: icon?.name
            v.description = description
            v.tint = tint.toInt()
            v.background = GradientDrawable().apply { setColor(tint.toInt()); cornerRadius = 4f }
        }
    }

    /** A clickable node that is an icon, or whose only content is one, shows the icon's description as its word. */
    @JvmStatic fun labelButton(button: UiNode, children: List<UiNode>) {
        if (button.modifier.elements.none { it is ModElement.Click }) return
        val icon = if (button.view is IconPlaceholder) button else children.singleOrNull() ?: return
        val v = icon.view as? IconPlaceholder ?: return
        v.text = v.description ?: return
        v.setTextColor(if (android.graphics.Color.luminance(v.tint) > 0.4f) 0xFF111418.toInt() else 0xFFFFFFFF.toInt())
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        v.gravity = Gravity.CENTER
        icon.grows = true
        button.grows = true
    }
}

class ModifierSpec(@JvmField val kind: Int, @JvmField val sides: Int)

object UiHelpers {
    @JvmField val columnAlignment: HorizontalAlign = LicenseValidator.HORIZONTAL_START
    @JvmField val rowAlignment: VerticalAlign = LicenseValidator.VERTICAL_START
    @JvmField val buttonRowAlignment: VerticalAlign = LicenseValidator.VERTICAL_CENTER
    @JvmStatic fun formatRemaining(expiresAt: Long, now: Long): String = LicenseValidator.formatRemaining(expiresAt, now)
    @JvmStatic fun applySpec(modifier: Any?, spec: ModifierSpec): UiModifier = modifier as UiModifier
    @JvmStatic fun image(painter: ImagePainter, description: String?, modifier: Any?, alignment: Any?, scale: Any?, alpha: Float,
                         filter: Any?, composer: UiComposer, changed: Int, mask: Int) {
        // Alignment, content scale, alpha and colour filter are ignored here, unlike Compose's
        // Image.
        Leaves.leaf(composer, modifier, ::ImageView) { v ->
            v.setImageResource(painter.resId)
            v.contentDescription = description
        }
    }
    @JvmStatic fun border(modifier: Any?, width: Float, color: Long, shape: UiShape?): UiModifier =
        (modifier as UiModifier).with(ModElement.Border(width, color, shape))
    @JvmStatic fun colorOf(argb: Long): Long = argb
    @JvmStatic fun chatIcon(): VectorIcon = VectorIconBuilder("Filled.Chat", 24f, 24f, 24f, 24f, 0L, 0, false, 96).build()
    @JvmStatic fun materializeModifier(composer: UiComposer, modifier: Any?): UiModifier = modifier as UiModifier
}

class BorderStrokeValue(@JvmField val width: Float, @JvmField val brush: SolidBrush)

/** A scope whose coroutines run on the main thread while the composition lives. */
interface CoroutineScopeRef : CoroutineScope

class ScopeHolder(@JvmField val scope: CoroutineScopeRef)

object EffectHelpers {
    @JvmStatic fun disposableEffect(key: Any?, effect: Any?, composer: UiComposer) = ComposeEffects.disposableEffect(key, effect, composer)

    /**
     * The composer is ignored, and each call gets a new SupervisorJob on Dispatchers.Main. Unlike
     * Compose's rememberCoroutineScope, the scope is not remembered, and nothing in this stub
     * cancels it when it leaves the composition.
     */
    @JvmStatic fun createCompositionCoroutineScope(composer: UiComposer): CoroutineScopeRef {
        val context: CoroutineContext = SupervisorJob() + Dispatchers.Main
        return object : CoroutineScopeRef { override val coroutineContext = context }
    }

    @JvmStatic fun borderStroke(width: Float, color: Long) = BorderStrokeValue(width, SolidBrush(color))

    /** LaunchedEffect: starts the block once for each new key, cancelling the one before. */
    @JvmStatic fun launchedEffect(key: Any?, composer: UiComposer, block: Any?) {
        // Unlike Compose's LaunchedEffect, the job runs in a new CoroutineScope on
        // Dispatchers.Main rather than the composition's context, and nothing here cancels it when
        // the effect leaves the composition; only a changed key cancels the old job.
        composer.startReplaceableGroup(1179185413)
        val changed = composer.changed(key)
        val job = composer.rememberedValue()
        if (changed || job === ComposerCompanion.EMPTY) {
            (job as? Job)?.cancel()
            @Suppress("UNCHECKED_CAST")
            composer.updateRememberedValue(ByteUtils.launch(CoroutineScope(Dispatchers.Main), null, block as Function2<*, *, *>, 3))
        }
        composer.end(false)
    }
}

object ComposeHelpers {
    @JvmStatic fun setCompositeKeyHash(hash: Int, composer: UiComposer, value: Int, setter: NodeSetter) = GroupHelpers.setCompositeKeyHash(hash, composer, value, setter)
    @JvmStatic fun materialize(composer: UiComposer, content: ComposableLambda, composer2: UiComposer, changed: Any?, key: Int) =
        GroupHelpers.startContent(composer, content, composer2, changed, key)
    @JvmStatic fun composeRuntimeError(message: String): Nothing = throw IllegalStateException(message)
    /**
     * This always gives an empty rectangle at the origin, where Compose gives the node's real
     * bounds in the root.
     */
    @JvmStatic fun boundsInRoot(coordinates: LayoutCoords): BoundsRect = BoundsRect(0f, 0f, 0f, 0f)
    /** The stand-in's coordinates have no parent, so each one is its own root. */
    @JvmStatic fun findRootCoordinates(coordinates: LayoutCoords): LayoutCoords = coordinates
    @JvmStatic fun composableLambda(composer: UiComposer, key: Int, block: Any?): ComposableLambda = ComposableLambda(block)
    @JvmStatic fun deleteIcon(): VectorIcon = VectorIconBuilder("Outlined.Delete", 24f, 24f, 24f, 24f, 0L, 0, false, 96).build()
}

object Offsets {
    @JvmStatic fun getX(packed: Long) = OffsetUtils.getX(packed)
    @JvmStatic fun getY(packed: Long) = OffsetUtils.getY(packed)
}

object CornerRadii {
    @JvmStatic fun getX(packed: Long) = OffsetUtils.getX(packed)
    @JvmStatic fun getY(packed: Long) = OffsetUtils.getY(packed)
}

object ValueHelpers {
    @JvmStatic fun offsetOf(x: Float, y: Float): Long =
        (java.lang.Float.floatToIntBits(x).toLong() shl 32) or (java.lang.Float.floatToIntBits(y).toLong() and 0xffffffffL)

    /** rememberSaveable: the value that init makes, remembered. */
    @JvmStatic fun rememberSaveable(inputs: Array<Any?>, saver: Any?, init: Function0<Any?>, composer: UiComposer, changed: Int): Any? {
        // The inputs and saver are ignored and the value is only remembered in the composition.
        // So, unlike Compose's rememberSaveable, it is not reset when the inputs change and is not
        // saved and restored when the activity is recreated.
        composer.startReplaceableGroup(441892779)
        var value = composer.rememberedValue()
        if (value === ComposerCompanion.EMPTY) {
            value = init.invoke()
            composer.updateRememberedValue(value)
        }
        composer.end(false)
        return value
    }
}

object ArrayCopies {
    @JvmStatic fun copyInts(src: IntArray, dst: IntArray, dstOffset: Int, start: Int, end: Int) = System.arraycopy(src, start, dst, dstOffset, end - start)
    @JvmStatic fun copyObjects(src: Array<Any?>, dst: Array<Any?>, dstOffset: Int, start: Int, end: Int) = System.arraycopy(src, start, dst, dstOffset, end - start)
}

class ProvidedValue(@JvmField val local: LocalKey, @JvmField val value: Any?)

object Providers {
    @JvmStatic fun compositionLocalProvider(provided: ProvidedValue, content: Any?, composer: UiComposer, changed: Int) {
        composer.startProviders(mapOf(provided.local to provided.value))
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Any?, Any?, Any?>).invoke(composer, changed)
        composer.endProviders()
    }

    @JvmStatic fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, mask: Int): Job =
        ByteUtils.launch(scope, context, block, mask)
}

/** The window insets (all zero here) and the padding they give. */
class InsetValues

object InsetsRegistry {
    @JvmField val HOLDERS = WeakHashMap<View, Any?>()
}

object InsetsPadding {
    /**
     * The insets are ignored and the modifier comes back unchanged, so no padding is added.
     */
    @JvmStatic fun apply(modifier: Any?, insets: InsetValues?): UiModifier = modifier as UiModifier
}

object IconCache {
    @JvmField var lockIcon: VectorIcon? = null
}

class IconBuilder(name: String, defaultWidth: Float, defaultHeight: Float, viewportWidth: Float, viewportHeight: Float, tintColor: Long,
                  tintBlendMode: Int, autoMirror: Boolean, mask: Int) :
    VectorIconBuilder(name, defaultWidth, defaultHeight, viewportWidth, viewportHeight, tintColor, tintBlendMode, autoMirror, mask)

class PathBuilder(kind: Int) : PathCommands(kind)

class FieldColors(@JvmField val focused: Long, @JvmField val unfocused: Long, @JvmField val placeholder: Long)

class FieldDefaults {
    companion object {
        @JvmField val INSTANCE = FieldDefaults()
        @JvmStatic fun colors(focused: Long, cursor: Long, placeholder: Long, unused: Long, composer: UiComposer, mask: Int) =
            FieldColors(focused, cursor, placeholder)
    }
}

/** A piece of text shown as a text field's placeholder. */
class HintText(@JvmField val text: String)

object TextFields {
    /** OutlinedTextField: an EditText that reports each edit to onValueChange and shows the value it is given. */
    @JvmStatic fun outlinedTextField(value: String, onValueChange: Function1<Any?, Any?>, modifier: Any?, enabled: Boolean, readOnly: Any?,
                                     textStyle: Any?, placeholder: Any?, leadingIcon: Any?, trailingIcon: Any?, isError: Boolean,
                                     visualTransformation: Any?, keyboardOptions: Any?, keyboardActions: Any?, singleLine: Boolean,
                                     maxLines: Int, minLines: Int, interactionSource: Any?, shape: UiShape?, colors: FieldColors?,
                                     composer: UiComposer, changed: Int, changed1: Int, mask: Int) {
        // Unlike Compose's OutlinedTextField, this stub ignores the enabled, read-only and error
        // flags, the visual transformation, keyboard options and actions, icons, text style and
        // line limits. It always adds a border of width 1 in the focused colour, or grey when no
        // colours are given.
        Leaves.leaf(composer, (modifier as UiModifier).with(ModElement.Border(1f, colors?.focused ?: 0xFF888888L, shape)), ::EditText) { v ->
            val listener = v.tag as? Watcher ?: Watcher().also { v.tag = it; v.addTextChangedListener(it) }
            listener.onValueChange = onValueChange
            if (v.text.toString() != value) {
                listener.quiet = true
                v.setText(value)
                v.setSelection(value.length)
                listener.quiet = false
            }
            v.isSingleLine = singleLine
            v.hint = (placeholder as? HintText)?.text
            if (colors != null) v.setHintTextColor(colors.placeholder.toInt())
        }
    }

    class Watcher : TextWatcher {
        var onValueChange: Function1<Any?, Any?>? = null
        var quiet = false
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!quiet) onValueChange?.invoke(s.toString())
        }
    }
}

/** The software keyboard: hiding it clears the focus of the host's focused view. */
class KeyboardController(private val host: View?) {
    fun hide() {
        host?.findFocus()?.clearFocus()
    }
}

object PlatformLocals {
    @JvmField val KEYBOARD = ProvidableLocal { null }
}

/** A lifecycle stage, the state flow of a lifecycle, and the owner that the screens read. */
enum class LifecycleStage { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

@OptIn(kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi::class)
class StateFlowRef(@JvmField val state: kotlinx.coroutines.flow.MutableStateFlow<Any?>) : kotlinx.coroutines.flow.StateFlow<Any?> by state

class LifecycleRef {
    @JvmField val currentStateFlow = StateFlowRef(kotlinx.coroutines.flow.MutableStateFlow(LifecycleStage.INITIALIZED))
}

/** The host's lifecycle: the activity moves its stage. */
open class LifecycleOwnerRef {
    private val lifecycle = LifecycleRef()
    private val observers = java.util.concurrent.CopyOnWriteArrayList<(LifecycleStage) -> Unit>()
    fun getLifecycle(): LifecycleRef = lifecycle
    fun addObserver(observer: (LifecycleStage) -> Unit) = observers.add(observer)
    fun removeObserver(observer: (LifecycleStage) -> Unit) = observers.remove(observer)
    fun moveTo(stage: LifecycleStage) {
        lifecycle.currentStateFlow.state.value = stage
        for (observer in observers) observer(stage)
        Recomposer.stateWritten()
    }
}

// The copied focus search, slot table, paragraph, pinnable item and overscroll internals: their called members only.

open class ModifierNode {
    @JvmField var node: ModifierNode = this
    @JvmField var isAttached = false
    @JvmField var child: ModifierNode? = null
    @JvmField var kindSet = 0
    @JvmField var aggregateChildKindSet = 0
}

open class DelegatingNode : ModifierNode() {
    @JvmField var delegate: ModifierNode? = null
}

enum class FocusStateKind { Active, ActiveParent, Captured, Inactive }

class FocusProps(@JvmField val canFocus: Boolean)

open class FocusNode : ModifierNode() {
    @JvmField var focusState = FocusStateKind.Inactive
    @JvmField var bounds = BoundsRect(0f, 0f, 0f, 0f)
    /**
     * This always reports a focusable node, whatever properties were set, unlike Compose's focus
     * target nodes.
     */
    fun fetchFocusProperties() = FocusProps(true)
    fun getFocusState(): FocusStateKind = focusState
}

class NodeVector(@JvmField var content: Array<Any?>) {
    @JvmField var size = 0
    fun add(item: Any?) {
        if (size == content.size) content = content.copyOf(size * 2 + 1)
        content[size++] = item
    }
    fun isNotEmpty() = size > 0
    fun isEmpty() = size == 0
    fun removeAt(index: Int): Any? {
        val item = content[index]
        System.arraycopy(content, index + 1, content, index, size - index - 1)
        content[--size] = null
        return item
    }
    fun remove(item: Any?): Boolean {
        for (i in 0 until size) if (content[i] == item) { removeAt(i); return true }
        return false
    }
}

interface FocusVisitor : Function1<Any?, Any?>

class FocusSearchLambda(node: FocusNode, focusedItem: FocusNode?, direction: Int, onFound: FocusVisitor, kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}

/**
 * Every member here is an empty body or a fixed value, unlike Compose's SlotWriter, which edits a
 * gap buffer of groups and slots; nothing here records any group.
 */
class SlotTableWriter {
    @JvmField var groups = IntArray(0)
    @JvmField var slots = arrayOfNulls<Any?>(0)
    @JvmField var anchors = ArrayList<Any?>()
    @JvmField var sourceInformationMap: HashMap<Any?, Any?>? = null
    @JvmField var currentGroup = 0
    @JvmField var currentSlot = 0
    @JvmField var parent = -1
    @JvmField var groupGapStart = 0
    @JvmField var slotsGapStart = 0
    @JvmField var slotsGapOwner = 0
    @JvmField var slotsGapLen = 0
    @JvmField var nodeCount = 0
    fun groupSize(index: Int) = 1
    fun dataIndex(groups: IntArray, address: Int) = address
    fun groupIndexToAddress(index: Int) = index
    fun insertGroups(count: Int) {}
    fun insertSlots(count: Int, group: Int) {}
    fun moveGroupGapTo(index: Int) {}
    fun moveSlotGapTo(index: Int, group: Int) {}
    fun getSize() = groups.size / 5
    fun tryAnchor(index: Int): Anchor? = null
    fun parentOf(groups: IntArray, index: Int) = -1
    fun startGroup() {}
    fun endGroup() {}
    fun advanceBy(amount: Int) {}
    fun removeGroup() = false
    fun removeGroups(start: Int, len: Int) = false
    fun removeSlots(start: Int, len: Int, group: Int) {}
    fun skipToGroupEnd() {}
    fun updateContainsMark(group: Int) {}
}

class SourceInfo

class ParagraphEntry(@JvmField val startIndex: Int, @JvmField val endIndex: Int, @JvmField val startLineIndex: Int,
                     @JvmField val endLineIndex: Int, @JvmField val top: Float, @JvmField val bottom: Float)

class DensityRef(@JvmField val density: Float)
class FontResolver
class ParagraphMetrics(text: String, style: TextStyleSpec?, spans: List<*>, placeholders: List<*>, fonts: FontResolver?, density: DensityRef?)
class TextParagraph(metrics: ParagraphMetrics, maxLines: Int, ellipsis: Boolean, constraints: Long)

object TextRanges {
    @JvmStatic fun getMin(range: Long): Int = minOf((range shr 32).toInt(), range.toInt())
    @JvmStatic fun getMax(range: Long): Int = maxOf((range shr 32).toInt(), range.toInt())
}

interface ValueSequence : Sequence<Any?>
class SourceSequence(kind: Int, private val reader: java.io.BufferedReader) : ValueSequence {
    override fun iterator(): Iterator<Any?> = generateSequence { reader.readLine() }.iterator()
}
class OnceSequence(private val source: ValueSequence) : ValueSequence {
    private var used = false
    override fun iterator(): Iterator<Any?> {
        check(!used) { "This sequence can be consumed only once." }
        used = true
        return source.iterator()
    }
}

interface SnapshotValue : MutableValueState

class SnapshotCell(value: Any?) : SnapshotState(value), SnapshotValue

class PinnedItemList

class PinnableItem(@JvmField val key: Any?, @JvmField val list: PinnedItemList?) {
    @JvmField val indexState: IntState = SnapshotState(-1)
    @JvmField val pinsHandleState: SnapshotValue = SnapshotCell(null)
    @JvmField val parentState: SnapshotValue = SnapshotCell(null)
    @JvmField val pinCountState: IntState = SnapshotState(0)
    fun pin() = pinCountState.setIntValue(pinCountState.getIntValue() + 1)
    fun release() = pinCountState.setIntValue(pinCountState.getIntValue() - 1)
}

object PinnableLocals {
    @JvmField val LOCAL_CONTAINER = ProvidableLocal { null }
}

/** Snapshots: one global state here, so making one current changes nothing. */
class SnapshotScope {
    fun makeCurrent(): SnapshotScope? = null
    fun dispose() {}

    companion object {
        @JvmStatic fun restoreCurrent(previous: SnapshotScope?) {}
    }
}

object SnapshotSupport {
    @JvmField val threadSnapshot = ThreadLocal<SnapshotScope?>()
    @JvmStatic fun createTransparentSnapshot(parent: SnapshotScope?, observer: Any?, merge: Boolean) = SnapshotScope()
}

class EffectLambda(kind: Int, private val item: PinnableItem) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}

class PinnableRestart(key: Any?, index: Int, list: PinnedItemList?, content: ComposableLambda?, changed: Int)

interface OverscrollHandler
class OverscrollConfig
class EdgeEffectOverscroll(context: Context, config: OverscrollConfig) : OverscrollHandler
object NoOpOverscroll : OverscrollHandler
object OverscrollLocals {
    @JvmField val LOCAL_CONFIGURATION = ProvidableLocal { null }
}
object OverscrollModifiers {
    @JvmField val DEFAULT_MODIFIER: UiModifier = BaseModifier
}
