/*
 * List over the first length slots of an array that is held, not copied; the array may be longer
 * than length, as when RegularImmutableSet shares its element array.
 */
package app.collect.immutable;

import checks.Checks;

public final class RegularImmutableList extends ImmutableList {
    public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);
    public final transient Object[] array;
    public final transient int length;

    public RegularImmutableList(int length, Object[] array) {
        this.array = array;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return this.array;
    }

    @Override
    public final int internalArrayStart() {
        return 0;
    }

    @Override
    public final int internalArrayEnd() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        // Bounds are checked against length, not array.length, so trailing slots stay unreachable.
        Checks.checkElementIndex(index, this.length);
        return this.array[index];
    }

    /**
     * Copies the backing range in one call; dst needs room for length elements.
     */
    @Override
    public final int copyIntoArray(Object[] dst) {
        Object[] source = this.array;
        int count = this.length;
        System.arraycopy(source, 0, dst, 0, count);
        return count;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
