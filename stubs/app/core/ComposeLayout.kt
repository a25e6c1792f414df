// Stand-in for the UI toolkit (Compose layout: modifiers, alignments, arrangements and measure
// policies), applied plainly to Android views. Not the real layout system.
package app.core

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

/** What a modifier element asks of a view. */
sealed class ModElement {
    class Padding(val start: Float, val top: Float, val end: Float, val bottom: Float) : ModElement()
    class Width(val dp: Float, val fill: Boolean, val max: Boolean = false) : ModElement()
    class Height(val dp: Float, val fill: Boolean) : ModElement()
    class Background(val color: Long, val shape: UiShape?) : ModElement()
    class Border(val width: Float, val color: Long, val shape: UiShape?) : ModElement()
    class Clip(val shape: UiShape?) : ModElement()
    class Click(val onClick: Function0<*>) : ModElement()
    class Weight(val weight: Float) : ModElement()
    class Align(val alignment: Any?) : ModElement()
    class Scroll(val state: Any?) : ModElement()
}

interface Modifier
/** A modifier: a chain of elements, applied in order. */
open class UiModifier(@JvmField val elements: List<ModElement>) : Modifier {
    fun then(other: Modifier): UiModifier = UiModifier(elements + (other as UiModifier).elements)
    fun with(element: ModElement) = UiModifier(elements + element)

    fun applyTo(view: View) {
        val density = view.resources.displayMetrics.density
        var padding = FloatArray(4)
        var background: ModElement.Background? = null
        var border: ModElement.Border? = null
        var clip: UiShape? = null
        // The order of elements is lost here: paddings are summed and only the last background,
        // border and clip survive, so a background always fills the whole view under its padding,
        // while Compose draws every background and puts a padding declared before a background
        // outside it.
        for (e in elements) when (e) {
            is ModElement.Padding -> { padding[0] += e.start; padding[1] += e.top; padding[2] += e.end; padding[3] += e.bottom }
            is ModElement.Background -> background = e
            is ModElement.Border -> border = e
            is ModElement.Clip -> clip = e.shape
            is ModElement.Click -> view.setOnClickListener { e.onClick.invoke() }
            else -> {}
        }
        view.setPadding((padding[0] * density).toInt(), (padding[1] * density).toInt(), (padding[2] * density).toInt(), (padding[3] * density).toInt())
        if (background != null || border != null) {
            val shape = clip ?: background?.shape ?: border?.shape
            view.background = GradientDrawable().apply {
                setColor(if (background != null) background.color.toInt() else 0)
                if (shape != null) {
                    if (shape.circle) this.shape = GradientDrawable.OVAL else cornerRadius = shape.cornerDp * density
                }
                if (border != null) setStroke((border.width * density).toInt().coerceAtLeast(1), border.color.toInt())
            }
        }
    }

    fun layoutParams(view: View, parent: View?, spacingDp: Float, parentPolicy: Any?): ViewGroup.LayoutParams {
        val density = view.resources.displayMetrics.density
        // A spacer (a plain view) has no content: an unset side is 0, not the space it is offered.
        val unset = if (view.javaClass == View::class.java) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        var width = unset
        var height = unset
        var weight = 0f
        var align: Any? = null
        // A Width with max set is dropped, so a maximum never limits the view, unlike Compose,
        // where a maximum width constrains measurement; Scroll elements are ignored in this pass
        // and in applyTo, so no scrolling is added.
        for (e in elements) when (e) {
            is ModElement.Width -> if (!e.max) width = if (e.fill) ViewGroup.LayoutParams.MATCH_PARENT else (e.dp * density).toInt()
            is ModElement.Height -> height = if (e.fill) ViewGroup.LayoutParams.MATCH_PARENT else (e.dp * density).toInt()
            is ModElement.Weight -> weight = e.weight
            is ModElement.Align -> align = e.alignment
            else -> {}
        }
        val first = (parent as? ViewGroup)?.indexOfChild(view) == 0
        val gap = if (first) 0 else (spacingDp * density).toInt()
        return when (parent) {
            is LinearLayout -> LinearLayout.LayoutParams(if (weight > 0 && parent.orientation == LinearLayout.HORIZONTAL) 0 else width,
                if (weight > 0 && parent.orientation == LinearLayout.VERTICAL) 0 else height, weight).apply {
                if (parent.orientation == LinearLayout.VERTICAL) topMargin = gap else leftMargin = gap
                if (align != null) gravity = Alignments.gravity(align)
            }
            is FrameLayout -> FrameLayout.LayoutParams(width, height,
                Alignments.gravity(align ?: (parentPolicy as? BoxPolicy)?.alignment))
            else -> ViewGroup.LayoutParams(width, height)
        }
    }
}

/** The empty modifier. */
object BaseModifier : UiModifier(emptyList()) {
    @JvmField val instance: BaseModifier = this
}

/** The names of Compose's alignments; a bias from -1 (start/top) to 1 (end/bottom). */
interface Alignment
interface BoxAlignment : Alignment
interface HorizontalAlign : Alignment
interface VerticalAlign : Alignment

class AlignmentBias(@JvmField val horizontal: Float, @JvmField val vertical: Float) : BoxAlignment
open class HorizontalBias(@JvmField val bias: Float) : HorizontalAlign
open class VerticalBias(@JvmField val bias: Float) : VerticalAlign

object Alignments {
    private fun h(bias: Float) = if (bias < 0) Gravity.START else if (bias > 0) Gravity.END else Gravity.CENTER_HORIZONTAL
    private fun v(bias: Float) = if (bias < 0) Gravity.TOP else if (bias > 0) Gravity.BOTTOM else Gravity.CENTER_VERTICAL

    @JvmStatic fun gravity(alignment: Any?): Int = when (alignment) {
        is AlignmentBias -> h(alignment.horizontal) or v(alignment.vertical)
        is HorizontalBias -> h(alignment.bias)
        is VerticalBias -> v(alignment.bias)
        else -> Gravity.START or Gravity.TOP
    }
}

/** Arrangements: where children go along the main axis, and the space between them in dp. */
interface RowArrangement : Alignment

open class ArrangementSpec(name: String, @JvmField val spacing: Float, @JvmField val center: Boolean) : MarkerObject(name), RowArrangement

class SpacedArrangement(spacing: Float) : ArrangementSpec("spacedBy", spacing, false)

object Arrangements {
    @JvmField val TOP = ArrangementSpec("Top", 0f, false)
    @JvmField val START = ArrangementSpec("Start", 0f, false)
    @JvmField val CENTERED = ArrangementSpec("Center", 0f, true)
    @JvmField val vertical: Alignment = TOP
    @JvmField val horizontal: Alignment = START
}

/** Measure policies: the kind of layout a node is. */
interface MeasurePolicy
interface LayoutPolicy : MeasurePolicy

class ColumnPolicy(@JvmField val arrangement: Any?, @JvmField val alignment: Any?) : LayoutPolicy {
    @JvmField val spacing = (arrangement as? ArrangementSpec)?.spacing ?: 0f
    fun gravity() = Alignments.gravity(alignment) or (if ((arrangement as? ArrangementSpec)?.center == true) Gravity.CENTER_VERTICAL else 0)
}

class RowPolicy(@JvmField val arrangement: Any?, @JvmField val alignment: Any?) : LayoutPolicy {
    @JvmField val spacing = (arrangement as? ArrangementSpec)?.spacing ?: 0f
    fun gravity() = Alignments.gravity(alignment) or (if ((arrangement as? ArrangementSpec)?.center == true) Gravity.CENTER_HORIZONTAL else 0)
}

class BoxPolicy(@JvmField val alignment: Any?) : LayoutPolicy

object EmptyLayoutPolicy : LayoutPolicy

object Columns {
    @JvmStatic fun columnMeasurePolicy(arrangement: Any?, alignment: Any?, composer: UiComposer): LayoutPolicy = ColumnPolicy(arrangement, alignment)
}

object Rows {
    @JvmStatic fun rowMeasurePolicy(arrangement: Any?, alignment: Any?, composer: UiComposer): LayoutPolicy = RowPolicy(arrangement, alignment)
}

object BoxPolicies {
    /**
     * propagateMinConstraints is ignored here, while Compose's box policy uses it to pass the
     * incoming minimum constraints on to its children.
     */
    @JvmStatic fun rememberBoxMeasurePolicy(alignment: Any?, propagateMinConstraints: Boolean, composer: UiComposer): LayoutPolicy = BoxPolicy(alignment)
}

/** The receivers of a panel's column and a button's row. */
open class ColumnScope
open class RowScope
