/*
 * Builds, once at class initialization, a map from each animation converter to a per-type float
 * threshold. Also exposes a finish check that forwards to the item spec.
 */
package app.core;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class AnimationSpecs {
  public static final Object specs;

  static {
    // Integer pixel types get 1.0, plain floats 0.01, float geometry types 0.5 and dp types 0.1.
    Pair[] entries = {new Pair(AnimationConverters.intConverter, 1.0f), new Pair(AnimationConverters.intSizeConverter, 1.0f), new Pair(AnimationConverters.intOffsetConverter, 1.0f), new Pair(AnimationConverters.floatConverter, 0.01f), new Pair(AnimationConverters.rectConverter, 0.5f), new Pair(AnimationConverters.sizeConverter, 0.5f), new Pair(AnimationConverters.offsetConverter, 0.5f), new Pair(AnimationConverters.dpConverter, 0.1f), new Pair(AnimationConverters.dpOffsetConverter, 0.1f)};
    specs = MapsKt.mapOf(entries);
  }

  /** Whether the animation has ended at this play time (Animation.isFinishedFromNanos). */
  public static boolean isFinished(ItemSpec spec, long playTime) {
    return spec.isFinished(playTime);
  }
}
