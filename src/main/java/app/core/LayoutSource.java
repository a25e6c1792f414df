/*
 * PlacementScope that reads its parent's layout direction and width from source. Kind 0 treats
 * source as a MeasuredNode, and any other kind treats it as a ComposeHostView, so source must
 * match kind or the cast fails.
 */
package app.core;

public final class LayoutSource extends PlacementScope {
  public final Object source;
  public final int kind;

  public LayoutSource(int kind, Object source) {
    super();
    this.kind = kind;
    this.source = source;
  }

  @Override
  public final LayoutDirection getParentLayoutDirection() {
    switch (kind) {
      case 0: return ((MeasuredNode) this.source).getLayoutDirection();
      default: return ((ComposeHostView) this.source).getComposeLayoutDirection();
    }
  }

  @Override
  public final int getParentWidth() {
    switch (kind) {
      case 0: return ((MeasuredNode) this.source).getMeasuredWidth();
      // For a host view, the width comes from its root node's measure-pass delegate, not from the
      // view itself.
      default: return ((ComposeHostView) this.source).getRoot().layoutDelegate.measurePassDelegate.width;
    }
  }
}
