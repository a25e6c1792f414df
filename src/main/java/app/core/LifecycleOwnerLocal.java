/*
 * Resolves the lifecycle-owner composition local once, when the class loads. It reflectively loads
 * Compose UI's AndroidCompositionLocals_androidKt and calls getLocalLifecycleOwner. Its result is
 * kept when it is a co0 and the getter carries no ro annotation. In any other case, including any
 * reflection failure, a new rz0 built from gk.v is used.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Result;
import kotlin.ResultKt;
import app.core.co0;
import app.core.gk;
import app.core.ro;
import app.core.rz0;

public abstract class LifecycleOwnerLocal {
    public static final co0 localLifecycleOwner;

    static {
        Object result;
        try {
            ClassLoader classLoader = LifecycleOwner.class.getClassLoader();
            Intrinsics.checkNotNull(classLoader);
            Class<?> androidCompositionLocalsAndroidktClass =
                    classLoader.loadClass("androidx.compose.ui.platform.AndroidCompositionLocals_androidKt");
            Method method = androidCompositionLocalsAndroidktClass.getMethod("getLocalLifecycleOwner");
            Annotation[] annotations = method.getAnnotations();
            int length = annotations.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    // If the getter carries any ro annotation, the result is null without the
                    // getter being invoked, which leads to the fallback.
                    if (annotations[i] instanceof ro) {
                        result = null;
                        break;
                    }
                    i++;
                } else {
                    Object result2 = method.invoke(null);
                    result = result2 instanceof co0 ? result2 : null;
                    break;
                }
            }
        } catch (Throwable error) {
            // Any failure in loading, lookup or invocation becomes a Result.Failure, which the
            // next step treats as null.
            result = ResultKt.createFailure(error);
        }
        co0 resolved = (co0) (result instanceof Result.Failure ? null : result);
        if (resolved == null) {
            gk defaultFactory = gk.v;
            resolved = new rz0(defaultFactory);
        }
        localLifecycleOwner = resolved;
    }
}
