/*
 * Helpers for packed text ranges and for cutting the style and annotation spans of a text down to
 * a sub-range. Both slicing methods keep the spans that pass intersects, then clip each span to
 * the slice and rebase it so its offsets count from the slice start.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;
import kotlin.ranges.RangesKt;

public abstract class TextRangeUtils {
    public static final AnnotatedText EMPTY = new AnnotatedText("", null, 6);
    /** Class-initialisation touch of the text range helpers. */
    public static final int initMarker = 0;

    /** A packed text range whose start is after its end. */
    public static boolean isReversed(long range) {
        // Start sits in the high 32 bits and end in the low 32. Example: start 5 with end 2 is
        // reversed.
        return (int) (range >> 32) > (int) range;
    }

    public static final ArrayList sliceRanges(List list, int i, int i2) {
        if (i <= i2) {
            if (list != null) {
                ArrayList arrayList = new ArrayList(list.size());
                int size = list.size();
                for (int i3 = 0; i3 < size; i3++) {
                    Object obj = list.get(i3);
                    SpanRange range = (SpanRange) obj;
                    if (intersects(i, i2, range.start, range.end)) {
                        arrayList.add(obj);
                    }
                }
                ArrayList arrayList2 = new ArrayList(arrayList.size());
                int size2 = arrayList.size();
                for (int i4 = 0; i4 < size2; i4++) {
                    SpanRange range2 = (SpanRange) arrayList.get(i4);
                    // Example: for slice 4..10, a span 2..6 becomes 0..2 and a span 8..15 becomes
                    // 4..6.
                    arrayList2.add(new SpanRange(range2.tag, Math.max(i, range2.start) - i, Math.min(i2, range2.end) - i, range2.style));
                }
                // Returns null instead of an empty list. A null input list also gives null.
                if (!arrayList2.isEmpty()) {
                    return arrayList2;
                }
            }
            return null;
        }
        throw new IllegalArgumentException("start (" + i + ") should be less than or equal to end (" + i2 + ')');
    }

    public static final List sliceAnnotations(AnnotatedText annotatedText, int i, int i2) {
        if (i == i2) {
            return null;
        }
        List annotations = annotatedText.annotations;
        if (annotations == null) {
            return null;
        }
        // A slice that covers the whole text returns the original list itself, not a copy.
        if (i == 0 && i2 >= annotatedText.text.length()) {
            return annotations;
        }
        ArrayList arrayList = new ArrayList(annotations.size());
        int size = annotations.size();
        for (int i3 = 0; i3 < size; i3++) {
            Object obj = annotations.get(i3);
            SpanRange range = (SpanRange) obj;
            if (intersects(i, i2, range.start, range.end)) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(arrayList.size());
        int size2 = arrayList.size();
        for (int i4 = 0; i4 < size2; i4++) {
            SpanRange range2 = (SpanRange) arrayList.get(i4);
            // Clips with coerceIn to the same effect as sliceRanges. Unlike sliceRanges, this
            // returns an empty list when no span intersects.
            arrayList2.add(new SpanRange(RangesKt.coerceIn(range2.start, i, i2) - i, RangesKt.coerceIn(range2.end, i, i2) - i, range2.tag));
        }
        return arrayList2;
    }

    // True when the ranges overlap or one contains the other, counting empty ranges on a shared edge.
    public static final boolean intersects(int i, int i2, int i3, int i4) {
        // Examples: the empty range 3..3 intersects 3..5 but not 0..3, and ranges 0..3 and 3..5
        // that only touch do not intersect.
        return Math.max(i, i3) < Math.min(i2, i4) || (i <= i3 && i4 <= i2 && (i2 != i4 || (i3 == i4) == (i == i2))) || (i3 <= i && i2 <= i4 && (i4 != i2 || (i == i2) == (i3 == i4)));
    }
}
