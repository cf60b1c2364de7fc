/*
 * Hashed set over two arrays filled by ImmutableSet.construct: elements holds the distinct values
 * in insertion order for iteration and copying, and table holds the same values at probe positions
 * for contains. mask is the table length minus one, and hashCode is the precomputed sum of element
 * hashes. Iteration goes through a cached RegularImmutableList over elements.
 */
package app.collect.immutable;

import java.util.Iterator;

public final class RegularImmutableSet extends ImmutableSet {
    /**
     * The empty set has no table, so contains returns false for it before any probing.
     */
    public static final RegularImmutableSet EMPTY = new RegularImmutableSet(new Object[0], 0, null, 0, 0);
    /**
     * May be longer than size with a null tail; only the first size slots are elements.
     */
    public final transient Object[] elements;
    public final transient int hashCode;
    public final transient int mask;
    public final transient int size;
    public final transient Object[] table;

    public RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {
        this.elements = elements;
        this.table = table;
        this.mask = mask;
        this.hashCode = hashCode;
        this.size = size;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final boolean contains(Object object) {
        if (object == null) {
            return false;
        }
        Object[] table = this.table;
        if (table == null) {
            return false;
        }
        // same bit spreading as used when the table was built
        int index = (int) (Integer.rotateLeft((int) (object.hashCode() * -862048943L), 15) * 461845907L);
        // Probing stops at the first empty slot, which construct's load factor leaves in every
        // table, so an absent value ends the loop.
        while (true) {
            // Masking on each step wraps the probe, so a search past the last slot continues at
            // slot 0.
            index &= this.mask;
            Object value = table[index];
            if (value == null) {
                return false;
            }
            if (value.equals(object)) {
                return true;
            }
            index++;
        }
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int internalArrayEnd() {
        return this.size;
    }

    @Override
    public final boolean isHashCodeCached() {
        return true;
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        Object[] source = this.elements;
        int count = this.size;
        System.arraycopy(source, 0, dst, 0, count);
        return count;
    }

    /**
     * The cache write is unsynchronized; concurrent first calls may each build a list, and all
     * such lists are equivalent.
     */
    @Override
    public final Iterator iterator() {
        ImmutableList list = this.asListCache;
        if (list == null) {
            list = asImmutableList();
            this.asListCache = list;
        }
        return list.listIterator(0);
    }

    public final RegularImmutableList asImmutableList() {
        ImmutableListIterator emptyIterator = ImmutableList.EMPTY_ITERATOR;
        int count = this.size;
        // An empty set maps to the shared empty list; otherwise the list views the first size
        // slots of elements without copying.
        return count == 0 ? RegularImmutableList.EMPTY : new RegularImmutableList(count, this.elements);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
