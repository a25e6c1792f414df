package app.core;

import kotlin.jvm.functions.Function0;

/** A no-argument action: Kotlin's Function0, as the raw lambda classes implement it. */
@SuppressWarnings("rawtypes")
public interface Action extends Function0 {
}
