/*
 * Sets a Paint's blend mode from an integer code converted by ServerNameList.toBlendMode, through
 * one shared instance.
 */
package app.core;

import android.graphics.Paint;

public final class BlendModeApplier {
  public static final BlendModeApplier INSTANCE = new BlendModeApplier();

    /**
     * Paint.setBlendMode exists only from API 29.
     */
    public final void applyBlendMode(Paint paint, int i) {
      paint.setBlendMode(ServerNameList.toBlendMode(i));
    }
}
