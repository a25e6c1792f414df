/*
 * Wraps one delegate whose type depends on the constructor used: an x8, an mw around a qj0 or r2,
 * a qu, or a LinkedHashMap. The o8 methods and a() cast the delegate to mw, and get casts it to
 * qu. Each method therefore works only for the matching constructor and throws ClassCastException
 * for the others.
 */
package app.core;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import app.core.g81;
import app.core.mw;
import app.core.n8;
import app.core.o8;
import app.core.qj0;
import app.core.qu;
import app.core.r2;
import app.core.sm;
import app.core.t91;
import app.core.x8;

public final class StoreAdapter implements o8, g81 {
    public final Object delegate;

    public StoreAdapter(StoreAdapter owner, t91 store, sm defaultCreationExtras) {
        Intrinsics.checkNotNullParameter(defaultCreationExtras, "defaultCreationExtras");
        this.delegate = new x8(owner, store, defaultCreationExtras);
    }

    public StoreAdapter(float x, float y, n8 vector) {
        // A non-null vector gives qj0(x, y, vector), otherwise r2(x, y). Either is wrapped in mw
        // with the argument 2.
        this.delegate = new mw(2, vector != null ? new qj0(x, y, vector) : new r2(x, y));
    }

    public StoreAdapter(qu lookahead) {
        this.delegate = lookahead;
    }

    public StoreAdapter() {
        this.delegate = new LinkedHashMap();
    }

    /**
     * The four o8 methods forward their arguments unchanged to the mw delegate.
     */
    @Override
    public n8 c(long bounds, n8 value, n8 delegate, n8 mw) { return ((mw) this.delegate).c(bounds, value, delegate, mw); }
    @Override
    public n8 d(long bounds, n8 value, n8 delegate, n8 mw) { return ((mw) this.delegate).d(bounds, value, delegate, mw); }
    @Override
    public long f(n8 point, n8 value, n8 delegate) { return ((mw) this.delegate).f(point, value, delegate); }
    @Override
    public n8 g(n8 point, n8 value, n8 delegate) { return ((mw) this.delegate).g(point, value, delegate); }

    /**
     * The index is ignored: the delegate itself is returned.
     */
    @Override
    public qu get(int index) { return (qu) delegate; }

    @Override
    public boolean a() {
        ((mw) this.delegate).getClass();
        // The cast above fails unless the delegate is an mw, and the result is false in every
        // case.
        return false;
    }
}
