/*
 * Abstract insets builder that collects Insets per type bit into a nine-slot array and later
 * pushes them to subclass hooks. setForMask fills the slots and must run before apply has any
 * effect. apply merges slots 0 and 1 into setPrimarySide, then passes the slots for bits 16, 32
 * and 64 to the start, end and bottom hooks. Subclasses supply build, setPrimarySide and
 * setSystemSide.
 */
package app.core;

public abstract class InsetsSlots
{
  public Insets[] slots;
  public final WindowInsetsCompat insetsState;
  
  public InsetsSlots()
  {
    this(new WindowInsetsCompat());
  }
  
  public InsetsSlots(WindowInsetsCompat insets)
  {
    insetsState = insets;
  }
  
  public final void apply()
  {
    Insets[] current = slots;
    // Slots stay null until setForMask runs, so calling apply first does nothing.
    if (current != null)
    {
      Insets first = current[0];
      Insets second = current[1];
      WindowInsetsCompat state = insetsState;
      // Missing slots fall back to the current insets of the matching type.
      Insets secondOrDefault = second == null ? state.impl.getInsets(2) : second;
      setPrimarySide(Insets.combine(first == null ? state.impl.getInsets(1) : first, secondOrDefault));
      Insets start = slots[ErrorLog.indexOfBit(16)];
      if (start != null) {
        onStartSide(start);
      }
      Insets end = slots[ErrorLog.indexOfBit(32)];
      if (end != null) {
        onEndSide(end);
      }
      Insets bottom = slots[ErrorLog.indexOfBit(64)];
      if (bottom != null) {
        onBottomSide(bottom);
      }
    }
  }
  
  public abstract WindowInsetsCompat build();
  
  public void onBottomSide(Insets paramInsets) {}
  
  public void onEndSide(Insets paramInsets) {}
  
  public void onStartSide(Insets paramInsets) {}
  
  // Stores the insets in every slot whose type bit is set in the mask.
  public void setForMask(int paramInt, Insets paramInsets)
  {
    // Allocated lazily on first use; later calls overwrite only the slots whose bits are set and
    // keep the rest.
    if (slots == null) {
      slots = new Insets[9];
    }
    // Walks the nine bits from 1 to 256, one per slot; mask 48 (16 | 32) stores the same Insets in
    // the slots for bits 16 and 32.
    int i = 1;
    while (i <= 256)
    {
      if ((paramInt & i) != 0) {
        slots[ErrorLog.indexOfBit(i)] = paramInsets;
      }
      i <<= 1;
    }
  }
  
  public abstract void setPrimarySide(Insets paramInsets);
  
  public abstract void setSystemSide(Insets paramInsets);
}
