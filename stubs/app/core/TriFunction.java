// Stand-in for the UI toolkit: Kotlin's Function3 under the name PlanCardContent implements.
package app.core;

import kotlin.jvm.functions.Function3;

/** A three-argument function (Kotlin's Function3), as the raw lambda classes implement it. */
@SuppressWarnings("rawtypes")
public interface TriFunction extends Function3 {
}
