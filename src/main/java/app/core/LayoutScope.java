/*
 * Contract for a scope that reports its layout direction, its density info and a viewport size
 * given as a long.
 */
package app.core;

public interface LayoutScope {
  LayoutDirection getLayoutDirection();
  DensityInfo getDensityScope();
  long getViewportSize();
}
