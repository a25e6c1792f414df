package app.core;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.WeakHashMap;

import app.core.c10;
import app.core.cc1;
import app.core.i5;
import app.core.jb1;
import app.core.v7;
import app.core.x71;

public final class InsetsHolders {

    public static final v7 createInsets(int i, String str) {
        return new v7(i, str);
    }

    /**
     * i is ignored, and all four sides are always 0.
     */
    public static final x71 createZeroInsets(int i, String str) {
        return new x71(new c10(0, 0, 0, 0), str);
    }

    public static jb1 rememberInsetsHolder(Composer composer) {
        composer.startReplaceableGroup(-1366542614);
        View view = (View) composer.consume(AndroidCompositionLocals_androidKt.f);
        WeakHashMap insetsCache = jb1.u;
        jb1 holder;
        // Lookup and insert happen under the map's lock, so concurrent callers for the same View
        // share one jb1. The WeakHashMap lets an entry go once its View is unreachable.
        synchronized (insetsCache) {
            Object obj = insetsCache.get(view);
            if (obj == null) {
                obj = new jb1(view);
                insetsCache.put(view, obj);
            }
            holder = (jb1) obj;
        }
        cc1.f(holder, new i5(holder, 28, view), composer);
        composer.end(false);
        return holder;
    }
}
