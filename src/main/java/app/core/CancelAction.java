/*
 * Zero-argument action bound to a DialogListener: variant 0 calls onConfirm, any other variant
 * calls onCancel, and both return Unit.
 */
package app.core;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class CancelAction extends Lambda implements Action { public final int variant; public final DialogListener scope;
	
	public CancelAction(DialogListener listener, int id) { super(0); variant = id; scope = listener; }
	
	@Override
	public final Object invoke() {
		switch (variant) {
		case 0: 
			scope.onConfirm();
			return Unit.INSTANCE;
		default: 
			scope.onCancel();
			return Unit.INSTANCE;
		}
	}
}
