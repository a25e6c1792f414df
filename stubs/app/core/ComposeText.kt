// Stand-in for the UI toolkit (Compose text layout and text selection): the types that the copied
// selection code names, with plain bodies. No job runs through them; not the real library.
package app.core

enum class TextDirection { Ltr, Rtl }

/** A laid-out text: lines and words over its string. */
open class TextLayout(@JvmField val input: TextInput) {
    /**
     * Lines are counted only at newline characters, so wrapping never starts a new line, unlike a
     * laid-out paragraph.
     */
    fun getLineForOffset(offset: Int): Int = input.text.value.substring(0, offset.coerceIn(0, input.text.value.length)).count { it == '\n' }
    fun getWordBoundary(offset: Int): Long = wordRangeAt(offset)
    /**
     * Always left to right here, even for right-to-left text.
     */
    fun getBidiRunDirection(offset: Int) = TextDirection.Ltr

    fun wordRangeAt(offset: Int): Long {
        val s = input.text.value
        var start = offset.coerceIn(0, s.length)
        var end = start
        // A word here is the run of letters and digits around the offset; "ab cd" at offset 4
        // gives 3 to 5. The toolkit uses a word break iterator instead.
        while (start > 0 && s[start - 1].isLetterOrDigit()) start--
        while (end < s.length && s[end].isLetterOrDigit()) end++
        return ErrorUtil.packRange(start, end)
    }
}

class TextLayoutInfo(input: TextInput) : TextLayout(input) {
    fun getOffsetForPosition(position: Long): Long = position
}

class TextInput(@JvmField val text: TextValue)
class TextValue(@JvmField val value: String)

class TextHolder(@JvmField val layout: Any?)

object ErrorUtil {
    @JvmStatic fun packRange(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xffffffffL)
}

/** Selection of text in a field: the handles, their anchors and the drag observers. */
class SelectionAnchor(@JvmField val direction: TextDirection, @JvmField val offset: Int, @JvmField val selectableId: Long)

class SelectionRange(@JvmField val start: SelectionAnchor, @JvmField val end: SelectionAnchor, @JvmField val handlesCrossed: Boolean)

open class SelectionLayout(@JvmField val startOffset: Int, @JvmField val endOffset: Int, @JvmField val previousOffset: Int, @JvmField val textLayout: Any?) {
    fun anchorAt(offset: Int) = SelectionAnchor(TextDirection.Ltr, offset, 1L)
    fun crossStatus(): Int = if (startOffset > endOffset) 1 else if (startOffset == endOffset) 3 else 2
}

class HandleState(@JvmField val isStartHandle: Boolean, @JvmField val layout: Any?)

interface BoundaryFinder { fun findBoundary(layout: SelectionLayout, offset: Int): Long }
interface RangeLookup { fun rangeAt(holder: TextHolder, offset: Int): Long }
interface IndexLookup { fun indexOf(item: Any?): Int }
interface ActionTarget { fun perform() }
interface ActionApplier { fun applyTo(target: ActionTarget) }

/** Cancels work; the drag-observer form of the same name reports a handle's drag. */
interface Cancellable {
    fun cancel() {}
    fun onDragStart() {}
    fun onDrag(delta: Long) {}
    fun onDragMove(delta: Long) {}
    fun onCancel() {}
    fun clearSelection() {}
    fun clearSelectionEnd() {}
}

class LineForOffsetLambda(private val layout: SelectionLayout, private val offset: Int) : Function0<Any?> {
    override fun invoke(): Any? = (layout.textLayout as TextLayout).getLineForOffset(offset)
}

class AnchorLambda(private val layout: SelectionLayout, private val offset: Int, private val other: Int, state: HandleState, line: LazyValue) : Function0<Any?> {
    override fun invoke(): Any? = layout.anchorAt(offset)
}

open class LayoutCoords {
    /**
     * Local and window positions are the same, as if every node sat at the window's origin.
     */
    fun localToWindow(offset: Long): Long = offset
    fun windowToLocal(offset: Long): Long = offset
}

class FieldState(private val coordinates: LayoutCoords?) {
    fun layoutCoordinates() = coordinates
}

class FieldValue(@JvmField val selection: Long)

class SelectionManager(@JvmField val fieldState: FieldState?) {
    fun handlePosition(isStart: Boolean): Long = 0L
    fun currentValue() = FieldValue(0L)
}

interface DragObserver
class HandleDragObserver(manager: SelectionManager, isStart: Boolean) : DragObserver
class HandlePositionProvider(manager: SelectionManager, isStart: Boolean)
class PointerInputLambda(observer: Any?, continuation: Any?, kind: Int)

object SelectionHandles {
    @JvmStatic fun selectionHandle(provider: HandlePositionProvider, isStart: Boolean, direction: TextDirection, reversed: Boolean, modifier: Any?, composer: UiComposer, changed: Int) {}
}

class SelectionHandleRestart(private val isStart: Boolean, private val direction: TextDirection, private val manager: SelectionManager, private val changed: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(composer: Any?, flags: Any?): Any? {
        AdUtils.toggleable(isStart, direction, manager, composer as UiComposer, changed or 1)
        return Unit
    }
}

/** Unknown library singletons of LicenseValidator's merged kinds. */
class KindedHandler(@JvmField val kind: Int)
class SharedRegistry
