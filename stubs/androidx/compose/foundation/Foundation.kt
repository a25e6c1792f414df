// Stand-in for the UI toolkit (Compose foundation): the background and clickable modifiers. Not the real library.
package androidx.compose.foundation

import app.core.ModElement
import app.core.Modifier
import app.core.UiModifier
import app.core.SolidBrush
import app.core.UiShape

object BackgroundKt {
    @JvmStatic fun background(m: Modifier, color: Long, shape: UiShape?) = (m as UiModifier).with(ModElement.Background(color, shape))
}

object ClickableKt {
    @JvmStatic fun clickable(m: Modifier, onClick: Function0<*>) = (m as UiModifier).with(ModElement.Click(onClick))
}

class BorderModifierNodeElement(width: Float, brush: SolidBrush, shape: UiShape?) : UiModifier(listOf(ModElement.Border(width, brush.color, shape)))
