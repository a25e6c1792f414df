package app.core;

import kotlin.jvm.internal.Lambda;

/** Kotlin's Lambda under the name ActionLauncher extends. */
@SuppressWarnings("rawtypes")
public abstract class FunctionBase extends Lambda {
    protected FunctionBase(int arity) {
        super(arity);
    }
}
