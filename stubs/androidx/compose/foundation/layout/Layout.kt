// Stand-in for the UI toolkit (Compose foundation layout): size and padding modifiers, the box
// scope and FillElement. Not the real library.
package androidx.compose.foundation.layout

import app.core.ModElement
import app.core.Modifier
import app.core.UiModifier

/** fillMaxWidth / fillMaxSize. */
class FillElement(elements: List<ModElement>) : UiModifier(elements)

object SizeKt {
    @JvmField val FillWholeMaxWidth = FillElement(listOf(ModElement.Width(0f, true)))
    @JvmField val FillWholeMaxSize = FillElement(listOf(ModElement.Width(0f, true), ModElement.Height(0f, true)))
    @JvmStatic fun height(m: Modifier, height: Float) = (m as UiModifier).with(ModElement.Height(height, false))
    @JvmStatic fun width(m: Modifier, width: Float) = (m as UiModifier).with(ModElement.Width(width, false))
    @JvmStatic fun size(m: Modifier, size: Float) = (m as UiModifier).with(ModElement.Width(size, false)).with(ModElement.Height(size, false))
    @JvmStatic fun widthIn(m: Modifier, max: Float) = (m as UiModifier).with(ModElement.Width(max, false, true))
}

/** All sides; horizontal and vertical; the same with defaults; each side with defaults. */
object PaddingKt {
    @JvmStatic fun padding(m: Modifier, all: Float) = (m as UiModifier).with(ModElement.Padding(all, all, all, all))
    @JvmStatic fun padding(m: Modifier, horizontal: Float, vertical: Float) = (m as UiModifier).with(ModElement.Padding(horizontal, vertical, horizontal, vertical))
    @JvmStatic fun padding(m: Modifier, horizontal: Float, vertical: Float, mask: Int): UiModifier =
        padding(m, if (mask and 1 != 0) 0f else horizontal, if (mask and 2 != 0) 0f else vertical)
    @JvmStatic fun padding(m: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): UiModifier =
        (m as UiModifier).with(ModElement.Padding(if (mask and 1 != 0) 0f else start, if (mask and 2 != 0) 0f else top,
            if (mask and 4 != 0) 0f else end, if (mask and 8 != 0) 0f else bottom))
}

/** align(modifier, alignment) places a child in its box. */
object BoxScopeInstance {
    fun align(m: Modifier, alignment: Any?): UiModifier = (m as UiModifier).with(ModElement.Align(alignment))
}
