/*
 * TextPaint that remembers its last brush, shadow and text decoration. Each setter changes the
 * platform paint only when the new value is non-null and differs from the remembered one. Fill,
 * stroke and brush settings go through a j6 delegate built around this paint. The shadow layer and
 * the decoration flags are set on this paint directly.
 */
package app.core;

import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.jvm.internal.Intrinsics;

import app.core.ah;
import app.core.au;
import app.core.aw0;
import app.core.g50;
import app.core.gy0;
import app.core.i01;
import app.core.j6;
import app.core.k21;
import app.core.qr;
import app.core.rd;
import app.core.rf0;
import app.core.sw0;
import app.core.yv0;
import kotlin.ranges.RangesKt;
import androidx.compose.ui.graphics.ColorKt;

public final class StylePaint extends TextPaint {
    public qr brush;
    public final j6 paintDelegate;
    public k21 textDecoration;
    public aw0 shadow;

    public StylePaint(float density) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The decoration and shadow start at k21.b and aw0.d, so
        // setting those same values first does nothing.
        super(1);
        this.density = density;
        this.paintDelegate = new j6(this);
        this.textDecoration = k21.b;
        this.shadow = aw0.d;
    }

    /**
     * A NaN alpha keeps the paint's current alpha, rescaled from 0–255 to 0–1 (128 gives about
     * 0.502). Any other alpha is coerced into 0 to 1. Only a null src reaches
     * paint.o(null); any other src that matches neither branch leaves the paint unchanged.
     */
    public final void applyBrush(rd src, long size, float alpha) {
        boolean isDrawableBrush;
        // A gy0 counts only when its a is not ah.g. A yv0 counts only when size is not sw0.c.
        if ((src instanceof gy0) && ((gy0) src).a != ah.g) {
            isDrawableBrush = true;
        } else if ((src instanceof yv0) && size != sw0.c) {
            isDrawableBrush = true;
        } else {
            isDrawableBrush = false;
        }
        j6 paint = this.paintDelegate;
        if (isDrawableBrush) {
            src.a(Float.isNaN(alpha) ? ((Paint) paint.f).getAlpha() / 255.0f : RangesKt.coerceIn(alpha, 0.0f, 1.0f), size, paint);
        } else if (src == null) {
            paint.o(null);
        }
    }

    public final void setBrush(qr brush) {
        if (brush != null && !Intrinsics.areEqual(this.brush, brush)) {
            this.brush = brush;
            boolean equals = brush.equals(au.a);
            j6 paint = this.paintDelegate;
            if (equals) {
                // au.a selects style 0. An i01 selects style 1, copies its four stroke fields and
                // clears any path effect. Any other non-null brush is remembered but leaves the
                // paint unchanged.
                paint.s(0);
            } else if (brush instanceof i01) {
                paint.s(1);
                i01 stroke = (i01) brush;
                paint.r(stroke.a);
                ((Paint) paint.f).setStrokeMiter(stroke.b);
                paint.q(stroke.d);
                paint.p(stroke.c);
                ((Paint) paint.f).setPathEffect(null);
            }
        }
    }

    public final void setShadow(aw0 shadow) {
        if (shadow != null && !Intrinsics.areEqual(this.shadow, shadow)) {
            this.shadow = shadow;
            if (shadow.equals(aw0.d)) {
                clearShadowLayer();
            } else {
                aw0 current = this.shadow;
                // Android removes the shadow layer when the radius is 0, so a zero blur is passed
                // as Float.MIN_VALUE to keep the shadow. The offsets come from rf0.d and rf0.e
                // applied to b.
                setShadowLayer(current.c == 0.0f ? Float.MIN_VALUE : current.c, rf0.d(current.b), rf0.e(this.shadow.b), ColorKt.toArgb(this.shadow.a));
            }
        }
    }

    public final void setTextDecoration(k21 textDecoration) {
        if (textDecoration != null && !Intrinsics.areEqual(this.textDecoration, textDecoration)) {
            this.textDecoration = textDecoration;
            // Bit 1 sets underline and bit 2 sets strike-through. For example, a = 3 sets both,
            // and a = 2 sets only strike-through.
            int i = textDecoration.a;
            setUnderlineText((i | 1) == i);
            int underline = this.textDecoration.a;
            setStrikeThruText((underline | 2) == underline);
        }
    }
}
