package app.core;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.WeakHashMap;

import app.core.cc1;
import app.core.i5;

public final class InsetsHolders {

    public static final AndroidWindowInsets createInsets(int type, String name) {
        return new AndroidWindowInsets(type, name);
    }

    /**
     * type is ignored, and all four sides are always 0.
     */
    public static final ValueInsets createZeroInsets(int type, String name) {
        return new ValueInsets(new InsetsValues(0, 0, 0, 0), name);
    }

    public static WindowInsetsHolder rememberInsetsHolder(Composer composer) {
        composer.startReplaceableGroup(-1366542614);
        View view = (View) composer.consume(AndroidCompositionLocals_androidKt.LocalView);
        WeakHashMap insetsCache = WindowInsetsHolder.viewMap;
        WindowInsetsHolder holder;
        // Lookup and insert happen under the map's lock, so concurrent callers for the same View
        // share one WindowInsetsHolder. The WeakHashMap lets an entry go once its View is unreachable.
        synchronized (insetsCache) {
            Object obj = insetsCache.get(view);
            if (obj == null) {
                obj = new WindowInsetsHolder(view);
                insetsCache.put(view, obj);
            }
            holder = (WindowInsetsHolder) obj;
        }
        cc1.f(holder, new i5(holder, 28, view), composer);
        composer.end(false);
        return holder;
    }
}
