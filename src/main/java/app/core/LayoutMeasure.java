/*
 * One-argument function that, when invoked with a PlacementScope, places root using the stored
 * style, width, height and alignment. The layout direction is read from density at invoke time,
 * not at construction.
 */
package app.core;

import kotlin.Unit;

public final class LayoutMeasure extends FunctionBase implements ParamAction {
  public final MeasureRoot root;
  public final DirectionScope density;
  public final StyleSpec style;
  public final AlignmentHolder alignment;
  public final int width;
  public final int height;
  public LayoutMeasure(MeasureRoot root, StyleSpec style, DirectionScope density, int width, int height, AlignmentHolder alignment) {
    // Arity 1 matches invoke taking the placement scope as its single argument.
    super(1);
    this.root = root; this.style = style; this.density = density; this.width = width; this.height = height; this.alignment = alignment;
  }

  @Override
  public final Object invoke(Object scope) {
    // The argument must be a PlacementScope, or this cast throws.
    PlacementScope scope2 = (PlacementScope) scope;
    LayoutPlacer.place(scope2, this.root, this.style, this.density.getLayoutDirection(), this.width, this.height, this.alignment.alignment);
    return Unit.INSTANCE;
  }
}
