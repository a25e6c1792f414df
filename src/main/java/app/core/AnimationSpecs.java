package app.core;

public abstract class AnimationSpecs {
  public static final Object specs;

  static {
    // Each converter is paired with a float: 1.0 for integer types, 0.01 for float, 0.5 for rect,
    // size and offset, and 0.1 for dp.
    Object[] entries = {new DnsProvider(AnimationConverters.intConverter, 1.0f), new DnsProvider(AnimationConverters.intSizeConverter, 1.0f), new DnsProvider(AnimationConverters.intOffsetConverter, 1.0f), new DnsProvider(AnimationConverters.floatConverter, 0.01f), new DnsProvider(AnimationConverters.rectConverter, 0.5f), new DnsProvider(AnimationConverters.sizeConverter, 0.5f), new DnsProvider(AnimationConverters.offsetConverter, 0.5f), new DnsProvider(AnimationConverters.dpConverter, 0.1f), new DnsProvider(AnimationConverters.dpOffsetConverter, 0.1f)};
    specs = CollectionUtils.mapOf(entries);
  }

  /** Whether the animation has ended at this play time (Animation.isFinishedFromNanos). */
  public static boolean isFinished(ItemSpec spec, long playTime) {
    return spec.isFinished(playTime);
  }
}
