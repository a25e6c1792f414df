/*
 * Pulls the Throwable out of a boxed Result. A Failure yields its exception; anything else, such
 * as a boxed success value, yields null.
 */
package app.core;

import kotlin.Result;

/** kotlin.Result's exceptionOrNull for a value that runCatching boxed. */
public final class ResultUtils {
    private ResultUtils() {
    }

    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
