// Stand-in for the UI toolkit: Kotlin's function type under the name the copied lambda classes implement.
package app.core;

import kotlin.jvm.functions.Function2;

/** A two-argument function (Kotlin's Function2), as the raw lambda classes implement it. */
@SuppressWarnings("rawtypes")
public interface BinaryFunction extends Function2 {
}
