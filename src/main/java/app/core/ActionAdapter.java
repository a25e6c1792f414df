/*
 * Wraps another Action and forwards each invoke to it, with the integer code given at construction
 * choosing what comes back. Codes 2, 4, 6 and 13 return the delegate's own result, code 11 clamps
 * it, and every other code, including unknown ones, returns Unit.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.ranges.RangesKt;

public final class ActionAdapter extends Lambda implements Action { public final Action delegate;
	
	public ActionAdapter(Action type, int count) { super(0); delegate = type; complexityScore = count; } public final int complexityScore;

	
	// Every variant calls the delegate; some hand back its result, the rest return Unit.
	@Override
	public final Object invoke() {
		switch (complexityScore) {
		case 0: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 1: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 2: 
			return delegate.invoke();
		case 3: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 4: 
			return delegate.invoke();
		case 5: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 6: 
			return delegate.invoke();
		case 7: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 8: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 9: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 10: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 11: 
			// The delegate must return a Number here or the cast throws ClassCastException; the
			// value is clamped to the float range from 0 to 1, so 1.7 becomes 1.0F and -0.2
			// becomes 0.0F.
			return RangesKt.coerceIn(((Number)delegate.invoke()).floatValue(), 0.0F, 1.0F);
		case 12: 
			delegate.invoke();
			return Unit.INSTANCE;
		case 13: 
			return delegate.invoke();
		default: 
			delegate.invoke();
			return Unit.INSTANCE;
		}
	}
}
