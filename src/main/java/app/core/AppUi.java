/*
 * Builds two Compose screens and the lower-level helpers they and the surrounding UI rely on. The
 * first screen is a filterable log of domain lookups with blocked, allowed and cached statuses;
 * the second is a license-key entry form. The helpers cover two-dimensional focus search, moving
 * groups between slot-table writers, paragraph lookup by character, line or vertical position, and
 * small geometry routines. Focus search enters at twoDimensionalFocusSearch, which either descends
 * through the active child or calls focusEnterSearch; both paths end in findBestCandidate, which
 * ranks nodes with isCandidate, beamBeats and weightedDistance. The screens read colors and
 * typography through composition locals, keep their state in remembered snapshot states, and emit
 * every layout node through the same create-or-reuse, set-policy, close sequence.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import androidx.compose.foundation.BorderModifierNodeElement;
import androidx.compose.foundation.layout.FillElement;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.talvivel.R;
import com.talvivel.vpn.AdVpnService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import java.util.Iterator;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

/**
 * Compose screens for the activity log and license activation, together with the
 * focus search, slot table and text layout helpers they share.
 */
public abstract class AppUi implements DualFlagListener {

    /**
     * When lookaheadRoot is set, a node with no parent always returns true.
     */
    public static final boolean isOutermostLookaheadRoot(LayoutNode node) {
        // Returns true only for a node that has its own lookahead root and either has no parent
        // carrying one or is flagged as detached from its parent's lookahead pass; any node
        // without a lookahead root falls through to false.
        if (node.lookaheadRoot != null) {
            LayoutNode parent = node.getParent();
            if ((parent != null ? parent.lookaheadRoot : null) == null || node.layoutDelegate.detachedFromParentLookaheadPass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the point against the ellipse equation (dx/rx)² + (dy/ry)² ≤ 1, with both radii
     * unpacked from the single long. Example: point (3, 0) around center (0, 0) with radii 4 and 2
     * gives 9/16 = 0.5625, so it is inside; a point exactly on the boundary also counts as inside
     * because the test uses ≤.
     */
    public static final boolean isInsideEllipse(float x, float y, long radius, float centerX, float centerY) {
        float deltaX = x - centerX;
        float deltaY = y - centerY;
        float radiusX = CornerRadii.getX(radius);
        float radiusY = CornerRadii.getY(radius);
        return deltaY * deltaY / (radiusY * radiusY) + deltaX * deltaX / (radiusX * radiusX) <= 1.0F;
    }

    public static final ValueSequence lineSequence(BufferedReader reader) {
        SourceSequence lines = new SourceSequence(1, reader);
        return new OnceSequence(lines);
    }

    /**
     * Moves the group at index, with all its nested groups, slots and anchors, from one writer
     * into the other at the destination's current group, and returns the anchors that moved. Group
     * records occupy five ints each, so every group offset is multiplied by five; field 2 of a
     * record holds its parent index and field 4 its data index. The flags decide whether the
     * destination cursor advances past the insertion, whether the source block is removed, and
     * whether that removal walks the source cursor or deletes ranges directly.
     */
    public static List moveGroup(SlotTableWriter fromWriter, int index, SlotTableWriter toWriter, boolean updateFromCursor,
            boolean updateToCursor, boolean removeSourceGroup) {
        // The moved block is the half-open range [index, groupEnd), which is the group plus its
        // descendants. Example: index 3 with a size of 4 moves groups 3 through 6, and groupEnd is
        // 7.
        int groupsToMove = fromWriter.groupSize(index);
        int groupEnd = index + groupsToMove;
        // The slot range runs from the data index of the first moved group to that of the group
        // just after the block, so slotsToMove also covers the slots of every nested group.
        int sourceSlotsStart = fromWriter.dataIndex(fromWriter.groups, fromWriter.groupIndexToAddress(index));
        int sourceSlotsEnd = fromWriter.dataIndex(fromWriter.groups, fromWriter.groupIndexToAddress(groupEnd));
        int slotsToMove = sourceSlotsEnd - sourceSlotsStart;
        int hasMarks;
        // Records whether the moved group's flag word has any bit of the mask 0xc000000 set; if it
        // does, the new parent's mark is refreshed at the end of the move.
        if (index >= 0 && (fromWriter.groups[fromWriter.groupIndexToAddress(index) * 5 + 1] & 0xc000000) != 0) {
            hasMarks = 1;
        } else {
            hasMarks = 0;
        }
        // Room is opened in the destination before anything is copied, so currentGroup and
        // currentSlot already point at the empty space the copies fill.
        toWriter.insertGroups(groupsToMove);
        toWriter.insertSlots(slotsToMove, toWriter.currentGroup);
        // The source gaps are pushed past the block so that the groups and slots to copy lie
        // contiguously in the arrays; a block copy across a gap would pick up unused cells.
        if (fromWriter.groupGapStart < groupEnd) {
            fromWriter.moveGroupGapTo(groupEnd);
        }
        if (fromWriter.slotsGapStart < sourceSlotsEnd) {
            fromWriter.moveSlotGapTo(sourceSlotsEnd, groupEnd);
        }
        int[] groups = toWriter.groups;
        int currentGroup = toWriter.currentGroup;
        int[] sourceGroups = fromWriter.groups;
        int destOffset = currentGroup * 5;
        // Copies the raw five-int records of the block in one go; their parent and data-index
        // fields still hold source positions and are rebased in the loop below.
        ArrayCopies.copyInts(sourceGroups, groups, destOffset, index * 5, groupEnd * 5);
        Object[] slots = toWriter.slots;
        int currentSlot = toWriter.currentSlot;
        ArrayCopies.copyObjects(fromWriter.slots, slots, currentSlot, sourceSlotsStart, sourceSlotsEnd);
        int parent = toWriter.parent;
        // Only the first moved group gets the destination parent; its descendants keep parents
        // inside the block, and those parents are shifted by moveDelta instead.
        groups[destOffset + 2] = parent;
        // moveDelta converts source group indexes to destination ones. Example: moving index 3 to
        // current group 10 gives 7, so a descendant whose parent was 4 now records 11.
        int moveDelta = currentGroup - index;
        int moveEnd = currentGroup + groupsToMove;
        // dataIndexDelta rebases the copied data indexes: the first moved group's stored index,
        // read from the freshly copied record, must come out as currentSlot.
        int dataIndexDelta = currentSlot - toWriter.dataIndex(groups, currentGroup);
        int slotsGapOwner = toWriter.slotsGapOwner;
        int slotsGapLen = toWriter.slotsGapLen;
        int slotsCapacity = slots.length;
        for (int group = currentGroup; group < moveEnd; group++) {
            if (group != currentGroup) {
                groups[group * 5 + 2] += moveDelta;
            }
            int dataIndex = toWriter.dataIndex(groups, group) + dataIndexDelta;
            int gapStart;
            // For groups after the slot-gap owner every positive data index lies past the gap, so
            // the comparison is made against zero; for the others it is made against the real gap
            // start.
            if (slotsGapOwner < group) {
                gapStart = 0;
            } else {
                gapStart = toWriter.slotsGapStart;
            }
            // Data indexes past the slot gap are stored relative to the end of the slot array.
            if (dataIndex > gapStart) {
                // Example: with slot capacity 100, gap length 20 and data index 50, the stored
                // value is -(100 - 20 - 50 + 1) = -31.
                dataIndex = -(slotsCapacity - slotsGapLen - dataIndex + 1);
            }
            groups[group * 5 + 4] = dataIndex;
            // When the loop reaches the gap owner, the owner moves one ahead; it then stays ahead
            // of each later group in the block, keeping those groups on the gap-start comparison.
            if (group == slotsGapOwner) {
                slotsGapOwner++;
            }
        }
        // Stores the advanced owner back, because the loop worked on a local copy of it.
        toWriter.slotsGapOwner = slotsGapOwner;
        // These two positions bracket the entries in the source anchor list that fall inside the
        // block, so anchors at [startAnchors, endAnchors) belong to moved groups.
        int startAnchors = ErrorLog.locationOf(fromWriter.anchors, index, fromWriter.getSize());
        int endAnchors = ErrorLog.locationOf(fromWriter.anchors, groupEnd, fromWriter.getSize());
        List movedAnchors;
        if (startAnchors < endAnchors) {
            ArrayList sourceAnchors = fromWriter.anchors;
            ArrayList anchors = new ArrayList<>(endAnchors - startAnchors);
            movedAnchors = anchors;
            for (int anchorIndex = startAnchors; anchorIndex < endAnchors; anchorIndex++) {
                Anchor anchor = (Anchor) sourceAnchors.get(anchorIndex);
                // Each anchor object is moved rather than copied, so every reference held
                // elsewhere sees the shifted location after the move.
                anchor.location += moveDelta;
                anchors.add(anchor);
            }
            int insertIndex = ErrorLog.locationOf(toWriter.anchors, toWriter.currentGroup, toWriter.getSize());
            // Moved anchors are spliced into the destination list at the current group's position
            // and then cleared from the source, so each anchor ends up listed by only one writer.
            toWriter.anchors.addAll(insertIndex, movedAnchors);
            sourceAnchors.subList(startAnchors, endAnchors).clear();
        } else {
            // With no anchors in range the shared immutable empty list is returned, so callers
            // must not add to the result.
            movedAnchors = EmptyList.INSTANCE;
        }
        if (!movedAnchors.isEmpty()) {
            HashMap sourceInformation = fromWriter.sourceInformationMap;
            if (sourceInformation != null) {
                HashMap targetInformation = toWriter.sourceInformationMap;
                int size = movedAnchors.size();
                for (int anchorIndex = 0; anchorIndex < size; anchorIndex++) {
                    SourceInfo info = (SourceInfo) sourceInformation.get((Anchor) movedAnchors.get(anchorIndex));
                }
                // A source information map that ends up empty is dropped to null.
                if (sourceInformation.isEmpty()) {
                    fromWriter.sourceInformationMap = null;
                }
            }
        }
        int toParent = toWriter.parent;
        HashMap toInformation = toWriter.sourceInformationMap;
        if (toInformation != null) {
            Anchor parentAnchor = toWriter.tryAnchor(parent);
            if (parentAnchor != null) {
                SourceInfo info = (SourceInfo) toInformation.get(parentAnchor);
            }
        }
        // The parent is looked up before any removal, since removing the block shifts the source's
        // group indexes.
        int parentIndex = fromWriter.parentOf(fromWriter.groups, index);
        boolean anchorsRemoved;
        if (!removeSourceGroup) {
            anchorsRemoved = false;
        } else if (updateFromCursor) {
            int needsStartGroups;
            if (parentIndex >= 0) {
                needsStartGroups = 1;
            } else {
                needsStartGroups = 0;
            }
            if (needsStartGroups != 0) {
                fromWriter.startGroup();
                fromWriter.advanceBy(parentIndex - fromWriter.currentGroup);
                fromWriter.startGroup();
            }
            fromWriter.advanceBy(index - fromWriter.currentGroup);
            anchorsRemoved = fromWriter.removeGroup();
            if (needsStartGroups != 0) {
                fromWriter.skipToGroupEnd();
                fromWriter.endGroup();
                fromWriter.skipToGroupEnd();
                fromWriter.endGroup();
            }
        } else {
            // Without cursor movement, the block's group records and its slot range are deleted
            // directly by position.
            anchorsRemoved = fromWriter.removeGroups(index, groupsToMove);
            fromWriter.removeSlots(sourceSlotsStart, slotsToMove, index - 1);
        }
        // The block's anchors were already cleared from the source list, so a removal that still
        // reports removed anchors means the two lists disagree, and this is raised as a runtime
        // error.
        if (anchorsRemoved) {
            ComposeHelpers.composeRuntimeError("Unexpectedly removed anchors");
            throw null;
        }
        // A moved group that is itself a node adds one to the destination node count; otherwise
        // its stored count of nested nodes is added.
        toWriter.nodeCount += ErrorLog.isNode(groups, currentGroup) ? 1 : ErrorLog.nodeCountOf(groups, currentGroup);
        // Optionally leaves the destination cursor just past the inserted content. Example:
        // current group 10 with 4 moved groups and 6 slots ends at group 14 and at currentSlot +
        // 6.
        if (updateToCursor) {
            toWriter.currentGroup = moveEnd;
            toWriter.currentSlot = currentSlot + slotsToMove;
        }
        if (hasMarks != 0) {
            toWriter.updateContainsMark(parent);
        }
        return movedAnchors;
    }

    /**
     * Returns a remembered overscroll effect built from the current Android context and the
     * overscroll configuration local, or the no-op effect when no configuration is provided. The
     * three group ends close the remember group, then the inner and the outer groups, in reverse
     * order of opening.
     */
    public static OverscrollHandler rememberOverscrollEffect(UiComposer composer) {
        composer.startReplaceableGroup(1809802212);
        UiModifier defaultModifier = OverscrollModifiers.DEFAULT_MODIFIER;
        composer.startReplaceableGroup(-1476348564);
        Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
        OverscrollConfig config = (OverscrollConfig) composer.consume(OverscrollLocals.LOCAL_CONFIGURATION);
        OverscrollHandler effect;
        if (config != null) {
            composer.startReplaceableGroup(511388516);
            boolean invalid = composer.changed(context) | composer.changed(config);
            Object value = composer.rememberedValue();
            // A new effect is made when either key changed or nothing has been remembered at this
            // slot yet; otherwise the earlier instance is reused.
            if (invalid || value == ComposerCompanion.EMPTY) {
                value = new EdgeEffectOverscroll(context, config);
                composer.updateRememberedValue(value);
            }
            composer.end(false);
            effect = (OverscrollHandler) value;
        } else {
            effect = NoOpOverscroll.INSTANCE;
        }
        composer.end(false);
        composer.end(false);
        return effect;
    }

    /**
     * Copies the whole stream into a string through an 8192-char buffer; read returns -1 at the
     * end, and a read of 0 chars simply loops. An empty reader yields an empty string, and the
     * reader is left open for the caller to close.
     */
    public static final String readText(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        char[] buffer = new char[8192];
        for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
        }
        String text = writer.toString();
        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
        return text;
    }

    /**
     * Collects the focus nodes nearest below node, then repeatedly picks the best one in direction
     * relative to focusedItem. A pick that can focus is handed to onFound and its answer is
     * returned; a pick that cannot focus is searched through its own children; a pick that yields
     * nothing is dropped before the next try. Returns false once no candidate is left.
     */
    public static final boolean searchChildren(FocusNode node, FocusNode focusedItem, int direction, FocusVisitor onFound) {
        NodeVector focusableChildren = new NodeVector(new FocusNode[16]);
        ModifierNode self = node.node;
        // The traversal is only valid on an attached node; an unattached one throws.
        if (!self.isAttached) {
            throw new IllegalStateException("visitChildren called on an unattached node");
        }
        NodeVector branches = new NodeVector(new ModifierNode[16]);
        ModifierNode child = self.child;
        // The walk starts from the node's own child chain when it has one, otherwise from the
        // children that addChildren queues.
        if (child == null) {
            KtHelpers.addChildren(branches, self);
        } else {
            branches.add(child);
        }
        while (branches.isNotEmpty()) {
            // Branches are handled depth-first by popping from the end of the vector.
            ModifierNode branch = (ModifierNode) branches.removeAt(branches.size - 1);
            // A branch whose aggregate kind set lacks bit 0x400 has no matching node anywhere
            // below it, so only its children are queued.
            if ((branch.aggregateChildKindSet & 0x400) == 0) {
                KtHelpers.addChildren(branches, branch);
                continue;
            }
            // Walks down the child chain to the first node whose own kind set has bit 0x400,
            // handles it and then breaks, so nodes further down that chain are not visited and
            // only the nearest matching nodes are collected.
            for (; branch != null; branch = branch.child) {
                if ((branch.kindSet & 0x400) != 0) {
                    NodeVector stack = null;
                    while (branch != null) {
                        if (branch instanceof FocusNode) {
                            focusableChildren.add((FocusNode) branch);
                        } else if ((branch.kindSet & 0x400) != 0 && branch instanceof DelegatingNode) {
                            ModifierNode delegate = ((DelegatingNode) branch).delegate;
                            int count = 0;
                            for (; delegate != null; delegate = delegate.child) {
                                if ((delegate.kindSet & 0x400) != 0) {
                                    // The first matching delegate is held in branch; a second one
                                    // pushes the held delegate and itself onto the stack, and
                                    // branch is cleared so it is not pushed twice.
                                    if (++count == 1) {
                                        branch = delegate;
                                    } else {
                                        if (stack == null) {
                                            stack = new NodeVector(new ModifierNode[16]);
                                        }
                                        if (branch != null) {
                                            stack.add(branch);
                                            branch = null;
                                        }
                                        stack.add(delegate);
                                    }
                                }
                            }
                            if (count == 1) {
                                continue;
                            }
                        }
                        // Takes the next pending delegate, or null when the stack is empty or was
                        // never created, which ends the inner loop.
                        branch = KtHelpers.popOrNull(stack);
                    }
                    break;
                }
            }
        }
        // Each pass either returns, breaks or removes one candidate, so the loop runs at most once
        // per collected node.
        while (focusableChildren.isNotEmpty()) {
            // The rectangle of focusedItem stays the reference for every pass, so candidates are
            // ranked against the item that focus is leaving, not against earlier picks.
            FocusNode nextItem = findBestCandidate(focusableChildren, KtHelpers.focusRect(focusedItem), direction);
            if (nextItem == null) {
                break;
            }
            if (nextItem.fetchFocusProperties().canFocus) {
                return (Boolean) onFound.invoke(nextItem);
            }
            // A candidate that cannot take focus may still hold focusable descendants, and these
            // are searched before the candidate is given up.
            if (generateAndSearchChildren(nextItem, focusedItem, direction, onFound)) {
                return true;
            }
            focusableChildren.remove(nextItem);
        }
        return false;
    }

    /**
     * Dispatches on the node's focus-state ordinal. Ordinals 0 and 2 enter the node from outside
     * through focusEnterSearch, ordinal 3 offers the node itself to onFound if it can focus, and
     * ordinal 1 requires an active child and moves focus from within. Any other ordinal throws.
     */
    public static final Boolean twoDimensionalFocusSearch(FocusNode node, int direction, FocusVisitor onFound) {
        int state = node.getFocusState().ordinal();
        if (state != 0) {
            if (state == 1) {
                FocusNode focusedChild = KtHelpers.activeChild(node);
                if (focusedChild == null) {
                    throw new IllegalStateException("ActiveParent must have a focusedChild");
                }
                int childState = focusedChild.getFocusState().ordinal();
                // When the child is itself at ordinal 1, the search first recurses into it; any
                // result other than FALSE, including null, is passed straight up.
                if (childState != 0) {
                    if (childState == 1) {
                        Boolean result = twoDimensionalFocusSearch(focusedChild, direction, onFound);
                        if (!Intrinsics.areEqual(result, Boolean.FALSE)) {
                            return result;
                        }
                        // On a FALSE result this node's children are searched from the deepest
                        // active node found below the child, rather than from the child itself.
                        if (focusedChild.getFocusState() != FocusStateKind.ActiveParent) {
                            throw new IllegalStateException("Searching for active node in inactive hierarchy");
                        }
                        FocusNode activeNode = KtHelpers.findActiveFocusNode(focusedChild);
                        if (activeNode == null) {
                            throw new IllegalStateException("ActiveParent must have a focusedChild");
                        }
                        return generateAndSearchChildren(node, activeNode, direction, onFound);
                    }
                    // A child at ordinal 3 contradicts this node's state and is rejected with the
                    // same message as a missing child.
                    if (childState != 2) {
                        if (childState != 3) {
                            throw new NoWhenBranchMatchedException();
                        }
                        throw new IllegalStateException("ActiveParent must have a focusedChild");
                    }
                }
                // For a child at ordinal 0 or 2, the siblings are searched starting from the
                // child's own rectangle.
                return generateAndSearchChildren(node, focusedChild, direction, onFound);
            }
            if (state != 2) {
                if (state != 3) {
                    throw new NoWhenBranchMatchedException();
                }
                // Returns onFound's answer; a node that cannot focus reports FALSE so that callers
                // keep searching.
                if (node.fetchFocusProperties().canFocus) {
                    return (Boolean) onFound.invoke(node);
                }
                return Boolean.FALSE;
            }
        }
        return focusEnterSearch(node, direction, onFound);
    }

    /**
     * Maps the root-space bounds of coordinates into window space by converting the top-left and
     * bottom-right corners separately through the root.
     */
    public static final BoundsRect boundsInWindow(LayoutCoords coordinates) {
        BoundsRect bounds = ComposeHelpers.boundsInRoot(coordinates);
        // The bounds are in root space, so the root's coordinates map them to the window.
        LayoutCoords root = ComposeHelpers.findRootCoordinates(coordinates);
        long topLeft = root.localToWindow(ValueHelpers.offsetOf(bounds.left, bounds.top));
        long bottomRight = root.localToWindow(ValueHelpers.offsetOf(bounds.right, bounds.bottom));
        return new BoundsRect(Offsets.getX(topLeft), Offsets.getY(topLeft), Offsets.getX(bottomRight), Offsets.getY(bottomRight));
    }

    /**
     * Remembers one pinnable item per key and pinned-item list, keeps its index current, and
     * re-pins it under a changed parent container. It disposes the item through an effect and
     * provides it as the container for content. The restart block calls this method again with the
     * same arguments when the scope recomposes on its own.
     */
    public static final void LazyLayoutPinnableItem(Object key, int index, PinnedItemList pinnedItemList, ComposableLambda content,
            UiComposer composer, int changed) {
        composer.startRestartGroup(-2079116560);
        composer.startReplaceableGroup(511388516);
        boolean invalid = composer.changed(key) | composer.changed(pinnedItemList);
        Object value = composer.rememberedValue();
        MarkerObject empty = ComposerCompanion.EMPTY;
        // A changed key or list builds a new item, so pin state never carries over from one key to
        // another.
        if (invalid || value == empty) {
            value = new PinnableItem(key, pinnedItemList);
            composer.updateRememberedValue(value);
        }
        composer.end(false);
        PinnableItem item = (PinnableItem) value;
        IntState indexState = item.indexState;
        SnapshotValue pinsHandleState = item.pinsHandleState;
        SnapshotValue parentState = item.parentState;
        // The index is written on every composition, so the item always reports its current
        // position.
        indexState.setIntValue(index);
        ProvidableLocal localContainer = PinnableLocals.LOCAL_CONTAINER;
        PinnableItem parent = (PinnableItem) composer.consume(localContainer);
        // Update the parent pin without recording snapshot reads.
        SnapshotScope snapshot = SnapshotSupport.createTransparentSnapshot(SnapshotSupport.threadSnapshot.get(), null, false);
        try {
            SnapshotScope previous = snapshot.makeCurrent();
            try {
                // Parent changes matter only while the item's pin count is above zero. In that
                // case the old handle is released and the new parent, if any, is pinned and stored
                // as the new handle; with no parent the handle becomes null.
                if (parent != (PinnableItem) parentState.getValue()) {
                    parentState.setValue(parent);
                    if (item.pinCountState.getIntValue() > 0) {
                        PinnableItem handle = (PinnableItem) pinsHandleState.getValue();
                        if (handle != null) {
                            handle.release();
                        }
                        if (parent != null) {
                            parent.pin();
                        } else {
                            parent = null;
                        }
                        pinsHandleState.setValue(parent);
                    }
                }
            } finally {
                // The previous snapshot is restored before the transparent one is disposed,
                // matching the nesting of the two try blocks.
                SnapshotScope.restoreCurrent(previous);
            }
        } finally {
            snapshot.dispose();
        }
        composer.startReplaceableGroup(-913235405);
        boolean itemChanged = composer.changed(item);
        Object disposeValue = composer.rememberedValue();
        // The disposal callback is rebuilt only for a new item, so the effect keyed on item always
        // works on the item that is current.
        if (itemChanged || disposeValue == empty) {
            disposeValue = new EffectLambda(20, item);
            composer.updateRememberedValue(disposeValue);
        }
        Function1 onDispose = (Function1) disposeValue;
        composer.end(false);
        EffectHelpers.disposableEffect(item, onDispose, composer);
        // Provides this item as the container local, so nested pinnable items read it as their
        // parent through the consume call above.
        Providers.compositionLocalProvider(localContainer.provides(item), content, composer, changed >> 6 & 0x70);
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new PinnableRestart(key, index, pinnedItemList, content, changed);
        }
    }

    /**
     * Composes the activation screen: a scrollable, inset-padded full-screen box holding a
     * centered column. The column contains a logo, a title, a label pill, the form card, an order
     * row and a device identifier line. The coroutine scope, loading flag, key text and device ID
     * are remembered across recompositions, and the key text resets when initialKey changes.
     */
    public static final void LicenseActivationScreen(String initialKey, ActivationCallback onActivated, UiComposer composer,
            int changed) {
        LicenseValidator policy = LicenseValidator.STRUCTURAL_EQUALITY_POLICY;
        Integer zero = 0;
        composer.startRestartGroup(-283623149);
        // Change bits are ORed onto the caller's bits: 4 or 2 for initialKey and 32 or 16 for
        // onActivated, depending on whether each value changed.
        int dirty = changed | (composer.changed(initialKey) ? 4 : 2) | (composer.changedInstance(onActivated) ? 32 : 16);
        // Skipping happens only when the masked bits equal 18, which is 2 | 16 from two unchanged
        // parameters with no other masked bit set, and the composer permits it; the restart block
        // is registered below in either case.
        if ((dirty & 0x5b) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            KeyboardController keyboard = (KeyboardController) composer.consume(PlatformLocals.KEYBOARD);
            composer.startReplaceableGroup(773894976);
            composer.startReplaceableGroup(-492369756);
            Object holderValue = composer.rememberedValue();
            MarkerObject empty = ComposerCompanion.EMPTY;
            // The coroutine scope is created once for this position in the composition and held in
            // a ScopeHolder, so the same scope survives recompositions.
            if (holderValue == empty) {
                CoroutineScopeRef createdScope = EffectHelpers.createCompositionCoroutineScope(composer);
                ScopeHolder holder = new ScopeHolder(createdScope);
                composer.updateRememberedValue(holder);
                holderValue = holder;
            }
            composer.end(false);
            CoroutineScopeRef scope = ((ScopeHolder) holderValue).scope;
            composer.end(false);
            // This state goes through the saveable registry, so it survives configuration changes,
            // unlike the plain remembered states below.
            MutableValueState savedState = (MutableValueState) ValueHelpers.rememberSaveable(new Object[0], null,
                    StaticLambdas.INITIAL_STATE, composer, 6);
            composer.startReplaceableGroup(-594589920);
            Object loadingValue = composer.rememberedValue();
            // Loading starts false and is remembered without keys, so it persists for as long as
            // this call stays in the composition.
            if (loadingValue == empty) {
                loadingValue = ErrorLog.mutableStateOf(Boolean.FALSE, policy);
                composer.updateRememberedValue(loadingValue);
            }
            MutableValueState loading = (MutableValueState) loadingValue;
            composer.end(false);
            composer.startReplaceableGroup(-594588105);
            // The key state is rebuilt when the masked initialKey bits equal 4, which discards any
            // text typed since; otherwise the typed text is kept.
            int keyChanged = (dirty & 0xe) == 4 ? 1 : 0;
            Object keyValue = composer.rememberedValue();
            if (keyChanged != 0 || keyValue == empty) {
                keyValue = ErrorLog.mutableStateOf(initialKey, policy);
                composer.updateRememberedValue(keyValue);
            }
            MutableValueState keyInput = (MutableValueState) keyValue;
            composer.end(false);
            composer.startReplaceableGroup(-594585573);
            boolean contextChanged = composer.changed(context);
            Object deviceIdValue = composer.rememberedValue();
            // The short device ID is the first 8 characters of the application context's device
            // hash, uppercased with a fixed locale so the result does not vary with the device
            // language. Example: a hash beginning a1b2c3d4 gives A1B2C3D4; a hash shorter than 8
            // characters is used whole.
            if (contextChanged || deviceIdValue == empty) {
                SecureRandom random = LicenseManager.secureRandom;
                Intrinsics.checkNotNullParameter(context, "context");
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                String shortId = StringsKt.take(LicenseManager.getDeviceHash(applicationContext), 8);
                Locale locale = Locale.US;
                Intrinsics.checkNotNullExpressionValue(locale, "US");
                deviceIdValue = shortId.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(deviceIdValue, "toUpperCase(...)");
                composer.updateRememberedValue(deviceIdValue);
            }
            String deviceId = (String) deviceIdValue;
            composer.end(false);
            BoxAlignment center = LicenseValidator.CENTER;
            FillElement fillMaxSize = SizeKt.FillWholeMaxSize;
            long backgroundColor = Palette.BACKGROUND;
            UiShape rectangle = LayoutHelpers.RECTANGLE_SHAPE;
            UiModifier background = BackgroundKt.background(fillMaxSize, backgroundColor, rectangle);
            composer.startReplaceableGroup(-282936756);
            WeakHashMap insetHolders = InsetsRegistry.HOLDERS;
            InsetValues insets = InsetsHolders.rememberInsetsHolder((Composer) composer).safeDrawing;
            composer.end(false);
            // The insets padding is applied before the scroll modifier, so the padding stays fixed
            // around the scroll area instead of scrolling with the content.
            UiModifier scrolling = ErrorLog.verticalScroll(UiHelpers.applySpec(InsetsPadding.apply(background, insets),
                    new ModifierSpec(3, 1)), ErrorLog.rememberScrollState(composer));
            float outerPadding = 22;
            // Adds 22 horizontal and 28 vertical padding; outerPadding is reused further down as
            // the gap above the form card.
            UiModifier padded = PaddingKt.padding(scrolling, outerPadding, 28);
            composer.startReplaceableGroup(733328855);
            LayoutPolicy boxPolicy = BoxPolicies.rememberBoxMeasurePolicy(center, false, composer);
            composer.startReplaceableGroup(-1323940314);
            int boxHash = composer.compoundKeyHash;
            LocalMap boxLocals = composer.currentCompositionLocalMap();
            StaticLambdas constructor = UiNodes.CONSTRUCTOR;
            ComposableLambda boxContent = LayoutHelpers.materializerOf(padded);
            // Node emission pattern used throughout both screens: create a node when the composer
            // is inserting and reuse the existing one otherwise. Then set its measure policy and
            // composition locals, and write the composite key hash only when inserting or when the
            // remembered hash differs.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = UiNodes.SET_MEASURE_POLICY;
            LayoutUpdaters.set(boxPolicy, composer, setMeasurePolicy);
            NodeSetter setLocals = UiNodes.SET_RESOLVED_LOCALS;
            LayoutUpdaters.set(boxLocals, composer, setLocals);
            NodeSetter setKeyHash = UiNodes.SET_COMPOSITE_KEY_HASH;
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), boxHash)) {
                GroupHelpers.setCompositeKeyHash(boxHash, composer, boxHash, setKeyHash);
            }
            // The box content opens here and stays open until the matching endLayout at the end of
            // this branch, so every child emitted in between belongs to the box.
            GroupHelpers.startContent(composer, boxContent, composer, zero, 2058660585);
            HorizontalAlign centerHorizontally = LicenseValidator.HORIZONTAL_CENTER;
            FillElement fillMaxWidth = SizeKt.FillWholeMaxWidth;
            // The column fills the width on narrow screens but is capped at 440.
            UiModifier columnModifier = SizeKt.widthIn(fillMaxWidth, 440);
            composer.startReplaceableGroup(-483455358);
            LayoutPolicy columnPolicy = Columns.columnMeasurePolicy(Arrangements.TOP, centerHorizontally, composer);
            composer.startReplaceableGroup(-1323940314);
            int columnHash = composer.compoundKeyHash;
            LocalMap columnLocals = composer.currentCompositionLocalMap();
            ComposableLambda columnContent = LayoutHelpers.materializerOf(columnModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(columnPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(columnLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), columnHash)) {
                GroupHelpers.setCompositeKeyHash(columnHash, composer, columnHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, columnContent, composer, zero, 2058660585);
            // The logo is a 72 square clipped to a circle, with a 1.5 border in the accent color
            // at 45% alpha drawn on the same shape.
            ImagePainter logo = ErrorLog.painterResource(R.drawable.brand_logo_v, composer);
            BaseModifier base = BaseModifier.INSTANCE;
            UiModifier logoSize = SizeKt.size(base, 72);
            RoundedShape circle = Shapes.CIRCLE;
            UiModifier logoClip = NodeRecycler.clip(logoSize, circle);
            long accent = Palette.ACCENT;
            UiHelpers.image(logo, "AD VANISH", UiHelpers.border(logoClip, (float) 1.5, UiColors.copyAlpha(0.45F, accent), circle), null,
                    null, 0.0F, null, composer, 56, 120);
            float gap14 = 14;
            // Spacer nodes from ColumnContainer separate the children; this one is a gap 14 high
            // below the logo.
            ColumnContainer(composer, SizeKt.height(base, gap14));
            VerticalAlign centerVertically = LicenseValidator.VERTICAL_CENTER;
            composer.startReplaceableGroup(693286680);
            MarkerObject start = Arrangements.START;
            LayoutPolicy titlePolicy = Rows.rowMeasurePolicy(start, centerVertically, composer);
            composer.startReplaceableGroup(-1323940314);
            int titleHash = composer.compoundKeyHash;
            LocalMap titleLocals = composer.currentCompositionLocalMap();
            ComposableLambda titleContent = LayoutHelpers.materializerOf(base);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(titlePolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(titleLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), titleHash)) {
                GroupHelpers.setCompositeKeyHash(titleHash, composer, titleHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, titleContent, composer, zero, 2058660585);
            long titleSize = LayoutUpdaters.sp(26);
            FontWeights heavy = FontWeights.HEAVY;
            TextViews.text("AD", null, accent, titleSize, heavy, null, LayoutUpdaters.em(-0.5), null, 0L, 0, false, 0, 0, null, composer,
                    12782598, 0, 130898);
            float gap6 = 6;
            ColumnContainer(composer, SizeKt.width(base, gap6));
            long primaryText = Palette.PRIMARY_TEXT;
            TextViews.text("VANISH", null, primaryText, LayoutUpdaters.sp(26), heavy, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                    199686, 0, 131026);
            // Closes the title row; each endLayout closes the most recently opened layout, so
            // these calls must mirror the order in which the layouts were opened.
            LayoutEnds.endLayout(composer, false, true, false, false);
            ColumnContainer(composer, SizeKt.height(base, 8));
            // A corner radius of 999 is far larger than the pill's height, so its ends are rounded
            // fully.
            float pillRadius = 999;
            UiModifier pillBackground = BackgroundKt.background(NodeRecycler.clip(base, Shapes.rounded(pillRadius)),
                    UiColors.copyAlpha(0.14F, accent), rectangle);
            float borderWidth = 1;
            // Clip and background come first, then the border on the same rounded shape, then
            // inner padding of 12 by 5, so the content sits inside the outline.
            UiModifier pill = PaddingKt.padding(UiHelpers.border(pillBackground, borderWidth,
                    UiColors.copyAlpha(0.35F, accent), Shapes.rounded(pillRadius)), 12, 5);
            composer.startReplaceableGroup(693286680);
            LayoutPolicy pillPolicy = Rows.rowMeasurePolicy(start, centerVertically, composer);
            composer.startReplaceableGroup(-1323940314);
            int pillHash = composer.compoundKeyHash;
            LocalMap pillLocals = composer.currentCompositionLocalMap();
            ComposableLambda pillContent = LayoutHelpers.materializerOf(pill);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(pillPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(pillLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), pillHash)) {
                GroupHelpers.setCompositeKeyHash(pillHash, composer, pillHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, pillContent, composer, zero, 2058660585);
            VectorIcon lockIcon = IconCache.lockIcon;
            // The lock icon is built on first use and cached in a static field, so later
            // compositions reuse it; its path is drawn on a 24 by 24 viewport.
            if (lockIcon == null) {
                IconBuilder builder = new IconBuilder("Outlined.Lock", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                SolidBrush fill = new SolidBrush(UiColors.BLACK);
                PathBuilder path = new PathBuilder(0);
                path.moveTo(18.0F, 8.0F);
                path.horizontalLineToRelative(-1.0F);
                path.lineTo(17.0F, 6.0F);
                path.curveToRelative(0.0F, -2.76F, -2.24F, -5.0F, -5.0F, -5.0F);
                path.reflectiveCurveTo(7.0F, 3.24F, 7.0F, 6.0F);
                path.verticalLineToRelative(2.0F);
                path.lineTo(6.0F, 8.0F);
                path.curveToRelative(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                path.verticalLineToRelative(10.0F);
                path.curveToRelative(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                path.horizontalLineToRelative(12.0F);
                path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                path.lineTo(20.0F, 10.0F);
                path.curveToRelative(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                path.close();
                path.moveTo(9.0F, 6.0F);
                path.curveToRelative(0.0F, -1.66F, 1.34F, -3.0F, 3.0F, -3.0F);
                path.reflectiveCurveToRelative(3.0F, 1.34F, 3.0F, 3.0F);
                path.verticalLineToRelative(2.0F);
                path.lineTo(9.0F, 8.0F);
                path.lineTo(9.0F, 6.0F);
                path.close();
                path.moveTo(18.0F, 20.0F);
                path.lineTo(6.0F, 20.0F);
                path.lineTo(6.0F, 10.0F);
                path.horizontalLineToRelative(12.0F);
                path.verticalLineToRelative(10.0F);
                path.close();
                path.moveTo(12.0F, 17.0F);
                path.curveToRelative(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                path.reflectiveCurveToRelative(-0.9F, -2.0F, -2.0F, -2.0F);
                path.reflectiveCurveToRelative(-2.0F, 0.9F, -2.0F, 2.0F);
                path.reflectiveCurveToRelative(0.9F, 2.0F, 2.0F, 2.0F);
                path.close();
                IconBuilder.addPath(builder, path.nodes, fill);
                lockIcon = builder.build();
                IconCache.lockIcon = lockIcon;
            }
            IconViews.icon(lockIcon, null, SizeKt.size(base, 13), accent, composer, 432, 0);
            ColumnContainer(composer, SizeKt.width(base, gap6));
            TextViews.text("LICENSE ACTIVATION", null, accent, LayoutUpdaters.sp(11), FontWeights.BOLD, null, LayoutUpdaters.em(0.8), null,
                    0L, 0, false, 0, 0, null, composer, 12782598, 0, 130898);
            LayoutEnds.endLayout(composer, false, true, false, false);
            ColumnContainer(composer, SizeKt.height(base, outerPadding));
            Context activityContext;
            // The form card receives the shared states, the scope, the context, the callback and
            // the keyboard controller; activityContext keeps the context for the order row's click
            // action below.
            KtHelpers.surfaceCard(null, false, ComposeHelpers.composableLambda(composer, 51318464, new ActivationFormContent(savedState,
                    keyInput, loading, scope, activityContext = context, onActivated, keyboard)), composer, 384, 3);
            float gap16 = 16;
            ColumnContainer(composer, SizeKt.height(base, gap16));
            RowArrangement centered = Arrangements.CENTERED;
            UiModifier orderBackground = BackgroundKt.background(NodeRecycler.clip(fillMaxWidth, Shapes.rounded(gap16)),
                    UiHelpers.colorOf(4279506204L), rectangle);
            BorderStrokeValue stroke = EffectHelpers.borderStroke(borderWidth, UiColors.copyAlpha(0.42F, UiHelpers.colorOf(4280669030L)));
            RoundedShape orderShape = Shapes.rounded(gap16);
            float strokeWidth = stroke.width;
            SolidBrush strokeBrush = stroke.brush;
            // The chain is clip and background, then a border node built from the stroke's width
            // and brush on the same 16-radius shape, then the click handler, then 16 by 14
            // padding. Because the padding comes after clickable, the whole padded area responds
            // to taps.
            UiModifier orderRow = PaddingKt.padding(ClickableKt.clickable(orderBackground.then(
                    new BorderModifierNodeElement(strokeWidth, strokeBrush, orderShape)), new ActionLauncher(activityContext, 0)),
                    gap16, gap14);
            composer.startReplaceableGroup(693286680);
            LayoutPolicy orderPolicy = Rows.rowMeasurePolicy(centered, centerVertically, composer);
            composer.startReplaceableGroup(-1323940314);
            int orderHash = composer.compoundKeyHash;
            LocalMap orderLocals = composer.currentCompositionLocalMap();
            ComposableLambda orderContent = LayoutHelpers.materializerOf(orderRow);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(orderPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(orderLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), orderHash)) {
                GroupHelpers.setCompositeKeyHash(orderHash, composer, orderHash, setKeyHash);
            }
            // This row starts its content by invoking the materializer and opening the content
            // group directly, where the other layouts do both through startContent.
            orderContent.invoke(new UpdaterScope(composer), composer, zero);
            composer.startReplaceableGroup(2058660585);
            VectorIcon chatIcon = UiHelpers.chatIcon();
            long chatColor = UiHelpers.colorOf(4280669030L);
            IconViews.icon(chatIcon, null, SizeKt.size(base, 18), chatColor, composer, 3504, 0);
            ColumnContainer(composer, SizeKt.width(base, 9));
            TextViews.text("Need a key? Order on WhatsApp (From Rs. 300)", null, primaryText, LayoutUpdaters.sp(13), FontWeights.MEDIUM,
                    null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199686, 0, 131026);
            LayoutEnds.endLayout(composer, false, true, false, false);
            ColumnContainer(composer, SizeKt.height(base, gap16));
            TextViews.text("Device ID: #" + deviceId + " \u00b7 Verified via Supabase ECDSA", null, Palette.MUTED_TEXT,
                    LayoutUpdaters.sp(11), null, null, 0L, new TextAlignValue(3), 0L, 0, false, 0, 0, null, composer, 3072, 0, 130546);
            // The last two calls close the column and then the outer box.
            LayoutEnds.endLayout(composer, false, true, false, false);
            LayoutEnds.endLayout(composer, false, true, false, false);
        }
        // The restart block re-invokes the screen with its original arguments when the scope
        // recomposes on its own.
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateBlock = new RestartBlock(initialKey, onActivated, changed, 9);
        }
    }

    /**
     * Reads the loading state as a plain boolean, so the state must hold a Boolean.
     */
    public static final boolean isLoading(MutableValueState loading) {
        return (Boolean) loading.getValue();
    }

    /**
     * Builds paragraph metrics with two empty lists and the given resolver and density, and wraps
     * them with the line limit and constraints; ellipsis is off.
     */
    public static TextParagraph createParagraph(String text, TextStyleSpec style, long constraints, DensityRef density,
            FontResolver fontResolver, int maxLines, int flags) {
        EmptyList empty;
        return new TextParagraph(new ParagraphMetrics(text, style, empty = EmptyList.INSTANCE, empty, fontResolver, density), maxLines,
                false, constraints);
    }

    /**
     * Composes the activity log screen: a header with back and clear buttons, a settings card, a
     * search field, one chip per filter value, and either an empty-state card or a lazy list of
     * matching entries. Entries, filter and query are remembered states, and the displayed list is
     * recomputed from them.
     */
    public static final void QueryLogScreen(Function0 onBack, UiComposer composer, int changed) {
        BoxAlignment center = LicenseValidator.CENTER;
        BaseModifier base = BaseModifier.INSTANCE;
        MarkerObject empty = ComposerCompanion.EMPTY;
        Integer zero = 0;
        Intrinsics.checkNotNullParameter(onBack, "onBack");
        composer.startRestartGroup(-579071320);
        int dirty = changed | (composer.changedInstance(onBack) ? 4 : 2);
        // Skips only when the masked bits equal 2, meaning onBack was reported unchanged, and the
        // composer permits skipping.
        if ((dirty & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            composer.startReplaceableGroup(-624899757);
            Object logEnabledValue = composer.rememberedValue();
            if (logEnabledValue == empty) {
                // The log-enabled flag starts from the stored preference, true when the preference
                // is absent, and is read only when nothing is remembered yet; later preference
                // changes are not picked up here.
                logEnabledValue = ErrorLog.mutableStateOf(context.getSharedPreferences("talvivel", Context.MODE_PRIVATE).getBoolean("query_log_enabled", true),
                        LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
                composer.updateRememberedValue(logEnabledValue);
            }
            MutableValueState logEnabled = (MutableValueState) logEnabledValue;
            Object entriesValue = GroupHelpers.nextRememberedValue(-624892771, composer, false);
            if (entriesValue == empty) {
                Object lock = QueryLogStore.LOCK;
                List snapshot;
                // The store is copied while its lock is held, so the screen works on a snapshot
                // that later log writes cannot change underneath it.
                synchronized (QueryLogStore.LOCK) {
                    snapshot = CollectionsKt.toList(QueryLogStore.entries);
                }
                entriesValue = ErrorLog.mutableStateOf(snapshot, LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
                composer.updateRememberedValue(entriesValue);
            }
            MutableValueState entries = (MutableValueState) entriesValue;
            Object filterValue = GroupHelpers.nextRememberedValue(-624890478, composer, false);
            if (filterValue == empty) {
                filterValue = ErrorLog.mutableStateOf(LogFilter.ALL, LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
                composer.updateRememberedValue(filterValue);
            }
            ValueState filter = (MutableValueState) filterValue;
            Object queryValue = GroupHelpers.nextRememberedValue(-624888537, composer, false);
            if (queryValue == empty) {
                queryValue = ErrorLog.mutableStateOf("", LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
                composer.updateRememberedValue(queryValue);
            }
            MutableValueState query = (MutableValueState) queryValue;
            Object allowlistValue = GroupHelpers.nextRememberedValue(-624886808, composer, false);
            // The allowlist and custom blocklist are loaded once and passed to the list content
            // further down.
            if (allowlistValue == empty) {
                BlocklistManager lists = BlocklistManager.INSTANCE;
                allowlistValue = ErrorLog.mutableStateOf(BlocklistManager.getAllowlist(context), LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
                composer.updateRememberedValue(allowlistValue);
            }
            MutableValueState allowlist = (MutableValueState) allowlistValue;
            Object customListValue = GroupHelpers.nextRememberedValue(-624883862, composer, false);
            if (customListValue == empty) {
                BlocklistManager lists = BlocklistManager.INSTANCE;
                customListValue = ErrorLog.mutableStateOf(BlocklistManager.getCustomBlocklist(context), LicenseValidator.STRUCTURAL_EQUALITY_POLICY);
                composer.updateRememberedValue(customListValue);
            }
            MutableValueState customList = (MutableValueState) customListValue;
            composer.end(false);
            // The lifecycle state is collected as compose state; launchedEffect is keyed on the
            // current stage, so the refresh block restarts each time the stage changes and reloads
            // the entries state.
            StateFlowRef lifecycleFlow = ((LifecycleOwnerRef) composer.consume(LifecycleOwnerLocal.localLifecycleOwner)).getLifecycle().currentStateFlow;
            ValueState lifecycleState = ErrorLog.collectAsState(new FlowWrapper(lifecycleFlow), composer);
            LifecycleStage currentStage = (LifecycleStage) lifecycleState.getValue();
            composer.startReplaceableGroup(-624876019);
            boolean lifecycleChanged = composer.changed(lifecycleState);
            Object refreshValue = composer.rememberedValue();
            if (lifecycleChanged || refreshValue == empty) {
                refreshValue = new SuspendBlock(lifecycleState, entries, null, 11);
                composer.updateRememberedValue(refreshValue);
            }
            Function2 refreshEntries = (Function2) refreshValue;
            composer.end(false);
            EffectHelpers.launchedEffect(currentStage, composer, refreshEntries);
            // The needle is the trimmed query lowercased with the root locale, and the contains
            // check below is case-sensitive, so domains are compared as stored. Example: a query
            // of "  Ads " becomes "ads".
            String needle = StringsKt.trim((String) query.getValue()).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(needle, "toLowerCase(...)");
            List entryList = (List) entries.getValue();
            LogFilter selectedFilter = (LogFilter) filter.getValue();
            composer.startReplaceableGroup(-624859541);
            // The filtered list is recomputed only when the entry list, the selected filter or the
            // needle differs from the last composition.
            boolean filterChanged = composer.changed(entryList) | composer.changed(selectedFilter) | composer.changed(needle);
            Object filteredValue = composer.rememberedValue();
            if (filterChanged || filteredValue == empty) {
                Iterable allEntries = (List) entries.getValue();
                ArrayList matches = new ArrayList<>();
                filteredValue = matches;
                for (Object element : allEntries) {
                    LogEntry entry = (LogEntry) element;
                    // Filter ordinal 0 keeps every entry, 1 keeps only blocked entries and 2 keeps
                    // every non-blocked one; an empty needle then matches every domain.
                    int ordinal = ((LogFilter) filter.getValue()).ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw new NoWhenBranchMatchedException();
                            }
                            if (entry.status == LogStatus.BLOCKED) {
                                continue;
                            }
                        } else if (entry.status != LogStatus.BLOCKED) {
                            continue;
                        }
                    }
                    if (needle.length() == 0 || StringsKt.contains(entry.domain, needle, false)) {
                        matches.add(element);
                    }
                }
                composer.updateRememberedValue(filteredValue);
            }
            List filtered = (List) filteredValue;
            composer.end(false);
            FillElement fillMaxSize = SizeKt.FillWholeMaxSize;
            // The background uses the theme color, unlike the activation screen, which uses a
            // fixed palette color.
            long screenBackground = getAppColors(composer).background;
            UiShape rectangle = LayoutHelpers.RECTANGLE_SHAPE;
            UiModifier background = BackgroundKt.background(fillMaxSize, screenBackground, rectangle);
            composer.startReplaceableGroup(-282936756);
            WeakHashMap insetHolders = InsetsRegistry.HOLDERS;
            InsetValues insets = InsetsHolders.rememberInsetsHolder((Composer) composer).safeDrawing;
            composer.end(false);
            UiModifier padded = InsetsPadding.apply(background, insets);
            composer.startReplaceableGroup(733328855);
            LayoutPolicy rootPolicy = BoxPolicies.rememberBoxMeasurePolicy(LicenseValidator.TOP_START, false, composer);
            composer.startReplaceableGroup(-1323940314);
            int rootHash = composer.compoundKeyHash;
            LocalMap rootLocals = composer.currentCompositionLocalMap();
            StaticLambdas constructor = UiNodes.CONSTRUCTOR;
            ComposableLambda rootContent = LayoutHelpers.materializerOf(padded);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = UiNodes.SET_MEASURE_POLICY;
            LayoutUpdaters.set(rootPolicy, composer, setMeasurePolicy);
            NodeSetter setLocals = UiNodes.SET_RESOLVED_LOCALS;
            LayoutUpdaters.set(rootLocals, composer, setLocals);
            NodeSetter setKeyHash = UiNodes.SET_COMPOSITE_KEY_HASH;
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), rootHash)) {
                GroupHelpers.setCompositeKeyHash(rootHash, composer, rootHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, rootContent, composer, zero, 2058660585);
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            FillElement fillMaxWidth = SizeKt.FillWholeMaxWidth;
            // The column is top-centered in the box and capped at 520 wide; the padding adds 20 on
            // the sides, 20 on top and 16 at the bottom.
            UiModifier aligned = boxScope.align(SizeKt.widthIn(fillMaxWidth, 520), LicenseValidator.TOP_CENTER);
            float gap20 = 20;
            UiModifier columnModifier = PaddingKt.padding(PaddingKt.padding(aligned, gap20, 0.0F, 2),
                    0.0F, gap20, 0.0F, 16, 5);
            composer.startReplaceableGroup(-483455358);
            MarkerObject top = Arrangements.TOP;
            HorizontalAlign startAlign = LicenseValidator.HORIZONTAL_START;
            LayoutPolicy columnPolicy = Columns.columnMeasurePolicy(top, startAlign, composer);
            composer.startReplaceableGroup(-1323940314);
            int columnHash = composer.compoundKeyHash;
            LocalMap columnLocals = composer.currentCompositionLocalMap();
            ComposableLambda columnContent = LayoutHelpers.materializerOf(columnModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(columnPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(columnLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), columnHash)) {
                GroupHelpers.setCompositeKeyHash(columnHash, composer, columnHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, columnContent, composer, zero, 2058660585);
            VerticalAlign centerVertically = LicenseValidator.VERTICAL_CENTER;
            composer.startReplaceableGroup(693286680);
            LayoutPolicy headerPolicy = Rows.rowMeasurePolicy(Arrangements.START, centerVertically, composer);
            composer.startReplaceableGroup(-1323940314);
            int headerHash = composer.compoundKeyHash;
            LocalMap headerLocals = composer.currentCompositionLocalMap();
            ComposableLambda headerContent = LayoutHelpers.materializerOf(fillMaxWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(headerPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(headerLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), headerHash)) {
                GroupHelpers.setCompositeKeyHash(headerHash, composer, headerHash, setKeyHash);
            }
            headerContent.invoke(new UpdaterScope(composer), composer, zero);
            composer.startReplaceableGroup(2058660585);
            VectorIcon backIcon = KtHelpers.backArrowIcon();
            long titleColor = getAppColors(composer).textPrimary;
            UiModifier backSize = SizeKt.size(base, 26);
            float corner8 = 8;
            UiModifier backClip = NodeRecycler.clip(backSize, Shapes.rounded(corner8));
            composer.startReplaceableGroup(1309003025);
            // The back handler wrapper is rebuilt when onBack changed, so a click always calls the
            // latest callback.
            int onBackChanged = (dirty & 0xe) == 4 ? 1 : 0;
            Object backValue = composer.rememberedValue();
            if (onBackChanged != 0 || backValue == empty) {
                backValue = new FunctionWrapper(onBack, 12);
                composer.updateRememberedValue(backValue);
            }
            Function0 onBackClick = (Function0) backValue;
            composer.end(false);
            IconViews.icon(backIcon, "Back", ClickableKt.clickable(backClip, onBackClick), titleColor, composer, 48, 0);
            float gap14 = 14;
            ColumnContainer(composer, SizeKt.width(base, gap14));
            // The title column takes the remaining width between the back icon and the clear
            // button.
            UiModifier titleModifier = LayoutEnds.weighted(1.0F);
            composer.startReplaceableGroup(-483455358);
            LayoutPolicy titlePolicy = Columns.columnMeasurePolicy(top, startAlign, composer);
            composer.startReplaceableGroup(-1323940314);
            int titleHash = composer.compoundKeyHash;
            LocalMap titleLocals = composer.currentCompositionLocalMap();
            ComposableLambda titleContent = LayoutHelpers.materializerOf(titleModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(titlePolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(titleLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), titleHash)) {
                GroupHelpers.setCompositeKeyHash(titleHash, composer, titleHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, titleContent, composer, zero, 2058660585);
            TextViews.text("Activity log", null, getAppColors(composer).textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                    getAppTypography(composer).titleStyle, composer, 6, 0, 65530);
            TextViews.text("Local only \u00b7 never saved to disk", null, getAppColors(composer).textSecondary, 0L, null, null, 0L, null,
                    0L, 0, false, 0, 0, getAppTypography(composer).captionStyle, composer, 6, 0, 65530);
            LayoutEnds.endLayout(composer, false, true, false, false);
            UiModifier clearSize = SizeKt.size(base, 38);
            float corner12 = 12;
            UiModifier clearBackground = BackgroundKt.background(NodeRecycler.clip(clearSize, Shapes.rounded(corner12)),
                    getAppColors(composer).surface, rectangle);
            composer.startReplaceableGroup(1309031684);
            Object clearValue = composer.rememberedValue();
            MutableValueState entriesState;
            // The clear action is created once with the entries state; it holds the state object
            // rather than its current value, so it stays usable across recompositions.
            if (clearValue == empty) {
                clearValue = new StateAction(23, entriesState = entries);
                composer.updateRememberedValue(clearValue);
            } else {
                entriesState = entries;
            }
            Function0 onClear = (Function0) clearValue;
            composer.end(false);
            UiModifier clearButton = ClickableKt.clickable(clearBackground, onClear);
            composer.startReplaceableGroup(733328855);
            LayoutPolicy clearPolicy = BoxPolicies.rememberBoxMeasurePolicy(center, false, composer);
            composer.startReplaceableGroup(-1323940314);
            int clearHash = composer.compoundKeyHash;
            LocalMap clearLocals = composer.currentCompositionLocalMap();
            ComposableLambda clearContent = LayoutHelpers.materializerOf(clearButton);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(clearPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(clearLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), clearHash)) {
                GroupHelpers.setCompositeKeyHash(clearHash, composer, clearHash, setKeyHash);
            }
            clearContent.invoke(new UpdaterScope(composer), composer, zero);
            composer.startReplaceableGroup(2058660585);
            VectorIcon deleteIcon = ComposeHelpers.deleteIcon();
            long secondaryColor = getAppColors(composer).textSecondary;
            IconViews.icon(deleteIcon, "Clear log", SizeKt.size(base, 19), secondaryColor, composer, 432, 0);
            LayoutEnds.endLayout(composer, false, true, false, false);
            LayoutEnds.endLayout(composer, false, true, false, false);
            ColumnContainer(composer, SizeKt.height(base, gap14));
            MutableValueState logEnabledState;
            Context itemContext;
            // The settings card gets the log-enabled state, the context and the entries state;
            // logEnabledState and itemContext keep the first two for the empty-state card and the
            // list below.
            KtHelpers.surfaceCard(null, false, ComposeHelpers.composableLambda(composer, -1256859051, new LogSettingsContent(
                    logEnabledState = logEnabled, itemContext = context, entriesState, 1)), composer, 384, 3);
            ColumnContainer(composer, SizeKt.height(base, corner12));
            String queryText = (String) query.getValue();
            RoundedShape fieldShape = Shapes.rounded(gap14);
            FieldDefaults defaults = FieldDefaults.INSTANCE;
            long accent = Palette.ACCENT;
            FieldColors fieldColors = FieldDefaults.colors(accent, accent, getAppColors(composer).placeholder, 0L, composer, 2147477247);
            composer.startReplaceableGroup(768489685);
            Object setterValue = composer.rememberedValue();
            // The query setter is remembered once; typing writes into query, which recomposes this
            // screen and refilters the list.
            if (setterValue == empty) {
                setterValue = new ValueSetter(2, query);
                composer.updateRememberedValue(setterValue);
            }
            Function1 onQueryChange = (Function1) setterValue;
            composer.end(false);
            TextFields.outlinedTextField(queryText, onQueryChange, fillMaxWidth, false, null, null, LogSingletons.PLACEHOLDER,
                    LogSingletons.LEADING_ICON, null, false, null, null, null, true, 0, 0, null, fieldShape, fieldColors, composer,
                    113246640, 12582912, 1965688);
            ColumnContainer(composer, SizeKt.height(base, 10));
            float chipSpacing;
            // Chips are spaced 8 apart; chipSpacing keeps the same value for the list spacing
            // further down.
            SpacedArrangement chipArrangement = new SpacedArrangement(chipSpacing = corner8);
            composer.startReplaceableGroup(693286680);
            LayoutPolicy chipRowPolicy = Rows.rowMeasurePolicy(chipArrangement, LicenseValidator.VERTICAL_START, composer);
            composer.startReplaceableGroup(-1323940314);
            int chipRowHash = composer.compoundKeyHash;
            LocalMap chipRowLocals = composer.currentCompositionLocalMap();
            ComposableLambda chipRowContent = LayoutHelpers.materializerOf(fillMaxWidth);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LayoutUpdaters.set(chipRowPolicy, composer, setMeasurePolicy);
            LayoutUpdaters.set(chipRowLocals, composer, setLocals);
            if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), chipRowHash)) {
                GroupHelpers.setCompositeKeyHash(chipRowHash, composer, chipRowHash, setKeyHash);
            }
            GroupHelpers.startContent(composer, chipRowContent, composer, zero, 2058660585);
            composer.startReplaceableGroup(1309135674);
            EnumEntries filters = LogFilter.ENTRIES;
            Iterator iterator = filters.iterator();
            // One chip is emitted per filter value, in declaration order, and each takes an equal
            // share of the row through weight 1.
            while (iterator.hasNext()) {
                LogFilter option = (LogFilter) iterator.next();
                int selected;
                if ((LogFilter) filter.getValue() == option) {
                    selected = 1;
                } else {
                    selected = 0;
                }
                UiModifier chipClip = NodeRecycler.clip(LayoutEnds.weighted(1.0F), Shapes.rounded(corner12));
                composer.startReplaceableGroup(1309144704);
                // The selected chip is filled with the accent and the others with the theme
                // surface color; the label color and font weight follow the same selection.
                long chipColor = selected != 0 ? Palette.ACCENT : ((AppColors) composer.consume(ColorLocals.LOCAL_COLORS)).surface;
                composer.end(false);
                UiModifier chipBackground = BackgroundKt.background(chipClip, chipColor, LayoutHelpers.RECTANGLE_SHAPE);
                composer.startReplaceableGroup(-1109355180);
                // The click action is rebuilt only when the option at this position changes, so
                // each chip keeps its own action across recompositions.
                boolean optionChanged = composer.changed(option);
                Object selectValue = composer.rememberedValue();
                ValueState filterState;
                if (!optionChanged && selectValue != empty) {
                    filterState = filter;
                } else {
                    selectValue = new FilterSelectAction(option, 13, filterState = filter);
                    composer.updateRememberedValue(selectValue);
                }
                Function0 onSelect = (Function0) selectValue;
                composer.end(false);
                UiModifier chip = PaddingKt.padding(ClickableKt.clickable(chipBackground, onSelect), 0.0F, 9,
                        1);
                composer.startReplaceableGroup(733328855);
                LayoutPolicy chipPolicy = BoxPolicies.rememberBoxMeasurePolicy(center, false, composer);
                composer.startReplaceableGroup(-1323940314);
                int chipHash = composer.compoundKeyHash;
                LocalMap chipLocals = composer.currentCompositionLocalMap();
                StaticLambdas chipConstructor = UiNodes.CONSTRUCTOR;
                ComposableLambda chipContent = LayoutHelpers.materializerOf(chip);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(chipConstructor);
                } else {
                    composer.useNode();
                }
                LayoutUpdaters.set(chipPolicy, composer, UiNodes.SET_MEASURE_POLICY);
                LayoutUpdaters.set(chipLocals, composer, UiNodes.SET_RESOLVED_LOCALS);
                NodeSetter chipSetKeyHash = UiNodes.SET_COMPOSITE_KEY_HASH;
                if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), chipHash)) {
                    GroupHelpers.setCompositeKeyHash(chipHash, composer, chipHash, chipSetKeyHash);
                }
                GroupHelpers.startContent(composer, chipContent, composer, zero, 2058660585);
                String label = option.label;
                composer.startReplaceableGroup(913209993);
                long labelColor = selected != 0 ? Palette.ON_ACCENT : ((AppColors) composer.consume(ColorLocals.LOCAL_COLORS)).textSecondary;
                composer.end(false);
                long labelSize = LayoutUpdaters.sp(12);
                FontWeights labelWeight = selected != 0 ? FontWeights.BOLD : FontWeights.NORMAL;
                filter = filterState;
                TextViews.text(label, null, labelColor, labelSize, labelWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 3072, 0,
                        131026);
                LayoutEnds.endLayout(composer, false, true, false, false);
            }
            // Closes the chip row after the loop, then the replaceable group that wraps the loop.
            LayoutEnds.endLayout(composer, false, false, true, false);
            composer.end(false);
            ColumnContainer(composer, SizeKt.height(base, corner12));
            // Separate replaceable groups for the empty and non-empty branches keep their
            // remembered state apart when the list switches between the two.
            if (filtered.isEmpty()) {
                composer.startReplaceableGroup(-1944622489);
                KtHelpers.surfaceCard(null, false, ComposeHelpers.composableLambda(composer, 1619218522, new EmptyLogContent(logEnabledState, 1,
                        entriesState)), composer, 384, 3);
                composer.end(false);
            } else {
                composer.startReplaceableGroup(-1943654328);
                MarkerObject listStart = Arrangements.START;
                SpacedArrangement listSpacing = new SpacedArrangement(chipSpacing);
                FillElement listSize = SizeKt.FillWholeMaxSize;
                // The lazy list receives the filtered entries together with both list states and
                // the context, and fills the remaining size.
                LayoutUpdaters.lazyColumn(24582, 238, listSpacing, null, composer, null, new LogListContent(filtered, allowlist, customList,
                        itemContext, 7), null, listSize, null, false);
                composer.end(false);
            }
            LayoutEnds.endLayout(composer, false, true, false, false);
            LayoutEnds.endLayout(composer, false, true, false, false);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RestartLambda(onBack, changed, 3);
        }
    }

    /**
     * Emits one childless layout node with an empty measure policy and the given modifier; callers
     * pass a fixed height or width modifier to space their siblings. Unlike the other layouts
     * here, it sets the materialized modifier on the node directly instead of going through a
     * content materializer.
     */
    public static final void ColumnContainer(UiComposer composer, UiModifier modifier) {
        composer.startReplaceableGroup(-72882467);
        EmptyLayoutPolicy policy = EmptyLayoutPolicy.INSTANCE;
        composer.startReplaceableGroup(544976794);
        int keyHash = composer.compoundKeyHash;
        UiModifier materialized = UiHelpers.materializeModifier(composer, modifier);
        LocalMap locals = composer.currentCompositionLocalMap();
        StaticLambdas constructor = UiNodes.CONSTRUCTOR;
        composer.startReplaceableGroup(1405779621);
        composer.startReusableNode();
        if (composer.inserting) {
            // New nodes come from the shared constructor wrapped in a FunctionWrapper.
            composer.createNode(new FunctionWrapper(constructor, 13));
        } else {
            composer.useNode();
        }
        LayoutUpdaters.set(policy, composer, UiNodes.SET_MEASURE_POLICY);
        LayoutUpdaters.set(locals, composer, UiNodes.SET_RESOLVED_LOCALS);
        LayoutUpdaters.set(materialized, composer, UiNodes.SET_MODIFIER);
        NodeSetter setKeyHash = UiNodes.SET_COMPOSITE_KEY_HASH;
        if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), keyHash)) {
            GroupHelpers.setCompositeKeyHash(keyHash, composer, keyHash, setKeyHash);
        }
        LayoutEnds.endLayout(composer, true, false, false, false);
    }

    /**
     * Validates and submits the typed key. A call while loading does nothing, and a key that
     * cannot be normalized sets the error message and stops. Otherwise loading is set and the
     * error cleared before the activation job is launched in scope. Because the loading flag is
     * set synchronously, a second tap before the job finishes returns at the first check.
     */
    public static final void activateLicense(CoroutineScopeRef scope, MutableValueState loading, MutableValueState keyInput,
            MutableValueState error, Context context, ActivationCallback onActivated) {
        if (isLoading(loading)) {
            return;
        }
        // normalizeLicenseKey returns null for any input it rejects, and null is the only failure
        // signal checked here.
        String key = LicenseValidator.normalizeLicenseKey((String) keyInput.getValue());
        if (key == null) {
            error.setValue("Enter a valid key (example: AV-XXXX-XXXX-XXXX-XXXX).");
            return;
        }
        loading.setValue(Boolean.TRUE);
        // Clearing the error on a valid submission removes any message left from an earlier
        // attempt.
        error.setValue(null);
        Providers.launch(scope, null, new ActivationJob(context, key, onActivated, loading, error, null), 3);
    }

    /**
     * Composes one log row as a surface card whose color and label follow the entry's status.
     * Change bits for each parameter are computed only when the caller has not already supplied
     * them in that parameter's slot of changed.
     */
    public static final void QueryLogItem(LogEntry entry, boolean inAllowlist, boolean inBlocklist, Function0 onToggle,
            Function0 onCopy, UiComposer composer, int changed) {
        composer.startRestartGroup(-1367461520);
        int dirty;
        if ((changed & 0xe) == 0) {
            dirty = (composer.changed(entry) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x70) == 0) {
            dirty |= composer.changedFlag(inAllowlist) ? 32 : 16;
        }
        if ((changed & 0x380) == 0) {
            dirty |= composer.changedFlag(inBlocklist) ? 256 : 128;
        }
        if ((changed & 0x1c00) == 0) {
            dirty |= composer.changedInstance(onToggle) ? 2048 : 1024;
        }
        // Skips when every masked bit pair reads as unchanged, 2 | 16 | 128 | 1024 | 8192 = 9362,
        // and the composer permits skipping.
        if ((((0xe000 & changed) == 0 ? dirty | (composer.changedInstance(onCopy) ? 16384 : 8192) : dirty) & 0xb6db) == 9362
                && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            LogStatus status = entry.status;
            boolean blocked;
            if (status == LogStatus.BLOCKED) {
                blocked = true;
            } else {
                blocked = false;
            }
            // Blocked entries use the accent color and every other status uses the allowed color.
            long statusColor = blocked ? Palette.ACCENT : Palette.ALLOWED;
            int ordinal = status.ordinal();
            String statusLabel;
            // Status ordinal 0 is labeled Blocked, 1 Allowed and 2 Cached; any other ordinal
            // throws.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    statusLabel = "Cached";
                } else {
                    statusLabel = "Allowed";
                }
            } else {
                statusLabel = "Blocked";
            }
            KtHelpers.surfaceCard(null, false, ComposeHelpers.composableLambda(composer, -718412633, new LogItemContent(statusColor,
                    blocked, inAllowlist, onToggle, inBlocklist, onCopy, entry, statusLabel)), composer, 384, 3);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new LogItemRestart(entry, inAllowlist, inBlocklist, onToggle, onCopy, changed);
        }
    }

    /**
     * Asks the running VPN service to refresh by sending it a start intent with a refresh action.
     * Nothing is sent while the service flag says it is not running, and any failure from
     * startService is logged and swallowed so the caller continues.
     */
    public static final void requestVpnRefresh(Context context) {
        if (!AdVpnService.vpnRunning) {
            return;
        }
        try {
            context.startService(new Intent(context, AdVpnService.class).setAction("com.talvivel.REFRESH_VPN"));
            return;
        } catch (Throwable e) {
            ErrorLog.logException(e);
            return;
        }
    }

    /**
     * Computes the area with the shoelace formula on three points packed as x1, y1, x2, y2, x3,
     * y3; the absolute value makes the result independent of winding order. Example: (0,0), (4,0),
     * (0,3) gives 4·3·0.5 = 6. The array needs at least six entries.
     */
    public static float triangleArea(float[] points) {
        float x1 = points[0];
        float y1 = points[1];
        float x2 = points[2];
        float y2 = points[3];
        float x3 = points[4];
        float y3 = points[5];
        float area = (x2 * y3 + (y1 * x3 + x1 * y2) - y2 * x3 - y1 * x2 - x1 * y3) * 0.5F;
        if (area < 0.0F) {
            return -area;
        }
        return area;
    }

    /**
     * Decides whether candidate beats other when moving from source in direction. Only a candidate
     * inside the source's beam can win, and only over an other outside it. A horizontal move then
     * always favors the in-beam candidate. A vertical move does too when other is not entirely
     * beyond the source's edge; otherwise the candidate wins only if its near edge is closer than
     * other's far edge.
     */
    public static final boolean beamBeats(BoundsRect source, BoundsRect candidate, BoundsRect other, int direction) {
        boolean otherInBeam = inSourceBeam(direction, other, source);
        float otherTop = other.top;
        float otherBottom = other.bottom;
        float otherLeft = other.left;
        float otherRight = other.right;
        float sourceBottom = source.bottom;
        float sourceTop = source.top;
        float sourceRight = source.right;
        float sourceLeft = source.left;
        if (!otherInBeam && inSourceBeam(direction, candidate, source)) {
            // Direction 3 measures leftward from the source's left edge, 4 rightward from its
            // right edge, 5 upward from its top and 6 downward from its bottom, as the edge
            // arithmetic here shows.
            if (direction == 3) {
                if (!(sourceLeft >= otherRight)) {
                    return true;
                }
            } else if (direction == 4) {
                if (!(sourceRight <= otherLeft)) {
                    return true;
                }
            } else if (direction == 5) {
                if (!(sourceTop >= otherBottom)) {
                    return true;
                }
            } else {
                if (direction != 6) {
                    throw new IllegalStateException("This function should only be used for 2-D focus search");
                }
                if (!(sourceBottom <= otherTop)) {
                    return true;
                }
            }
            if (direction != 3 && direction != 4) {
                float candidateDistance;
                if (direction == 3) {
                    candidateDistance = sourceLeft - candidate.right;
                } else if (direction == 4) {
                    candidateDistance = candidate.left - sourceRight;
                } else if (direction == 5) {
                    candidateDistance = sourceTop - candidate.bottom;
                } else {
                    if (direction != 6) {
                        throw new IllegalStateException("This function should only be used for 2-D focus search");
                    }
                    candidateDistance = candidate.top - sourceBottom;
                }
                // Example for direction 6: source bottom 100, candidate top 150 and other bottom
                // 200 give 50 against max(1, 100), so the candidate wins. A negative gap is
                // clamped to 0, and the floor of 1 lets a candidate at zero distance still win.
                float max = Math.max(0.0F, candidateDistance);
                float otherFarEdge;
                if (direction == 3) {
                    otherFarEdge = sourceLeft - otherLeft;
                } else if (direction == 4) {
                    otherFarEdge = otherRight - sourceRight;
                } else if (direction == 5) {
                    otherFarEdge = sourceTop - otherTop;
                } else {
                    if (direction != 6) {
                        throw new IllegalStateException("This function should only be used for 2-D focus search");
                    }
                    otherFarEdge = otherBottom - sourceBottom;
                }
                if (!(max < Math.max(1.0F, otherFarEdge))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Tests overlap on the axis across the move: horizontal directions need strict vertical
     * overlap and vertical ones strict horizontal overlap. Edges that only touch do not count; for
     * example, a source spanning top 0 to bottom 10 and a rect from 10 to 20 are outside each
     * other's beam.
     */
    public static final boolean inSourceBeam(int direction, BoundsRect rect, BoundsRect source) {
        if (direction == 3 || direction == 4) {
            if (!(rect.bottom > source.top) || !(rect.top < source.bottom)) {
                return false;
            }
        } else {
            if (direction != 5 && direction != 6) {
                throw new IllegalStateException("This function should only be used for 2-D focus search");
            }
            if (!(rect.right > source.left) || !(rect.left < source.right)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rounds up and converts, so 2.1 gives 3 and -2.7 gives -2; Math.ceil works in double, and the
     * result is narrowed back to float before rounding.
     */
    public static final int ceilToInt(float value) {
        return MathKt.roundToInt((float) Math.ceil(value));
    }

    /**
     * Fills focusableChildren with the attached focus nodes nearest below node that can take
     * focus. A nearest node that cannot focus is replaced by its own focusable descendants through
     * recursion, so the result is flat. The traversal is the same branch-and-delegate walk as in
     * searchChildren.
     */
    public static final void collectFocusableChildren(FocusNode node, NodeVector focusableChildren) {
        ModifierNode self = node.node;
        if (!self.isAttached) {
            throw new IllegalStateException("visitChildren called on an unattached node");
        }
        NodeVector branches = new NodeVector(new ModifierNode[16]);
        ModifierNode child = self.child;
        if (child == null) {
            KtHelpers.addChildren(branches, self);
        } else {
            branches.add(child);
        }
        while (branches.isNotEmpty()) {
            ModifierNode branch = (ModifierNode) branches.removeAt(branches.size - 1);
            if ((branch.aggregateChildKindSet & 0x400) == 0) {
                KtHelpers.addChildren(branches, branch);
                continue;
            }
            for (; branch != null; branch = branch.child) {
                if ((branch.kindSet & 0x400) != 0) {
                    NodeVector stack = null;
                    while (branch != null) {
                        if (branch instanceof FocusNode) {
                            FocusNode focusNode = (FocusNode) branch;
                            // Detached focus nodes are skipped together with everything beneath
                            // them.
                            if (focusNode.isAttached) {
                                if (focusNode.fetchFocusProperties().canFocus) {
                                    focusableChildren.add(focusNode);
                                } else {
                                    collectFocusableChildren(focusNode, focusableChildren);
                                }
                            }
                        } else if ((branch.kindSet & 0x400) != 0 && branch instanceof DelegatingNode) {
                            ModifierNode delegate = ((DelegatingNode) branch).delegate;
                            int count = 0;
                            for (; delegate != null; delegate = delegate.child) {
                                if ((delegate.kindSet & 0x400) != 0) {
                                    if (++count == 1) {
                                        branch = delegate;
                                    } else {
                                        if (stack == null) {
                                            stack = new NodeVector(new ModifierNode[16]);
                                        }
                                        if (branch != null) {
                                            stack.add(branch);
                                            branch = null;
                                        }
                                        stack.add(delegate);
                                    }
                                }
                            }
                            if (count == 1) {
                                continue;
                            }
                        }
                        branch = KtHelpers.popOrNull(stack);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns the z component of the 2-D cross product, positive when the second vector turns
     * counter-clockwise from the first in a y-up frame. Example: (1,0) and (0,1) give 1.
     */
    public static float crossProduct(float x1, float y1, float x2, float y2) {
        return x1 * y2 - y1 * x2;
    }

    /**
     * Picks, among eligible candidates, the one best reached from focusedRect in direction, or
     * null if none qualifies. The starting best rectangle is focusedRect shifted one width or
     * height plus one against the direction of travel, so it never passes isCandidate and the
     * first real candidate replaces it. Example: a focusedRect from left 10 to right 30 searched
     * in direction 3 starts with a best spanning 31 to 51.
     */
    public static final FocusNode findBestCandidate(NodeVector candidates, BoundsRect focusedRect, int direction) {
        BoundsRect bestCandidate;
        if (direction == 3) {
            bestCandidate = focusedRect.translate(focusedRect.getWidth() + 1, 0.0F);
        } else if (direction == 4) {
            bestCandidate = focusedRect.translate(-(focusedRect.getWidth() + 1), 0.0F);
        } else if (direction == 5) {
            bestCandidate = focusedRect.translate(0.0F, focusedRect.getHeight() + 1);
        } else {
            if (direction != 6) {
                throw new IllegalStateException("This function should only be used for 2-D focus search");
            }
            bestCandidate = focusedRect.translate(0.0F, -(focusedRect.getHeight() + 1));
        }
        int size = candidates.size;
        FocusNode searchResult = null;
        if (size > 0) {
            Object[] content = candidates.content;
            int index = 0;
            do {
                FocusNode candidateNode = (FocusNode) content[index];
                if (KtHelpers.isEligibleForFocusSearch(candidateNode)) {
                    BoundsRect candidateRect = KtHelpers.focusRect(candidateNode);
                    // A candidate replaces the best when it lies in the direction and one of three
                    // things holds: the best is not a real candidate yet, the candidate beats the
                    // best by beam, or the best does not beat it by beam and its weighted distance
                    // is smaller.
                    if (isCandidate(direction, candidateRect, focusedRect) && (!isCandidate(direction, bestCandidate, focusedRect)
                            || beamBeats(focusedRect, candidateRect, bestCandidate, direction)
                            || !beamBeats(focusedRect, bestCandidate, candidateRect, direction)
                                    && weightedDistance(direction, focusedRect, candidateRect) < weightedDistance(direction,
                                            focusedRect, bestCandidate))) {
                        searchResult = candidateNode;
                        bestCandidate = candidateRect;
                    }
                }
            } while (++index < size);
        }
        return searchResult;
    }

    /**
     * Picks the child to focus when entering node. With no focusable child it returns false, with
     * one it hands that child to onFound, and with several it searches from a zero-size rectangle
     * at one corner of node. Directions 4 and 6 start at the top-left corner and 3 and 5 at the
     * bottom-right, so the search sweeps across the node toward the opposite side.
     */
    public static final boolean focusEnterSearch(FocusNode node, int direction, Function1 onFound) {
        NodeVector children = new NodeVector(new FocusNode[16]);
        collectFocusableChildren(node, children);
        if (children.size <= 1) {
            FocusNode onlyChild = (FocusNode) (children.isEmpty() ? null : children.content[0]);
            if (onlyChild != null) {
                return (Boolean) onFound.invoke(onlyChild);
            }
        } else {
            // Entering with "next" behaves like entering from the left.
            if (direction == 7) {
                direction = 4;
            }
            BoundsRect initialFocusRect;
            if (direction == 4 || direction == 6) {
                BoundsRect bounds = KtHelpers.focusRect(node);
                float left;
                float top;
                initialFocusRect = new BoundsRect(left = bounds.left, top = bounds.top, left, top);
            } else {
                if (direction != 3 && direction != 5) {
                    throw new IllegalStateException("This function should only be used for 2-D focus search");
                }
                BoundsRect bounds = KtHelpers.focusRect(node);
                float right;
                float bottom;
                initialFocusRect = new BoundsRect(right = bounds.right, bottom = bounds.bottom, right, bottom);
            }
            // If no child lies in the direction from that corner, the result is false even though
            // focusable children exist.
            FocusNode next = findBestCandidate(children, initialFocusRect, direction);
            if (next != null) {
                return (Boolean) onFound.invoke(next);
            }
        }
        return false;
    }

    /**
     * Binary search over paragraphs sorted by character range, each covering the half-open range
     * [startIndex, endIndex). Returns the containing paragraph's position, or -(insertion point +
     * 1) when none contains index. Example: ranges [0,5), [5,12), [12,20) give 1 for index 7 and
     * -4 for index 25.
     */
    public static final int findParagraphByIndex(List paragraphs, int index) {
        int high = paragraphs.size() - 1;
        int low = 0;
        while (low <= high) {
            // Addition binds tighter than the unsigned shift, so the sum is halved as unsigned and
            // a sum that overflows int still yields a correct midpoint.
            int mid = low + high >>> 1;
            ParagraphEntry paragraph = (ParagraphEntry) paragraphs.get(mid);
            int comparison;
            if (paragraph.startIndex > index) {
                comparison = 1;
            } else if (paragraph.endIndex <= index) {
                comparison = -1;
            } else {
                comparison = 0;
            }
            if (comparison < 0) {
                low = mid + 1;
                continue;
            }
            if (comparison <= 0) {
                return mid;
            }
            high = mid - 1;
        }
        return -(low + 1);
    }

    /**
     * Same search keyed on line indexes, with each paragraph covering [startLineIndex,
     * endLineIndex); a miss returns -(insertion point + 1).
     */
    public static final int findParagraphByLineIndex(List paragraphs, int lineIndex) {
        int high = paragraphs.size() - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            ParagraphEntry paragraph = (ParagraphEntry) paragraphs.get(mid);
            int comparison;
            if (paragraph.startLineIndex > lineIndex) {
                comparison = 1;
            } else if (paragraph.endLineIndex <= lineIndex) {
                comparison = -1;
            } else {
                comparison = 0;
            }
            if (comparison < 0) {
                low = mid + 1;
                continue;
            }
            if (comparison <= 0) {
                return mid;
            }
            high = mid - 1;
        }
        return -(low + 1);
    }

    /**
     * Same search keyed on vertical position, with each paragraph covering [top, bottom); a y on a
     * shared boundary belongs to the paragraph that starts there.
     */
    public static final int findParagraphByY(ArrayList paragraphs, float y) {
        int high = paragraphs.size() - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            ParagraphEntry paragraph = (ParagraphEntry) paragraphs.get(mid);
            int comparison;
            if (paragraph.top > y) {
                comparison = 1;
            } else if (paragraph.bottom <= y) {
                comparison = -1;
            } else {
                comparison = 0;
            }
            if (comparison < 0) {
                low = mid + 1;
                continue;
            }
            if (comparison <= 0) {
                return mid;
            }
            high = mid - 1;
        }
        return -(low + 1);
    }

    /**
     * Calls action for each non-empty paragraph overlapping the packed text range. It starts from
     * the paragraph containing the range's minimum and stops at the first paragraph starting at or
     * after its maximum. The minimum must fall inside a paragraph, since the search result is used
     * directly as a list index. Example: range 3 to 14 over [0,5), [5,12), [12,20) visits all
     * three.
     */
    public static final void forEachParagraph(ArrayList paragraphs, long range, Function1 action) {
        int index = findParagraphByIndex(paragraphs, TextRanges.getMin(range));
        int size = paragraphs.size();
        for (; index < size; index++) {
            ParagraphEntry paragraph = (ParagraphEntry) paragraphs.get(index);
            if (paragraph.startIndex >= TextRanges.getMax(range)) {
                break;
            }
            // Zero-length paragraphs are skipped without ending the walk.
            if (paragraph.startIndex != paragraph.endIndex) {
                action.invoke(paragraph);
            }
        }
    }

    /**
     * Searches node's children first. When that finds nothing, searchBeyondBounds gets a lambda
     * that can repeat the search, and a null answer from it is treated as false.
     */
    public static final boolean generateAndSearchChildren(FocusNode node, FocusNode focusedItem, int direction, FocusVisitor onFound) {
        if (searchChildren(node, focusedItem, direction, onFound)) {
            return true;
        }
        Boolean result = (Boolean) KtHelpers.searchBeyondBounds(node, direction, new FocusSearchLambda(node, focusedItem, direction,
                onFound, 1));
        if (result != null) {
            return result;
        }
        return false;
    }

    /**
     * Reads the theme colors from the composition local; the cast requires that local to hold
     * AppColors.
     */
    public static AppColors getAppColors(UiComposer composer) {
        return (AppColors) composer.consume(ColorLocals.LOCAL_COLORS);
    }

    /**
     * Reads the typography from its composition local; the cast requires that local to hold
     * AppTypography.
     */
    public static AppTypography getAppTypography(UiComposer composer) {
        return (AppTypography) composer.consume(TypographyLocals.LOCAL_TYPOGRAPHY);
    }

    /**
     * Checks whether rect lies in direction from focusedRect. For direction 3, the rect's right
     * edge must be left of the focused right edge (or the focused left edge at or past it), and
     * its left edge strictly left of the focused left edge; the other directions mirror this.
     * Example: with focused 10 to 30, a rect from 0 to 20 qualifies for direction 3, while a rect
     * from 15 to 25 fails because its left edge is not left of 10.
     */
    public static final boolean isCandidate(int direction, BoundsRect rect, BoundsRect focusedRect) {
        float top = rect.top;
        float bottom = rect.bottom;
        float left = rect.left;
        float right = rect.right;
        float focusedTop = focusedRect.top;
        float focusedBottom = focusedRect.bottom;
        float focusedLeft = focusedRect.left;
        float focusedRight = focusedRect.right;
        if (direction == 3) {
            if ((focusedRight > right || focusedLeft >= right) && focusedLeft > left) {
                return true;
            }
        } else if (direction == 4) {
            if ((focusedLeft < left || focusedRight <= left) && focusedRight < right) {
                return true;
            }
        } else if (direction == 5) {
            if ((focusedBottom > bottom || focusedTop >= bottom) && focusedTop > top) {
                return true;
            }
        } else {
            if (direction != 6) {
                throw new IllegalStateException("This function should only be used for 2-D focus search");
            }
            if ((focusedTop < top || focusedBottom <= top) && focusedBottom < bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scores candidate for direction from two distances: the gap along the move, clamped at zero,
     * and the distance between centers across the move. Example: direction 4, a source spanning 0
     * to 10 both ways and a 10-square candidate at left 30, top 20 give a gap of 20 and a center
     * offset of 20, so the score is 400 + 13·400 = 5600.
     */
    public static final long weightedDistance(int direction, BoundsRect source, BoundsRect candidate) {
        float sourceTop = source.top;
        float sourceLeft = source.left;
        float candidateTop = candidate.top;
        float candidateLeft = candidate.left;
        float majorDistance;
        if (direction == 3) {
            majorDistance = sourceLeft - candidate.right;
        } else if (direction == 4) {
            majorDistance = candidateLeft - source.right;
        } else if (direction == 5) {
            majorDistance = sourceTop - candidate.bottom;
        } else {
            if (direction != 6) {
                throw new IllegalStateException("This function should only be used for 2-D focus search");
            }
            majorDistance = candidateTop - source.bottom;
        }
        // Casting to long drops the fraction, so any gap under one counts as zero.
        long majorAxisDistance = (long) Math.abs(Math.max(0.0F, majorDistance));
        float sourceCenter;
        float candidateCenter;
        if (direction == 3 || direction == 4) {
            float sourceHeight = source.getHeight();
            float two = 2;
            sourceCenter = sourceHeight / two + sourceTop;
            candidateCenter = candidate.getHeight() / two + candidateTop;
        } else {
            if (direction != 5 && direction != 6) {
                throw new IllegalStateException("This function should only be used for 2-D focus search");
            }
            float sourceWidth = source.getWidth();
            float two = 2;
            sourceCenter = sourceWidth / two + sourceLeft;
            candidateCenter = candidate.getWidth() / two + candidateLeft;
        }
        long minorAxisDistance = (long) Math.abs(sourceCenter - candidateCenter);
        // The major axis is weighted so that candidates straight ahead win over diagonal ones.
        return minorAxisDistance * minorAxisDistance + 13 * majorAxisDistance * majorAxisDistance;
    }

    /**
     * Both DualFlagListener callbacks ignore their value, so flag changes have no effect on this
     * class.
     */
    public void onPrimaryFlag(boolean value) {}

    public void onSecondaryFlag(boolean value) {}
}
