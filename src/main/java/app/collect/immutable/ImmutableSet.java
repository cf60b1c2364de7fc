/*
 * Read-only set base plus the factory for hashed sets. construct removes duplicates while filling
 * an open-addressed table, then returns the empty set, a SingletonImmutableSet or a
 * RegularImmutableSet sized by chooseTableSize. equals uses cached hash codes, when both sides
 * have them, to reject unequal sets before comparing contents.
 */
package app.collect.immutable;

import app.util.ItemInflater;

import java.util.Arrays;
import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollection implements Set {
    public static final int HASH_FLAGS;
    /**
     * Lazily built list view; RegularImmutableSet fills it on the first iterator call and reuses
     * it afterwards.
     */
    public transient ImmutableList asListCache;

    static {
        HASH_FLAGS = 0;
    }

    /** Smallest power of two that keeps the set below a 0.7 load factor. */
    public static int chooseTableSize(int setSize) {
        // Sizes below 2 are raised to 2. Example: 5 starts from highestOneBit(4) = 4, doubles to 8
        // and stops, since 8 * 0.7 = 5.6 is not below 5; 2 goes 1, 2, 4, since 1.4 < 2 but 2.8 is
        // not.
        setSize = Math.max(setSize, 2);
        if (setSize < 751619276) {
            int tableSize = Integer.highestOneBit(setSize - 1);
            do {
                tableSize += tableSize;
            } while (((double) tableSize) * 0.7d < ((double) setSize));
            return tableSize;
        }
        // Larger sizes get the fixed maximum table, and sizes at or above that maximum are
        // rejected.
        if (setSize >= 1073741824) {
            throw new IllegalArgumentException("collection too large");
        }
        return 1073741824;
    }

    /**
     * Reads the first n slots of elements and rewrites them in place: on return the distinct
     * elements, in first-seen order, fill the front and slots uniques to n - 1 are null, so the
     * caller's array is consumed.
     */
    public static ImmutableSet construct(int n, Object... elements) {
        if (n == 0) {
            return RegularImmutableSet.EMPTY;
        }
        if (n == 1) {
            return new SingletonImmutableSet(elements[0]);
        }
        int tableSize = chooseTableSize(n);
        Object[] table = new Object[tableSize];
        int mask = tableSize - 1;
        int uniques = 0;
        int hashCode = 0;
        for (int i = 0; i < n; i++) {
            Object element = elements[i];
            if (element == null) {
                throw new NullPointerException(ItemInflater.concat(20, i, "at index "));
            }
            int hash = element.hashCode();
            // spreads the hash bits before probing
            int probe = (int) (Integer.rotateLeft((int) (hash * -862048943L), 15) * 461845907L);
            // Linear probing: an equal element ends the search and drops the duplicate, while an
            // empty slot takes the element. The load factor keeps the table from filling, so an
            // empty slot is always reached.
            while (true) {
                int index = probe & mask;
                Object value = table[index];
                if (value != null) {
                    if (value.equals(element)) {
                        break;
                    }
                    probe++;
                } else {
                    elements[uniques] = element;
                    table[index] = element;
                    // The set hash is the sum of the distinct elements' hashes, as the Set
                    // contract requires.
                    hashCode += hash;
                    uniques++;
                    break;
                }
            }
        }
        Arrays.fill(elements, uniques, n, null);
        if (uniques == 1) {
            return new SingletonImmutableSet(hashCode, elements[0]);
        }
        // Many duplicates shrink the need: 8 inputs get a 16-slot table, but 2 distinct ones need
        // only 4, below 16 / 2, so construct runs again on the compacted front of the array with a
        // smaller table.
        if (chooseTableSize(uniques) < tableSize / 2) {
            return construct(uniques, elements);
        }
        // Small results are copied to an exact-length array; larger ones keep the given array with
        // its null tail, which size bounds.
        Object[] uniqueElements = uniques < 6 ? Arrays.copyOf(elements, uniques) : elements;
        return new RegularImmutableSet(uniqueElements, hashCode, table, mask, uniques);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Only sets that already report a cached hash take this shortcut, so comparing never
        // forces a hash to be computed.
        if (object instanceof ImmutableSet && isHashCodeCached() && ((ImmutableSet) object).isHashCodeCached() && hashCode() != object.hashCode()) {
            return false;
        }
        if (object instanceof Set) {
            Set set = (Set) object;
            try {
                if (size() == set.size() && containsAll(set)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException e) {
                // a set that rejects the elements is not equal
            }
        }
        return false;
    }

    public abstract boolean isHashCodeCached();

    @Override
    public abstract int hashCode();
}
