// Stand-in for the UI toolkit (Compose ui.draw, minified name): b is drawWithCache; the stand-in
// draws nothing extra, so the modifier is returned as it is. Not the real library.
package androidx.compose.ui.draw

import app.core.ic0

object a {
    @JvmStatic fun b(modifier: ic0, block: Any?): ic0 = modifier
}
