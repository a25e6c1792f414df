// Stand-in for the UI toolkit (Compose ui.unit): constraints offset by a horizontal and a vertical
// amount; the stand-in measures nothing, so they come back as they are. Not the real library.
package androidx.compose.ui.unit

fun offset(constraints: Long, horizontal: Int, vertical: Int): Long = constraints
