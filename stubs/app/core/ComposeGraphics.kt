// Stand-in for the UI toolkit (Compose graphics: colours, brushes, shapes, geometry and vector icons).
// Colours are ARGB values in a long. Called members only, plain bodies; not the real library.
package app.core

import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PorterDuff

class ColorSpaceRef(@JvmField val name: String)

/** A colour: ARGB in the low 32 bits of value. */
class ColorValue(@JvmField val value: Long) {
    companion object {
        @JvmField val UNSPECIFIED: Long = 16L
        @JvmField val SRGB = ColorSpaceRef("sRGB")
        /**
         * Reads the alpha from bits 24 to 31 of the long, while Compose's Color keeps an sRGB
         * colour's ARGB in the high 32 bits of its value, so packed colours from the real library
         * do not read the same here.
         */
        @JvmStatic fun alphaOf(color: Long): Float = ((color shr 24) and 0xff) / 255f
        @JvmStatic fun copyWithAlpha(alpha: Float, color: Long): Long =
            ((alpha.coerceIn(0f, 1f) * 255 + 0.5f).toLong() shl 24) or (color and 0xffffffL)
        /**
         * Always gives sRGB, while Compose's Color takes its colour space from the id in the low
         * bits of its value.
         */
        @JvmStatic fun spaceOf(color: Long): ColorSpaceRef = SRGB
    }

    override fun equals(other: Any?) = other is ColorValue && other.value == value
    override fun hashCode() = value.hashCode()
}

object ColorValues {
    @JvmField val iconFill: Long = 0xFF000000L
    @JvmField val unspecified: Long = ColorValue.UNSPECIFIED
}

object UiColors {
    @JvmField val BLACK: Long = 0xFF000000L
    @JvmStatic fun copyAlpha(alpha: Float, color: Long): Long = ColorValue.copyWithAlpha(alpha, color)
}

interface BrushSource
interface BrushStyle

object UnspecifiedBrush : BrushStyle

class SolidColorSource(@JvmField val color: Long) : BrushSource

/** A solid colour brush (also the text foreground style of one colour). */
class SolidBrush(@JvmField val color: Long) : BrushSource, BrushStyle

open class ShaderSource : BrushSource

class ShaderBrushStyle(@JvmField val shader: ShaderSource, @JvmField val alpha: Float) : BrushStyle

/** A shape: corner radius in dp, or a circle. */
open class UiShape(@JvmField val cornerDp: Float, @JvmField val circle: Boolean)

class RoundedShape(cornerDp: Float, circle: Boolean) : UiShape(cornerDp, circle)

object Shapes {
    @JvmField val CIRCLE = RoundedShape(0f, true)
    @JvmStatic fun rounded(dp: Float) = RoundedShape(dp, false)
}

class TintFilter(@JvmField val color: Long, @JvmField val blendMode: Int, @JvmField val filter: ColorFilter?)

object Api29Impl {
    /**
     * Builds a PorterDuffColorFilter, while Compose on API 29 and above builds an
     * android.graphics.BlendModeColorFilter from the blend mode itself.
     */
    fun createFilter(color: Long, blendMode: Int): ColorFilter =
        android.graphics.PorterDuffColorFilter(androidx.compose.ui.graphics.toArgb(color), BlendModes.toPorterDuffMode(blendMode))
}

object BlendModes {
    /**
     * Only one mode value gives SRC_IN and every other value falls back to SRC_OVER, while
     * Compose's conversion gives the other blend modes their own matching PorterDuff modes where
     * one exists.
     */
    @JvmStatic fun toPorterDuffMode(mode: Int): PorterDuff.Mode = if (mode == 3) PorterDuff.Mode.SRC_IN else PorterDuff.Mode.SRC_OVER
}

/** Size packed as two floats in a long (width high, height low). */
class Size(@JvmField val packed: Long) {
    companion object {
        @JvmStatic fun d(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())
        @JvmStatic fun b(packed: Long): Float = java.lang.Float.intBitsToFloat(packed.toInt())
    }
}

object OffsetUtils {
    @JvmStatic fun getX(packed: Long): Float = java.lang.Float.intBitsToFloat((packed shr 32).toInt())
    @JvmStatic fun getY(packed: Long): Float = java.lang.Float.intBitsToFloat(packed.toInt())
}

object ScaleFactorConstants {
    @JvmField val initMarker = 0
    @JvmField val unspecified: Long = 0x7fc00000_7fc00000L
}

object GeometryUtils {
    @JvmStatic fun sizeOf(width: Float, height: Float): Long = AdUtils.packFloatPair(width, height)
    @JvmStatic fun lazyOf(init: () -> Any?): LazyValue = SyncLazy(init)
}

interface LazyValue {
    fun getValue(): Any?
}

class SyncLazy(private val init: () -> Any?) : LazyValue {
    private var value: Any? = null
    private var done = false
    /**
     * Runs init without a lock, so two threads that race here can both run it, while Kotlin's
     * default lazy runs init once under a lock; as in Kotlin's lazy, an init that throws leaves
     * done false and is tried again on the next call.
     */
    override fun getValue(): Any? {
        if (!done) { value = init(); done = true }
        return value
    }
}

/** Screen density: dp to pixels. */
class PixelDensity(@JvmField val density: Float) {
    fun toPx(dp: Float): Float = dp * density
}

/** A rectangle in pixels. */
open class BoundsRect(@JvmField val left: Float, @JvmField val top: Float, @JvmField val right: Float, @JvmField val bottom: Float) {
    constructor(packedSize: Long) : this(0f, 0f, Size.d(packedSize), Size.b(packedSize))
    fun translate(dx: Float, dy: Float) = BoundsRect(left + dx, top + dy, right + dx, bottom + dy)
    fun getWidth() = right - left
    fun getHeight() = bottom - top
    fun translate(offset: Long) = BoundsRect(left + OffsetUtils.getX(offset), top + OffsetUtils.getY(offset), right + OffsetUtils.getX(offset), bottom + OffsetUtils.getY(offset))
}

// Vector icons: the icon's paths are kept as data; an Icon shows as a plain placeholder view.

open class IconNode

class IconPath(@JvmField val pathData: List<*>) : IconNode() {
    @JvmField var fillType = 0
    @JvmField var fill: BrushSource? = null
    @JvmField var fillAlpha = 1f
    @JvmField var stroke: BrushSource? = null
    @JvmField var strokeAlpha = 1f
    @JvmField var strokeWidth = 0f
    @JvmField var strokeCap = 0
    @JvmField var strokeJoin = 0
    @JvmField var strokeMiter = 4f
    @JvmField var trimStart = 0f
    @JvmField var trimEnd = 1f
    @JvmField var trimOffset = 0f
}

class IconGroup(@JvmField val name: String) : IconNode() {
    @JvmField var rotation = 0f
    @JvmField var scaleX = 1f
    @JvmField var scaleY = 1f
    @JvmField var translationX = 0f
    @JvmField var translationY = 0f
    @JvmField var pivotX = 0f
    @JvmField var pivotY = 0f
    @JvmField var clipPathData: List<*> = emptyList<Any>()
    @JvmField val children = ArrayList<IconNode>()
}

/** An icon: its name, sizes, tint and root group of paths. */
open class VectorIcon(
    @JvmField val name: String,
    @JvmField val defaultWidth: Float,
    @JvmField val defaultHeight: Float,
    @JvmField val viewportWidth: Float,
    @JvmField val viewportHeight: Float,
    @JvmField val root: IconGroup,
    @JvmField val tintColor: Long,
    @JvmField val tintBlendMode: Int,
    @JvmField val autoMirror: Boolean,
) {
    @JvmField val generationId: Int = nextId++

    companion object {
        private var nextId = 0
    }
}

open class VectorIconBuilder(
    private val name: String, private val defaultWidth: Float, private val defaultHeight: Float,
    private val viewportWidth: Float, private val viewportHeight: Float, private val tintColor: Long,
    private val tintBlendMode: Int, private val autoMirror: Boolean, mask: Int,
) {
    internal val root = IconGroup("")

    fun build(): VectorIcon = VectorIcon(name, defaultWidth, defaultHeight, viewportWidth, viewportHeight, root,
        if (tintColor == 0L) ColorValue.UNSPECIFIED else tintColor, tintBlendMode, autoMirror)

    companion object {
        @JvmStatic fun addPath(builder: VectorIconBuilder, nodes: List<*>, fill: BrushSource?): VectorIconBuilder {
            builder.root.children.add(IconPath(nodes).also { it.fill = fill })
            return builder
        }
    }
}

/** Path commands, kept as a list of (command, arguments). */
open class PathCommands(kind: Int) {
    @JvmField val nodes = ArrayList<Any>()
    private fun add(vararg v: Any): PathCommands { nodes.add(v.toList()); return this }
    fun moveTo(x: Float, y: Float) = add("M", x, y)
    fun lineTo(x: Float, y: Float) = add("L", x, y)
    fun lineToRelative(x: Float, y: Float) = add("l", x, y)
    fun horizontalLineTo(x: Float) = add("H", x)
    fun horizontalLineToRelative(x: Float) = add("h", x)
    fun verticalLineTo(y: Float) = add("V", y)
    fun verticalLineToRelative(y: Float) = add("v", y)
    fun curveTo(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) = add("C", a, b, c, d, e, f)
    fun curveToRelative(a: Float, b: Float, c: Float, d: Float, e: Float, f: Float) = add("c", a, b, c, d, e, f)
    fun reflectiveCurveTo(a: Float, b: Float, c: Float, d: Float) = add("S", a, b, c, d)
    fun reflectiveCurveToRelative(a: Float, b: Float, c: Float, d: Float) = add("s", a, b, c, d)
    fun close() = add("Z")
}

class PathHolder {
    @JvmField val path = Path()
}

/** The drawable form of a vector icon's parts. */
open class VectorPart {
    /**
     * Does nothing here, while Compose's vector nodes pass an invalidation on to the listener that
     * asks for the icon to be redrawn.
     */
    fun invalidate() {}
}

class PathNode : VectorPart() {
    @JvmField var pathData: List<*> = emptyList<Any>()
    @JvmField var pathDirty = false
    @JvmField val pathHolder = PathHolder()
    @JvmField var fill: BrushSource? = null
    @JvmField var fillAlpha = 1f
    @JvmField var stroke: BrushSource? = null
    @JvmField var strokeAlpha = 1f
    @JvmField var strokeWidth = 0f
    @JvmField var strokeDirty = false
    @JvmField var strokeCap = 0
    @JvmField var strokeJoin = 0
    @JvmField var strokeMiter = 4f
    @JvmField var trimStart = 0f
    @JvmField var trimDirty = false
    @JvmField var trimEnd = 1f
    @JvmField var trimOffset = 0f
}

class GroupNode : VectorPart() {
    @JvmField var name = ""
    @JvmField var rotation = 0f
    @JvmField var matrixDirty = false
    @JvmField var scaleX = 1f
    @JvmField var scaleY = 1f
    @JvmField var translationX = 0f
    @JvmField var translationY = 0f
    @JvmField var pivotX = 0f
    @JvmField var pivotY = 0f
    @JvmField var clipPathData: List<*> = emptyList<Any>()
    @JvmField var clipPathDirty = false
    @JvmField val children = ArrayList<VectorPart>()
    fun insertAt(index: Int, part: VectorPart) {
        if (index < children.size) children[index] = part else children.add(part)
    }
}

class VectorRenderer(@JvmField val root: GroupNode) {
    @JvmField val tintFilterState: MutableValueState = SnapshotState(null)
    @JvmField val viewportSizeState: MutableValueState = SnapshotState(null)
    @JvmField var name = ""
}

/** What an Icon or Image paints: a vector icon or a drawable resource. */
open class ImagePainter(@JvmField val resId: Int)

class VectorIconPainter(root: GroupNode) : ImagePainter(0) {
    @JvmField val sizeState: MutableValueState = SnapshotState(null)
    @JvmField val autoMirrorState: MutableValueState = SnapshotState(false)
    @JvmField val renderer = VectorRenderer(root)
}
