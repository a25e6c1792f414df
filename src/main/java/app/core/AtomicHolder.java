/*
 * Pairs a reference that starts as null with a coroutine Mutex that starts unlocked. Each instance
 * gets its own pair.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicHolder {

  public final AtomicReference<Object> reference = new AtomicReference<>(null);
  public final kotlinx.coroutines.sync.Mutex state = kotlinx.coroutines.sync.MutexKt.Mutex(false);
}
