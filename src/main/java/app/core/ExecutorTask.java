/*
 * Runnable whose three Object fields mean different things depending on type, and run casts them
 * to match. Type 0 refreshes the blocklist, posts a count update to a Handler, and then starts the
 * app tasks. Any other type loads the emoji font provider using the given thread pool. On failure
 * it reports the throwable to the init callback and shuts the pool down. Passing objects that do
 * not fit the type causes a ClassCastException in run.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ThreadPoolExecutor;
import kotlin.ResultKt;

public final class ExecutorTask implements Runnable {
  public final int type;
  /**
   * Handler when type is 0, otherwise the holder that carries the Context.
   */
  public final Object mainHandler;
  public final Object appContext;
  public final Object builtinCountDelegate;

  public ExecutorTask(Object emojiHolder, Object callback, Object executor, int type) {
    this.type = type;
    this.mainHandler = emojiHolder;
    this.appContext = callback;
    this.builtinCountDelegate = executor;
  }

  @Override
  public final void run() {
    switch (this.type) {
      case 0: {
        Handler mainHandler = (Handler) this.mainHandler;
        Context context = (Context) this.appContext;
        CountState builtinCount = (CountState) this.builtinCountDelegate;
        try {
          // A failed refresh is caught here, so the count update and AppTasks.start below still
          // run.
          BlocklistManager.INSTANCE.refresh(context, true);
        } catch (Throwable ex) {
          ResultKt.createFailure(ex);
        }
        // CountUpdateTask runs on the handler's thread, after the refresh call has returned.
        mainHandler.post(new CountUpdateTask(builtinCount, 0));
        AppTasks.start(context);
        return;
      }
      default: {
        ContextHolder emojiHolder = (ContextHolder) this.mainHandler;
        ServerNameList emojiCompatInitCallback = (ServerNameList) this.appContext;
        ThreadPoolExecutor threadPool = (ThreadPoolExecutor) this.builtinCountDelegate;
        try {
          Context context = (Context) emojiHolder.context;
          FontProviderHelper fontProviderHelper = ByteUtils.loadFontProvider(context);
          // A missing provider is turned into an exception so that the catch below handles it like
          // any other failure.
          if (fontProviderHelper == null) {
            throw new RuntimeException("EmojiCompat font provider not available on this device.");
          }
          FontLoader config = fontProviderHelper.loader;
          Object lock = config.lock;
          // The executor is written under the loader's own lock, so code that reads it under the
          // same lock sees the pool.
          synchronized (lock) {
            config.executor = threadPool;
          }
          (fontProviderHelper.loader).load(new FontLoadCallback(emojiCompatInitCallback, threadPool));
        } catch (Throwable ex) {
          // On any failure, including a missing provider, the callback gets the throwable and then
          // the pool is shut down.
          emojiCompatInitCallback.onFailed(ex);
          threadPool.shutdown();
        }
        return;
      }
    }
  }
}
