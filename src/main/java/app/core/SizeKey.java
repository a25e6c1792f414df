/*
 * Hash key pairing a Float weight with a StyleSpec; two keys are equal when both their weights and
 * their styles are equal.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class SizeKey {
    public final Float weight;
    public StyleSpec style;

    public SizeKey(Float weight, StyleSpec style) {
        this.weight = weight;
        this.style = style;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof SizeKey) {
            SizeKey other2 = (SizeKey) other;
            if (other2.weight.equals(this.weight) && Intrinsics.areEqual(other2.style, this.style)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // weight and style must be non-null here; a style hash of 2 and a weight hash of 7 give 2
        // + 7 * 31 = 219.
        return this.style.hashCode() + (this.weight.hashCode() * 31);
    }
}
