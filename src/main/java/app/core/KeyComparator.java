/*
 * Comparator over Item objects. It extracts a key from each item's value with a KeySelector and
 * compares keys with compareValues, which orders null before any non-null key.
 */
package app.core;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/** Compares items by their selected key; kind 0 sorts ascending, any other kind descending. */
public final class KeyComparator implements Comparator {
    public final int kind;
    public final KeySelector selector;

    public KeyComparator(KeySelector keySelector, int i) {
        this.kind = i;
        this.selector = keySelector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Item item = (Item) obj;
                KeySelector keySelector = this.selector;
                return ComparisonsKt.compareValues(keySelector.select(item.value), keySelector.select(((Item) obj2).value));
            default:
                Item item2 = (Item) obj2;
                KeySelector keySelector2 = this.selector;
                // Swapping the two items yields the reverse order without negating a comparison
                // result.
                return ComparisonsKt.compareValues(keySelector2.select(item2.value), keySelector2.select(((Item) obj).value));
        }
    }
}
