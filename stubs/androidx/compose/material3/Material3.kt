// Stand-in for the UI toolkit (Compose material3): the colour scheme and typography the panels read,
// with only the slots they use. Not the real library.
package androidx.compose.material3

import app.core.FontWeights
import app.core.LayoutUpdaters
import app.core.Palette
import app.core.ProvidableLocal
import app.core.TextStyle

class ColorScheme(@JvmField val onSurfaceVariant: Long)

object ColorSchemeKt {
    @JvmField val LocalColorScheme = ProvidableLocal { ColorScheme(Palette.MUTED_TEXT) }
}

class Typography(@JvmField val titleLarge: TextStyle, @JvmField val bodyMedium: TextStyle, @JvmField val bodySmall: TextStyle)

object TypographyKt {
    @JvmField val LocalTypography = ProvidableLocal {
        Typography(TextStyle(LayoutUpdaters.sp(20), FontWeights.titleWeight), TextStyle(LayoutUpdaters.sp(14)), TextStyle(LayoutUpdaters.sp(13)))
    }
}
