/*
 * Static pass-throughs returning a ViewConfiguration's scaled horizontal and vertical scroll
 * factors.
 */
package app.core;

import android.view.ViewConfiguration;

public abstract class ScrollFactors {
    public static float horizontal(ViewConfiguration configuration) {
        return configuration.getScaledHorizontalScrollFactor();
    }

    public static float vertical(ViewConfiguration configuration) {
        return configuration.getScaledVerticalScrollFactor();
    }
}
