/*
 * Drives a window-insets animation one frame at a time. Each update feeds the animator's fraction
 * to the controller's animator and reads back the fraction used for blending. A fresh insets
 * builder is seeded from startInsets. Every type bit selected by typeMask is blended from its
 * start value toward endInsets, and every other bit is copied from the start. The built insets are
 * then dispatched to the view through la1.f.
 */
package app.core;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import java.util.Collections;

import app.core.ab1;
import app.core.db1;
import app.core.la1;
import app.core.oa1;
import app.core.pa1;
import app.core.ra1;
import app.core.sa1;
import app.core.ta1;
import app.core.ua1;
import app.core.y00;

public final class InsetsAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final pa1 animationController;
    public final db1 startInsets;
    public final db1 endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationListener(pa1 animationController, db1 startInsets, db1 endInsets, int typeMask, View view) {
        this.animationController = animationController;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float interpolatedFraction = valueAnimator.getAnimatedFraction();
        pa1 controller = this.animationController;
        oa1 animator = controller.a;
        // The controller's animator must get the raw fraction first, because b() on the next line
        // returns the value used for blending.
        animator.c(interpolatedFraction);
        float insetFraction = animator.b();
        db1 previousInsets = this.startInsets;
        ab1 insetsHolder = previousInsets.a;
        PathInterpolator interpolator = la1.d;

        ua1 platformImpl;
        // The builder is picked by platform level: ta1 from API 30, sa1 on API 29 and ra1 below.
        // Each starts as a copy of startInsets' contents.
        if (Build.VERSION.SDK_INT >= 30) {
            platformImpl = new ta1(previousInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            platformImpl = new sa1(previousInsets);
        } else {
            platformImpl = new ra1(previousInsets);
        }

        // Walks the nine type bits 1, 2, 4 … 256. Unselected bits keep their start insets
        // unchanged.
        for (int bit = 1; bit <= 256; bit <<= 1) {
            if ((this.typeMask & bit) == 0) {
                platformImpl.c(bit, insetsHolder.f(bit));
            } else {
                y00 startInsetsSet = insetsHolder.f(bit);
                y00 endInsetsSet = this.endInsets.a.f(bit);
                int startLeft = startInsetsSet.a;
                int startBottom = startInsetsSet.d;
                int startRight = startInsetsSet.c;
                int startTop = startInsetsSet.b;
                // Each side moves from start toward end. For example, start left 100, end left 20
                // and fraction 0.25 give remainingFraction 0.75. Then (80 × 0.75) + 0.5 = 60.5
                // truncates to 60, so newLeft is 100 − 60 = 40. Fraction 0 keeps 100 and fraction
                // 1 gives 20.
                float remainingFraction = 1.0f - insetFraction;
                int animatedLeft = (int) ((((float) (startLeft - endInsetsSet.a)) * remainingFraction) + 0.5d);
                int animatedTop = (int) ((((float) (startTop - endInsetsSet.b)) * remainingFraction) + 0.5d);
                int animatedRight = (int) ((((float) (startRight - endInsetsSet.c)) * remainingFraction) + 0.5d);
                int animatedBottom = (int) ((((float) (startBottom - endInsetsSet.d)) * remainingFraction) + 0.5d);
                // Clamping keeps every animated side at zero or more.
                int newLeft = Math.max(0, startLeft - animatedLeft);
                int newTop = Math.max(0, startTop - animatedTop);
                int newRight = Math.max(0, startRight - animatedRight);
                int newBottom = Math.max(0, startBottom - animatedBottom);
                y00 animatedSet = startInsetsSet;
                // Only build new insets when a side actually changed.
                if (newLeft != startLeft || newTop != startTop || newRight != startRight || newBottom != startBottom) {
                    animatedSet = y00.b(newLeft, newTop, newRight, newBottom);
                }
                platformImpl.c(bit, animatedSet);
            }
        }
        db1 finalInsets = platformImpl.b();

        Collections.singletonList(controller);
        la1.f(view, finalInsets);
    }
}
