// Stand-in for the UI toolkit (Compose foundation layout, under the minified names the code uses):
// size and padding modifiers, the box scope and FillElement. Not the real library.
package androidx.compose.foundation.layout

import app.core.ModElement
import app.core.Modifier
import app.core.UiModifier

/** fillMaxWidth / fillMaxSize. */
class FillElement(elements: List<ModElement>) : UiModifier(elements)

/** SizeKt: a fillMaxWidth, c fillMaxSize, b height, i width, f size, j widthIn(max). */
object c {
    @JvmField val a = FillElement(listOf(ModElement.Width(0f, true)))
    @JvmField val c = FillElement(listOf(ModElement.Width(0f, true), ModElement.Height(0f, true)))
    @JvmStatic fun b(m: Modifier, height: Float) = (m as UiModifier).with(ModElement.Height(height, false))
    @JvmStatic fun i(m: Modifier, width: Float) = (m as UiModifier).with(ModElement.Width(width, false))
    @JvmStatic fun f(m: Modifier, size: Float) = (m as UiModifier).with(ModElement.Width(size, false)).with(ModElement.Height(size, false))
    @JvmStatic fun j(m: Modifier, max: Float) = (m as UiModifier).with(ModElement.Width(max, false, true))
}

/** PaddingKt: e all sides, f horizontal and vertical, g the same with defaults, i each side with defaults. */
object b {
    @JvmStatic fun e(m: Modifier, all: Float) = (m as UiModifier).with(ModElement.Padding(all, all, all, all))
    @JvmStatic fun f(m: Modifier, horizontal: Float, vertical: Float) = (m as UiModifier).with(ModElement.Padding(horizontal, vertical, horizontal, vertical))
    @JvmStatic fun g(m: Modifier, horizontal: Float, vertical: Float, mask: Int): UiModifier =
        f(m, if (mask and 1 != 0) 0f else horizontal, if (mask and 2 != 0) 0f else vertical)
    @JvmStatic fun i(m: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): UiModifier =
        (m as UiModifier).with(ModElement.Padding(if (mask and 1 != 0) 0f else start, if (mask and 2 != 0) 0f else top,
            if (mask and 4 != 0) 0f else end, if (mask and 8 != 0) 0f else bottom))
}

/** BoxScopeInstance: a(modifier, alignment) places a child in its box. */
class a {
    fun a(m: Modifier, alignment: Any?): UiModifier = (m as UiModifier).with(ModElement.Align(alignment))

    companion object {
        @JvmField val a = a()
    }
}
