/*
 * Continuation bound to a Deferred that chooses which Throwable a cancellation reports, preferring
 * the Deferred's own failure cause over the waiting job's cancellation exception.
 */
package app.core;

import kotlin.coroutines.Continuation;

public final class AwaitContinuation extends AwaitBase {
    public final Deferred deferred;

    public AwaitContinuation(Continuation continuation, DeferredImpl deferredImpl) {
        super(1, continuation);
        this.deferred = deferredImpl;
    }

    @Override
    public final String getDebugName() {
        return "AwaitContinuation";
    }

    /**
     * A CompletionState with a non-null cause wins, then a Failure state's cause, and otherwise
     * job.getCancellationException().
     */
    @Override
    public final Throwable getCancellationCause(Deferred job) {
        Throwable cause;
        Object state = this.deferred.state();
        return ((state instanceof CompletionState) && (cause = ((CompletionState) state).getCause()) != null) ? cause : state instanceof Failure ? ((Failure) state).cause : job.getCancellationException();
    }
}
