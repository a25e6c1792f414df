// Stand-in for the UI toolkit (Compose ui.draw): drawWithCache; the stand-in draws nothing extra,
// so the modifier is returned as it is. Not the real library.
package androidx.compose.ui.draw

import app.core.UiModifier

object DrawModifierKt {
    @JvmStatic fun drawWithCache(modifier: UiModifier, block: Any?): UiModifier = modifier
}
