// Stand-in for the UI toolkit (Compose pointer input element): holds its keys and block. Not the real library.
package androidx.compose.ui.input.pointer

import app.core.UiModifier

class SuspendPointerInputElement(val key1: Any?, val key2: Any?, val block: Any?, mask: Int) : UiModifier(emptyList())
