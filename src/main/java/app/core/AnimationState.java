/*
 * Holds the state of one animation: the current value in an observable holder that compares values
 * by structural equality, a velocity vector, the last frame and finish times, and a running flag.
 * The short constructor fills in defaults and hands off to the full constructor. The full
 * constructor either passes a given velocity through d30.y or derives one from the initial value.
 * The type converter is also used by toString to turn the velocity back into a value.
 */
package app.core;

import app.core.a60;
import app.core.d30;
import app.core.f61;
import app.core.lj0;
import app.core.n8;
import app.core.yy0;

public final class AnimationState implements yy0 {
    public final f61 typeConverter;
    public final lj0 valueState;
    public n8 velocityVector;
    public long lastFrameTime;
    public long finishedTime;
    public boolean isRunning;

    public AnimationState(f61 typeConverter, Object initialValue, n8 velocityVector, int i) {
        // If bit 4 of i is set, the given velocity is dropped and the full constructor derives one
        // instead. Both timestamps start at Long.MIN_VALUE and isRunning starts false.
        this(typeConverter, initialValue, (i & 4) != 0 ? null : velocityVector, Long.MIN_VALUE, Long.MIN_VALUE, false);
    }

    @Override
    public final Object getValue() {
        return this.valueState.getValue();
    }

    @Override
    public final String toString() {
        return "AnimationState(value=" + this.valueState.getValue() + ", velocity=" + this.typeConverter.b.k(this.velocityVector) + ", isRunning=" + this.isRunning + ", lastFrameTimeNanos=" + this.lastFrameTime + ", finishedTimeNanos=" + this.finishedTime + ')';
    }

    public AnimationState(f61 typeConverter, Object initialValue, n8 initialVelocityVector, long lastFrameTimeNanos, long finishedTimeNanos, boolean isRunning) {
        this.typeConverter = typeConverter;
        this.valueState = a60.K(initialValue, LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
        n8 velocity;
        // A null velocity is built by the converter's a function from the initial value and then
        // has d() applied. A non-null velocity is passed through d30.y and not stored as given.
        if (initialVelocityVector != null) {
            velocity = d30.y(initialVelocityVector);
        } else {
            velocity = (n8) typeConverter.a.k(initialValue);
            velocity.d();
        }
        this.velocityVector = velocity;
        this.lastFrameTime = lastFrameTimeNanos;
        this.finishedTime = finishedTimeNanos;
        this.isRunning = isRunning;
    }
}
