// Stand-in for the UI toolkit: Kotlin's function type under the name the copied lambda classes implement.
package app.core;

import kotlin.jvm.functions.Function1;

/** A one-argument action (Kotlin's Function1), as the raw lambda classes implement it. */
@SuppressWarnings("rawtypes")
public interface ParamAction extends Function1 {
}
