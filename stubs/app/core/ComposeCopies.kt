// Stand-in for the UI toolkit and AndroidX internals that the copied library files use (typography,
// text paint, window insets, selection handles, animation state, layout placement, view models):
// their called members only, with the plainest bodies. No framework logic; no job runs through them.
package app.core

import android.graphics.Paint
import android.view.View
import android.view.WindowInsets
import java.util.concurrent.ThreadFactory

// Typography

open class TextAppearance(fontSize: Long = 0L) : TextStyle(fontSize, null)

open class TypeStyle(fontSize: Long = 0L) : TextAppearance(fontSize)

object TypographyDefaults {
    @JvmField val displayLarge = TypeStyle(); @JvmField val displayMedium = TypeStyle(); @JvmField val displaySmall = TypeStyle()
    @JvmField val headlineLarge = TypeStyle(); @JvmField val headlineMedium = TypeStyle(); @JvmField val headlineSmall = TypeStyle()
    @JvmField val titleLarge = TypeStyle(); @JvmField val titleMedium = TypeStyle(); @JvmField val titleSmall = TypeStyle()
    @JvmField val bodyLarge = TypeStyle(); @JvmField val bodyMedium = TypeStyle(); @JvmField val bodySmall = TypeStyle()
    @JvmField val labelLarge = TypeStyle(); @JvmField val labelMedium = TypeStyle(); @JvmField val labelSmall = TypeStyle()
}

// Text paint: brushes, draw styles, decorations and shadows

/** A colour; g is unspecified, b black. */
class ah(@JvmField val value: Long) {
    companion object {
        @JvmField val g = ColorValue.UNSPECIFIED
        @JvmField val b = 0xFF000000L
    }
}

open class rd {
    open fun a(alpha: Float, size: Long, paint: j6) {}
}
class gy0(@JvmField val a: Long) : rd() {
    override fun a(alpha: Float, size: Long, paint: j6) {
        (paint.f as Paint).color = ColorValue.copyWithAlpha(alpha, a).toInt()
    }
}
open class yv0 : rd()

object sw0 {
    @JvmField val c = 0x7fc000007fc00000L
}

open class qr
object au {
    @JvmField val a = qr()
}
class i01(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Int, @JvmField val d: Int) : qr()

class k21(@JvmField val a: Int) {
    companion object {
        @JvmField val b = k21(0)
    }
}

class aw0(@JvmField val a: Long, @JvmField val b: Long, @JvmField val c: Float) {
    companion object {
        @JvmField val d = aw0(0L, 0L, 0f)
    }
}

/** The paint a text paint draws with. */
class j6(paint: Paint) {
    @JvmField val f: Any = paint
    fun o(shader: Any?) { (f as Paint).shader = null }
    fun s(style: Int) { (f as Paint).style = if (style == 1) Paint.Style.STROKE else Paint.Style.FILL }
    fun r(width: Float) { (f as Paint).strokeWidth = width }
    fun q(join: Int) {}
    fun p(cap: Int) {}
}

object g50 {
    @JvmStatic fun r(): VectorIcon = VectorIconBuilder("Filled.Info", 24f, 24f, 24f, 24f, 0L, 0, false, 96).build()
}
object rf0 {
    @JvmStatic fun d(offset: Long) = OffsetUtils.getX(offset)
    @JvmStatic fun e(offset: Long) = OffsetUtils.getY(offset)
}
// Window insets

class Insets(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int) {
    companion object {
        @JvmField val NONE = Insets(0, 0, 0, 0)
        @JvmStatic fun combine(a: Insets, b: Insets) = Insets(maxOf(a.left, b.left), maxOf(a.top, b.top), maxOf(a.right, b.right), maxOf(a.bottom, b.bottom))
        @JvmStatic fun toCompatInsets(insets: android.graphics.Insets) = Insets(insets.left, insets.top, insets.right, insets.bottom)
    }
}

open class InsetsImplBase(@JvmField val host: WindowInsetsCompat?, @JvmField val platformInsets: WindowInsets) {
    open fun applyRootView(view: View) {}
    open fun getInsets(type: Int): Insets = Insets.NONE
    open fun getInsetsIgnoringVisibility(type: Int): Insets = Insets.NONE
    open fun isVisible(type: Int) = true
}

class WindowInsetsCompat @JvmOverloads constructor(@JvmField val platform: WindowInsets? = null) {
    @JvmField val impl: InsetsImplBase = InsetsImplBase(null, platform ?: WindowInsets.CONSUMED)
    fun toWindowInsets(): WindowInsets? = platform

    override fun equals(other: Any?) = other is WindowInsetsCompat && other.platform == platform
    override fun hashCode() = platform?.hashCode() ?: 0

    companion object {
        @JvmStatic fun b(view: View?, insets: WindowInsets) = WindowInsetsCompat(insets)
        @JvmStatic fun of(view: View?, insets: WindowInsets) = WindowInsetsCompat(insets)
    }
}

object InsetsTypes {
    @JvmStatic fun toPlatformType(type: Int) = type
}
object InsetsHelper {
    @JvmStatic fun applyInsets(insets: WindowInsets, view: View) {}
}
object InsetsConstants {
    @JvmField val version = 0
}
object ViewInsetsSupport {
    @JvmStatic fun requestInsets(view: View) = view.requestApplyInsets()
}
interface InsetsCallback
open class DefaultInsetsCallback : InsetsCallback {
    open fun apply(view: View, insets: WindowInsetsCompat): WindowInsetsCompat = insets
}

// The insets animation: controller, insets holders and per-API builders

class y00(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Int, @JvmField val d: Int) {
    companion object {
        @JvmStatic fun b(left: Int, top: Int, right: Int, bottom: Int) = y00(left, top, right, bottom)
    }
}
open class ab1 {
    open fun f(type: Int) = y00(0, 0, 0, 0)
}
class db1(@JvmField val a: ab1)
class oa1 {
    private var fraction = 0f
    fun c(value: Float) { fraction = value }
    fun b() = fraction
}
class pa1(@JvmField val a: oa1)
open class ua1(private val insets: db1) {
    open fun c(type: Int, value: y00) {}
    open fun b(): db1 = insets
}
class ta1(insets: db1) : ua1(insets)
class sa1(insets: db1) : ua1(insets)
class ra1(insets: db1) : ua1(insets)
object la1 {
    @JvmField val d = android.view.animation.PathInterpolator(0f, 1.1f, 0f, 1f)
    @JvmStatic fun f(view: View, insets: db1) {}
}

// Text selection handles

enum class HandleType { SelectionStart, SelectionEnd }
object HandleConstants {
    @JvmField val offset = 25f
}
class PackedOffset(@JvmField val packed: Long) {
    @JvmField val value = packed
    companion object {
        @JvmField val Unspecified = 0x7fc000007fc00000L
        @JvmStatic fun xOf(packed: Long) = OffsetUtils.getX(packed)
        @JvmStatic fun yOf(packed: Long) = OffsetUtils.getY(packed)
        @JvmStatic fun plus(a: Long, b: Long) = ValueHelpers.offsetOf(xOf(a) + xOf(b), yOf(a) + yOf(b))
    }
}
class TextLayoutState {
    @JvmField val showHandles: MutableState = SnapshotState(false)
    fun layoutResult(): TextLayoutInfo? = null
}
class SelectionState {
    @JvmField val draggingHandle: MutableState = SnapshotState(null)
    @JvmField val dragPosition: MutableState = SnapshotState(null)
    @JvmField var textLayoutState: TextLayoutState? = null
    @JvmField var anchor = 0L
    @JvmField var dragOffset = 0L
    @JvmField var offsetIndex = -1
    fun handlePosition(isStart: Boolean) = 0L
    fun notifyChanged(finished: Boolean) {}
    fun selectionLayout(): SelectionLayout? = null
    fun getCurrentPosition() = PackedOffset(dragOffset)

    companion object {
        @JvmStatic fun updateSelection(state: SelectionState, layout: SelectionLayout?, position: Long, isStartOfSelection: Boolean,
                                       isStartHandle: Boolean, adjustment: Any?, touch: Boolean) {}
    }
}

// Animation state

open class n8 {
    open fun d() {}
}
class VectorConverter(private val block: (Any?) -> Any?) {
    fun k(value: Any?): Any? = block(value)
}
class f61(@JvmField val a: VectorConverter, @JvmField val b: VectorConverter)
interface yy0 { fun getValue(): Any? }
open class lj0(value: Any?, policy: Any?) : SnapshotState(value, policy as? EqualityPolicy)
object a60 {
    @JvmStatic fun K(value: Any?, policy: Any?) = lj0(value, policy)
}
object d30 {
    @JvmField var A: VectorIcon? = null
    @JvmStatic fun y(vector: n8) = vector
}

// Store adapter: a view model store and an animation vector spec

interface o8 {
    fun c(bounds: Long, value: n8?, delegate: n8?, target: n8?): n8?
    fun d(bounds: Long, value: n8?, delegate: n8?, target: n8?): n8?
    fun f(point: n8?, value: n8?, delegate: n8?): Long
    fun g(point: n8?, value: n8?, delegate: n8?): n8?
}
interface g81 {
    fun get(index: Int): qu?
    fun a(): Boolean
}
class t91
class sm
class x8(owner: Any?, store: t91?, extras: sm?)
class qu
/** A path builder (and, under the same minified name, an animation spec's start). */
class qj0(kind: Int) : PathCommands(kind) {
    constructor(x: Float, y: Float, vector: n8?) : this(0)
    @JvmField val e = nodes
    fun i(x: Float, y: Float) = moveTo(x, y)
    fun f(dx: Float) = horizontalLineToRelative(dx)
    fun c(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveTo(x1, y1, x2, y2, x3, y3)
    fun k(x1: Float, y1: Float, x2: Float, y2: Float) = reflectiveCurveTo(x1, y1, x2, y2)
    fun l(x1: Float, y1: Float, x2: Float, y2: Float) = reflectiveCurveToRelative(x1, y1, x2, y2)
    fun d(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveToRelative(x1, y1, x2, y2, x3, y3)
    fun g(x: Float, y: Float) = lineTo(x, y)
    fun h(dx: Float, dy: Float) = lineToRelative(dx, dy)
    fun o(dy: Float) = verticalLineToRelative(dy)
    fun b() = close()
}
class r2(x: Float, y: Float)
class mw(kind: Int, spec: Any?) {
    fun c(bounds: Long, value: n8?, delegate: n8?, target: n8?): n8? = value
    fun d(bounds: Long, value: n8?, delegate: n8?, target: n8?): n8? = delegate
    fun f(point: n8?, value: n8?, delegate: n8?) = 0L
    fun g(point: n8?, value: n8?, delegate: n8?): n8? = value
}

// Layout measuring and placement

enum class LayoutDirection { Ltr, Rtl }
open class DensityInfo
open class StyleSpec
open class PlacementScope {
    open fun getParentLayoutDirection() = LayoutDirection.Ltr
    open fun getParentWidth() = 0
}
open class MeasureRoot
interface DirectionScope { fun getLayoutDirection(): LayoutDirection }
class AlignmentHolder(@JvmField val alignment: Any?)
object LayoutPlacer {
    @JvmStatic fun place(scope: PlacementScope, root: MeasureRoot?, style: StyleSpec?, direction: LayoutDirection, width: Int, height: Int, alignment: Any?) {}
}
open class MeasuredNode {
    fun getLayoutDirection() = LayoutDirection.Ltr
    fun getMeasuredWidth() = 0
    fun getConfig() = NodeConfig()
}
class NodeConfig {
    @JvmField val values = HashMap<Any?, Any?>()
}
object SortKeys {
    @JvmField val WEIGHT = Any()
}
class SortItem(@JvmField val value: Int)

object AnimationConverters {
    @JvmField val intConverter = Any(); @JvmField val intSizeConverter = Any(); @JvmField val intOffsetConverter = Any()
    @JvmField val floatConverter = Any(); @JvmField val rectConverter = Any(); @JvmField val sizeConverter = Any()
    @JvmField val offsetConverter = Any(); @JvmField val dpConverter = Any(); @JvmField val dpOffsetConverter = Any()
}
class Item(@JvmField val value: Any?)
interface KeySelector { fun select(value: Any?): Comparable<*>? }

// Linked key set over a map's entries

class na {
    @JvmField val g = 0
}
class la(map: na) : MutableIterator<Any?> {
    override fun hasNext() = false
    override fun next(): Any? = throw NoSuchElementException()
    override fun remove() = throw UnsupportedOperationException()
}

// Defaults: a text style and its parts

class h70
object gt {
    @JvmField val e = Any()
}
class a70(family: Any?, weight: Int, italic: Boolean, size: Float, spacing: h70?, height: Float, wrap: Boolean, direction: Any?,
          a: Int, b: Int, c: Int)

class DefaultFamily
class GenericFamily(@JvmField val name: String, @JvmField val description: String)

// Coroutines internals: the await continuation and the state loop

open class AwaitBase(mode: Int, @JvmField val delegate: kotlin.coroutines.Continuation<*>?) {
    open fun getDebugName() = "CancellableContinuation"
    open fun getCancellationCause(job: Deferred): Throwable? = job.getCancellationException()
}
interface Deferred {
    fun state(): Any?
    fun getCancellationException(): Throwable
}
class DeferredImpl : Deferred {
    override fun state(): Any? = null
    override fun getCancellationException(): Throwable = java.util.concurrent.CancellationException()
}
class CompletionState(private val cause: Throwable?) {
    fun getCause() = cause
}
open class ContinuationBase(@JvmField val completion: ContinuationBase?) {
    open fun invokeSuspend(result: Any?): Any? = result
}
interface SuspendSource { fun execute(continuation: ContinuationBase): Any? }
class PendingState

// Window appearance controllers (WindowInsetsControllerCompat.Impl by API level)

open class WindowUiBase(@JvmField val window: android.view.Window) : AppUi()
class WindowUiApi23(window: android.view.Window) : WindowUiBase(window)
class WindowUiApi26(window: android.view.Window) : WindowUiBase(window)
class WindowUiApi30(window: android.view.Window) : WindowUiBase(window)

// Miscellaneous bases

interface DialogListener {
    fun onConfirm()
    fun onCancel()
}
open class BaseElement
open class BaseViewModel
class PoolThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(r, "pool").apply { isDaemon = true }
}

// The list request builder's chain

class RequestRoot(@JvmField val chain: RequestChain)
class RequestChain {
    fun withCommands(commands: List<Any?>) = RequestResult()
}
class RequestResult
class RequestParent
class RequestStyle
class RequestTheme
class RequestState
class RequestScope
class HeadCommand

// Subcomposition node state

class ParentContext
class Key
class LayoutState(@JvmField val owner: androidx.compose.ui.node.LayoutNode, @JvmField var key: Key?) {
    @JvmField var policy: ParentContext? = null
    @JvmField val tag = ""
    fun measure() {}
    fun refresh(force: Boolean) {}
}
class LayoutCallback(state: LayoutState, block: BinaryFunction?, tag: String)
open class NodeHolder(@JvmField val key: Key?) {
    @JvmField var cachedState: LayoutState? = null
    fun getState(): LayoutState = cachedState!!
}
