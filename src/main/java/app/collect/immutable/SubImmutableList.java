/*
 * View of length elements of parentList starting at offset. Index i reads parent index offset + i
 * after i is checked against length, and the internal array bounds are the parent's shifted by
 * offset.
 */
package app.collect.immutable;

import checks.Checks;

public final class SubImmutableList extends ImmutableList {
    public final transient int length;
    public final transient int offset;
    public final ImmutableList parentList;

    public SubImmutableList(ImmutableList parentList, int offset, int length) {
        super();
        this.parentList = parentList;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object[] internalArray() {
        return this.parentList.internalArray();
    }

    @Override
    public final int internalArrayStart() {
        return this.parentList.internalArrayStart() + this.offset;
    }

    /**
     * Example: a parent range starting at 0 with offset 2 and length 3 gives the half-open slice 2
     * to 5.
     */
    @Override
    public final int internalArrayEnd() {
        return (this.parentList.internalArrayStart() + this.offset) + this.length;
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, this.length);
        return this.parentList.get(this.offset + index);
    }

    /**
     * Builds nested views on the parent, so views never stack: a view at offset 2 asked for
     * subList(1, 2) becomes parent.subList(3, 4).
     */
    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkRange(fromIndex, toIndex, this.length);
        return this.parentList.subList(this.offset + fromIndex, this.offset + toIndex);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
