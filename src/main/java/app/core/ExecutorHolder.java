/*
 * Holder whose lock depends on the mode. Mode 1 gets a plain Object and creates a four-thread pool
 * with PoolThreadFactory. Any other mode uses a nested mode-1 holder as its lock.
 */
package app.core;

import java.util.concurrent.Executors;

public final class ExecutorHolder extends ErrorLog {
  /**
   * volatile makes a write to instance visible to other threads without extra locking.
   */
  public static volatile ExecutorHolder instance;
  public final Object lock;

  public ExecutorHolder(int mode) {
    super();
    switch (mode) {
      case 1:
        this.lock = new Object();
        Executors.newFixedThreadPool(4, new PoolThreadFactory());
        return;
      default:
        // The default holder wraps an inner holder of mode 1
        this.lock = new ExecutorHolder(1);
        return;
    }
  }
}
