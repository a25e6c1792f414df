/*
 * Set view over an na map: iteration comes from an la iterator over the map, and size reads the
 * map's g field.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;

import app.core.la;
import app.core.na;

public final class LinkedKeySet extends AbstractSet {
    public final na map;

    public LinkedKeySet(na map) {
        this.map = map;
    }

    @Override
    public final Iterator iterator() {
        return new la(this.map);
    }

    @Override
    public final int size() {
        return this.map.g;
    }
}
