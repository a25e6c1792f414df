/*
 * Immutable group of fifteen text styles, display, headline, title, body and label in large,
 * medium and small sizes. equals, hashCode and toString cover all fifteen. The constructor takes
 * only seven styles, and the other eight always come from TypographyDefaults.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Typography {
    public final TypeStyle bodyLarge;
    public final TypeStyle bodyMedium;
    public final TypeStyle bodySmall;
    public final TypeStyle displayLarge;
    public final TypeStyle displayMedium;
    public final TypeStyle displaySmall;
    public final TypeStyle headlineLarge;
    public final TypeStyle headlineMedium;
    public final TypeStyle headlineSmall;
    public final TypeStyle labelLarge;
    public final TypeStyle labelMedium;
    public final TypeStyle labelSmall;
    public final TypeStyle titleLarge;
    public final TypeStyle titleMedium;
    public final TypeStyle titleSmall;

    // Each bit of i set means "use the default" for the matching style argument.
    public Typography(TypeStyle textStyle, TypeStyle textStyle2, TypeStyle textStyle3, TypeStyle textStyle4, TypeStyle textStyle5, TypeStyle textStyle6, TypeStyle textStyle7, int i) {
        // Each bit matches a style's position among the fifteen: bit 0 for displayLarge, 4 for
        // headlineMedium, 6 and 7 for titleLarge and titleMedium, 10 and 11 for bodyMedium and
        // bodySmall, and 14 for labelSmall. Example: i = 1 | 16 replaces only displayLarge and
        // headlineMedium.
        if ((i & 1) != 0) {
            textStyle = TypographyDefaults.displayLarge;
        }
        // The positions with no parameter (bits 1 to 3, 5, 8, 9, 12 and 13) always take the
        // default, whatever the mask holds.
        TypeStyle textStyle8 = TypographyDefaults.displayMedium;
        TypeStyle textStyle9 = TypographyDefaults.displaySmall;
        TypeStyle textStyle10 = TypographyDefaults.headlineLarge;
        if ((i & 16) != 0) {
            textStyle2 = TypographyDefaults.headlineMedium;
        }
        TypeStyle textStyle11 = TypographyDefaults.headlineSmall;
        if ((i & 64) != 0) {
            textStyle3 = TypographyDefaults.titleLarge;
        }
        if ((i & 128) != 0) {
            textStyle4 = TypographyDefaults.titleMedium;
        }
        TypeStyle textStyle12 = TypographyDefaults.titleSmall;
        TypeStyle textStyle13 = TypographyDefaults.bodyLarge;
        if ((i & 1024) != 0) {
            textStyle5 = TypographyDefaults.bodyMedium;
        }
        if ((i & 2048) != 0) {
            textStyle6 = TypographyDefaults.bodySmall;
        }
        TypeStyle textStyle14 = TypographyDefaults.labelLarge;
        TypeStyle textStyle15 = TypographyDefaults.labelMedium;
        if ((i & 16384) != 0) {
            textStyle7 = TypographyDefaults.labelSmall;
        }
        // An argument whose bit is clear is stored exactly as passed.
        this.displayLarge = textStyle;
        this.displayMedium = textStyle8;
        this.displaySmall = textStyle9;
        this.headlineLarge = textStyle10;
        this.headlineMedium = textStyle2;
        this.headlineSmall = textStyle11;
        this.titleLarge = textStyle3;
        this.titleMedium = textStyle4;
        this.titleSmall = textStyle12;
        this.bodyLarge = textStyle13;
        this.bodyMedium = textStyle5;
        this.bodySmall = textStyle6;
        this.labelLarge = textStyle14;
        this.labelMedium = textStyle15;
        this.labelSmall = textStyle7;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Typography)) {
            return false;
        }
        Typography typography = (Typography) obj;
        // Compares all fifteen styles in declaration order with areEqual, which accepts nulls.
        return Intrinsics.areEqual(this.displayLarge, typography.displayLarge) && Intrinsics.areEqual(this.displayMedium, typography.displayMedium) && Intrinsics.areEqual(this.displaySmall, typography.displaySmall) && Intrinsics.areEqual(this.headlineLarge, typography.headlineLarge) && Intrinsics.areEqual(this.headlineMedium, typography.headlineMedium) && Intrinsics.areEqual(this.headlineSmall, typography.headlineSmall) && Intrinsics.areEqual(this.titleLarge, typography.titleLarge) && Intrinsics.areEqual(this.titleMedium, typography.titleMedium) && Intrinsics.areEqual(this.titleSmall, typography.titleSmall) && Intrinsics.areEqual(this.bodyLarge, typography.bodyLarge) && Intrinsics.areEqual(this.bodyMedium, typography.bodyMedium) && Intrinsics.areEqual(this.bodySmall, typography.bodySmall) && Intrinsics.areEqual(this.labelLarge, typography.labelLarge) && Intrinsics.areEqual(this.labelMedium, typography.labelMedium) && Intrinsics.areEqual(this.labelSmall, typography.labelSmall);
    }

    @Override
    public final int hashCode() {
        // Folds the styles with multiplier 31 from displayLarge through labelSmall, so instances
        // that are equal style by style hash alike.
        return this.labelSmall.hashCode() + ((this.labelMedium.hashCode() + ((this.labelLarge.hashCode() + ((this.bodySmall.hashCode() + ((this.bodyMedium.hashCode() + ((this.bodyLarge.hashCode() + ((this.titleSmall.hashCode() + ((this.titleMedium.hashCode() + ((this.titleLarge.hashCode() + ((this.headlineSmall.hashCode() + ((this.headlineMedium.hashCode() + ((this.headlineLarge.hashCode() + ((this.displaySmall.hashCode() + ((this.displayMedium.hashCode() + (this.displayLarge.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Lists every style in declaration order.
        return "Typography(displayLarge=" + this.displayLarge + ", displayMedium=" + this.displayMedium + ",displaySmall=" + this.displaySmall + ", headlineLarge=" + this.headlineLarge + ", headlineMedium=" + this.headlineMedium + ", headlineSmall=" + this.headlineSmall + ", titleLarge=" + this.titleLarge + ", titleMedium=" + this.titleMedium + ", titleSmall=" + this.titleSmall + ", bodyLarge=" + this.bodyLarge + ", bodyMedium=" + this.bodyMedium + ", bodySmall=" + this.bodySmall + ", labelLarge=" + this.labelLarge + ", labelMedium=" + this.labelMedium + ", labelSmall=" + this.labelSmall + ')';
    }
}
