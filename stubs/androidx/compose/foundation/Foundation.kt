// Stand-in for the UI toolkit (Compose foundation, minified name): b background, e clickable. Not the real library.
package androidx.compose.foundation

import app.core.ModElement
import app.core.Modifier
import app.core.UiModifier
import app.core.SolidBrush
import app.core.UiShape

object a {
    @JvmStatic fun b(m: Modifier, color: Long, shape: UiShape?) = (m as UiModifier).with(ModElement.Background(color, shape))
    @JvmStatic fun e(m: Modifier, onClick: Function0<*>) = (m as UiModifier).with(ModElement.Click(onClick))
}

class BorderModifierNodeElement(width: Float, brush: SolidBrush, shape: UiShape?) : UiModifier(listOf(ModElement.Border(width, brush.color, shape)))
