/*
 * Answers inset queries by converting the requested type mask to its platform form, reading the
 * wrapped platform WindowInsets, and converting any Insets result back to the compat type.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedWindowInsets extends InsetsImplBase {
  /**
   * Wraps the platform WindowInsets.CONSUMED constant, which exists from API 30, so callers can
   * reuse one consumed value.
   */
  public static final WindowInsetsCompat CONSUMED_INSETS = WindowInsetsCompat.b(null, WindowInsets.CONSUMED);

  public ConsumedWindowInsets(WindowInsetsCompat windowInsetsCompat, WindowInsets windowInsets) {
    super(windowInsetsCompat, windowInsets);
  }

  @Override
  public final void applyRootView(View view) {
  }

  @Override
  public Insets getInsets(int i) {
    return Insets.toCompatInsets(this.platformInsets.getInsets(InsetsTypes.toPlatformType(i)));
  }

  @Override
  public Insets getInsetsIgnoringVisibility(int i) {
    return Insets.toCompatInsets(this.platformInsets.getInsetsIgnoringVisibility(InsetsTypes.toPlatformType(i)));
  }

  @Override
  public boolean isVisible(int i) {
    return this.platformInsets.isVisible(InsetsTypes.toPlatformType(i));
  }
}
