/*
 * Drag callbacks for one selection handle, start or end per isStart, that write into a shared
 * SelectionState. onDragStart marks the handle as dragged and anchors the drag at the text offset
 * under it; onDragMove then adds each delta to a running offset and reselects from anchor plus
 * offset; either clear method ends the drag. onDragMove relies on the anchor and zeroed offset
 * that onDragStart sets. onDrag and onCancel do nothing.
 */
package app.core;

public final class SelectionHandleListener implements Cancellable {
    public final SelectionState selectionState;
    public final boolean isStart;

    public SelectionHandleListener(SelectionState selectionState, boolean isStart) {
        this.selectionState = selectionState;
        this.isStart = isStart;
    }

    @Override
    public final void onDragStart() {
        boolean handleStart = isStart;
        HandleType handle = handleStart ? HandleType.SelectionStart : HandleType.SelectionEnd;
        selectionState.draggingHandle.setValue(handle);

        long handlePosition = selectionState.handlePosition(handleStart);
        float handleOffset = HandleConstants.offset;
        // The hit point is 1.0 above the handle position, so a handle at (40, 100) is tested at
        // (40, 99).
        long offset = UiComponents.packFloatsToLong(PackedOffset.xOf(handlePosition), PackedOffset.yOf(handlePosition) - 1.0f);

        TextLayoutState layoutState = selectionState.textLayoutState;
        // Without a layout state or result only draggingHandle changes; anchor, drag position and
        // offset keep their old values.
        if (layoutState != null) {
            TextLayoutInfo layoutResult = layoutState.layoutResult();
            if (layoutResult != null) {
                selectionState.anchor = layoutResult.getOffsetForPosition(offset);
                selectionState.dragPosition.setValue(new PackedOffset(selectionState.anchor));
                selectionState.dragOffset = UiComponents.packFloatsToLong(0.0f, 0.0f);
                selectionState.offsetIndex = -1;

                TextLayoutState state = selectionState.textLayoutState;
                if (state != null) {
                    state.showHandles.setValue(Boolean.TRUE);
                }
                selectionState.notifyChanged(false);
            }
        }
    }

    @Override
    public final void onDrag(long delta) {
    }

    @Override
    public final void onDragMove(long delta) {
        // Deltas accumulate from zero, so moves of (3, 0) and (2, 1) leave an offset of (5, 1)
        // added to the anchor.
        selectionState.dragOffset = PackedOffset.plus(selectionState.dragOffset, delta);
        long newPosition = PackedOffset.plus(selectionState.anchor, selectionState.dragOffset);
        selectionState.dragPosition.setValue(new PackedOffset(newPosition));

        SelectionLayout currentSelection = selectionState.selectionLayout();
        PackedOffset position = selectionState.getCurrentPosition();
        long packedPosition = position.packed;
        LicenseValidator adjustment = LicenseValidator.KIND_7;
        SelectionState.updateSelection(selectionState, currentSelection, packedPosition, false, isStart, adjustment, true);
        selectionState.notifyChanged(false);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void clearSelection() {
        // Both clear methods reset handle and position the same way and notify with true.
        selectionState.draggingHandle.setValue(null);
        selectionState.dragPosition.setValue(null);
        selectionState.notifyChanged(true);
    }

    @Override
    public final void clearSelectionEnd() {
        selectionState.draggingHandle.setValue(null);
        selectionState.dragPosition.setValue(null);
        selectionState.notifyChanged(true);
    }
}
