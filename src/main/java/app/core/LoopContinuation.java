/*
 * Coroutine continuation that stores the value it resumes with and hands itself back to the
 * owner's execute, which carries on from the state kept in these fields.
 */
package app.core;

public final class LoopContinuation extends ContinuationBase {
  public Object arg;
  public int labelBits;
  public final SuspendSource owner;
  public PendingState resultState;

  public LoopContinuation(SuspendSource source, ContinuationBase completion) {
    super(completion);
    this.owner = source;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.arg = obj;
    // Sets the sign bit of labelBits and leaves the lower bits as they were before re-entering
    // execute.
    this.labelBits |= Integer.MIN_VALUE;
    return this.owner.execute(this);
  }
}
