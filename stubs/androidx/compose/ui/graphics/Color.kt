// Stand-in for the UI toolkit (Compose ui.graphics): a colour as an ARGB int. Not the real library.
@file:JvmName("ColorKt")
package androidx.compose.ui.graphics

fun toArgb(color: Long): Int = color.toInt()
