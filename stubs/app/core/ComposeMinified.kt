// Stand-in for the UI toolkit: what ScreenContent alone reads (the span layouts' measure types, the
// text selection colours, icon caches, spacings and list measures), some under minified names. Not
// the real library.
package app.core

object k50 {
    @JvmStatic fun K(flags: Int) = flags
    /** A row's or column's intrinsic size; the stand-in measures nothing. */
    @JvmStatic fun e(children: List<*>, main: Any?, cross: Any?, available: Int, spacing: Int, orientation: Int, intrinsic: Int): Any? = 0
}

/** The caches the panels keep their icons in. */
object w10 {
    @JvmField var j: VectorIcon? = null
}
object w50 {
    @JvmStatic fun r(): VectorIcon = VectorIconBuilder("Filled.Warning", 24f, 24f, 24f, 24f, 0L, 0, false, 96).build()
}

/** The text selection colours and the cursor handle's draw block. */
class TextSelectionColors(@JvmField val handleColor: Long)
object TextSelectionColorsKt {
    @JvmField val LocalTextSelectionColors = ProvidableLocal { TextSelectionColors(Palette.ACCENT) }
}
class n5(private val color: Long, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}

// The layout lambdas' measure scope, measurable, constraints and placeable

open class MeasureScope(private val density: Float) {
    fun roundToPx(dp: Float): Int = Math.round(dp * density)
    fun layout(width: Int, height: Int, alignmentLines: Map<*, *>, placement: Any?): Any? = longArrayOf(width.toLong(), height.toLong())
}
open class Placeable(@JvmField val width: Int, @JvmField val height: Int) {
    fun getMeasuredWidth() = width
    fun getMeasuredHeight() = height
}
open class Measurable {
    /**
     * Every child measures as 0 by 0 here, whatever the constraints, whereas Compose's Measurable
     * lays the child out and returns its real size.
     */
    open fun measure(constraints: Long): Placeable = Placeable(0, 0)
}
class Constraints(@JvmField val value: Long)
/** The block that places the measured child. */
class PlaceChild(spacing: Int, kind: Int, placeable: Placeable)
object ng {
    @JvmField val a = 8f
}
object zn0 {
    @JvmField val a_2 = 4f
}

/** The intrinsic-size lambdas of rows and columns (min/max × width/height), unused by the stand-in. */
object u10 {
    @JvmField val g = Any(); @JvmField val h = Any(); @JvmField val i = Any(); @JvmField val j = Any()
    @JvmField val k = Any(); @JvmField val l = Any(); @JvmField val m = Any(); @JvmField val n = Any()
    @JvmField val o_3 = Any(); @JvmField val p = Any(); @JvmField val q = Any(); @JvmField val r = Any()
    @JvmField val s = Any(); @JvmField val t = Any(); @JvmField val u = Any(); @JvmField val v = Any()
}
