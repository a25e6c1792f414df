/*
 * Comparator whose predicateKind picks one of five ascending orderings: 0 by the WEIGHT value in
 * each node's config, 1 by SortItem.value, 2 for byte arrays, 3 by pair width, and any other kind
 * by LayoutNode zIndex and then place order. Each case returns a negative, zero or positive int.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

import java.util.Comparator;
import androidx.compose.ui.node.LayoutNode;

public final class SortComparator implements Comparator {
    public final int predicateKind;

    public SortComparator(int predicateKind) {
        this.predicateKind = predicateKind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.predicateKind) {
            case 0:
                MeasuredNode measuredNode = (MeasuredNode) obj;
                MeasuredNode measuredNode2 = (MeasuredNode) obj2;
                // A missing weight counts as 0, so a node without one sorts before a node with
                // weight 0.5; obj3 holds that default and then the second node's value if present.
                Object obj3 = Float.valueOf(0.0f);
                NodeConfig configuration = measuredNode.getConfig();
                Object obj4 = configuration.values.get(SortKeys.WEIGHT);
                if (obj4 == null) {
                    obj4 = obj3;
                }
                float weight1 = ((Number) obj4).floatValue();
                NodeConfig configuration2 = measuredNode2.getConfig();
                Object obj5 = configuration2.values.get(SortKeys.WEIGHT);
                if (obj5 != null) {
                    obj3 = obj5;
                }
                float weight2 = ((Number) obj3).floatValue();
                return Float.compare(weight1, weight2);
            case 1:
                SortItem sortItem = (SortItem) obj;
                SortItem sortItem2 = (SortItem) obj2;
                return Intrinsics.compare(sortItem.value, sortItem2.value);
            case 2:
                byte[] blob1 = (byte[]) obj;
                byte[] blob2 = (byte[]) obj2;
                // Shorter arrays come first whatever their content, so lengths 3 and 5 give -2.
                if (blob1.length != blob2.length) {
                    return blob1.length - blob2.length;
                }
                for (int index = 0; index < blob1.length; ++index) {
                    byte b1 = blob1[index];
                    byte b2 = blob2[index];
                    if (b1 != b2) {
                        // Equal-length arrays are ordered at the first unequal byte, compared
                        // signed, so -1 sorts before 1 with result -2; identical arrays give 0.
                        return b1 - b2;
                    }
                }
                return 0;
            case 3:
                Pair pair1 = (Pair) obj;
                Pair pair2 = (Pair) obj2;
                // Pairs are ordered by width end - start, so [10, 20) comes before [0, 50).
                int range1 = ((Number) pair1.getSecond()).intValue() - ((Number) pair1.getFirst()).intValue();
                int range2 = ((Number) pair2.getSecond()).intValue() - ((Number) pair2.getFirst()).intValue();
                // Equal widths return 0 whatever their start points.
                return range1 - range2;
            default:
                LayoutNode layoutNode1 = (LayoutNode) obj;
                LayoutNode layoutNode2 = (LayoutNode) obj2;
                // == treats 0.0 and -0.0 as equal, so such nodes fall back to place order, where
                // Float.compare alone would have put -0.0 first.
                float zIndex1 = layoutNode1.layoutDelegate.layoutInfo.zIndex;
                float zIndex2 = layoutNode2.layoutDelegate.layoutInfo.zIndex;
                // An equal zIndex falls back to comparing the place order.
                return zIndex1 == zIndex2 ? Intrinsics.compare(layoutNode1.getPlaceOrder(), layoutNode2.getPlaceOrder()) : Float.compare(zIndex1, zIndex2);
        }
    }
}
