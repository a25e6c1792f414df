/*
 * RippleDrawable whose mask layer exists only when bounded. An unbounded instance reports itself
 * as projected only while super.getDirtyBounds runs.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import java.lang.reflect.Method;

import app.core.ah;

public final class ProjectedRippleDrawable extends RippleDrawable {
    public static Method cachedMethod;
    public static boolean methodLookupDone;
    public final boolean bounded;
    public Integer rippleColor;
    public ah rippleState;
    public boolean projected;

    public ProjectedRippleDrawable(boolean bounded) {
        // The color and mask passed to the superclass are fixed. The mask is present only for
        // bounded ripples.
        super(ColorStateList.valueOf(-16777216), null, bounded ? new ColorDrawable(-1) : null);
        this.bounded = bounded;
    }

    @Override
    public final Rect getDirtyBounds() {
        // For unbounded ripples, projected is true only during the super call, so isProjected is
        // true while the bounds are computed. It is reset afterwards so isProjected returns false
        // at all other times.
        if (!this.bounded) {
            this.projected = true;
        }
        Rect dirtyBounds = super.getDirtyBounds();
        this.projected = false;
        return dirtyBounds;
    }

    @Override
    public final boolean isProjected() {
        return this.projected;
    }
}
