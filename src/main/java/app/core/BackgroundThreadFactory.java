package app.core;

import java.util.concurrent.ThreadFactory;

/** Daemon threads for background work; kind 0 names them for the DNS workers, kind 1 for blocklist refreshes. */
public final class BackgroundThreadFactory implements ThreadFactory {
  public final int kind;
  private int count;

  public BackgroundThreadFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public synchronized Thread newThread(Runnable runnable) {
    Thread thread = new Thread(runnable, (kind == 0 ? "dns-worker-" : "blocklist-") + (++count));
    thread.setDaemon(true);
    return thread;
  }
}
