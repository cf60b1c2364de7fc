/*
 * Read-only random-access list base: subclasses supply size and get, and each query, comparison,
 * hash and iteration here is built from those two calls. Each mutator throws
 * UnsupportedOperationException. Iteration goes through ImmutableListIterator, which reads back
 * through get, and subList returns this list, the shared empty list or a SubImmutableList view
 * over this one.
 */
package app.collect.immutable;

import checks.Checks;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
    /**
     * Shared by every empty list: with size 0, hasNext and hasPrevious stay false and next and
     * previous throw without moving the cursor, so one instance can serve every caller.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(RegularImmutableList.EMPTY, 0);

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection collection) {
        throw new UnsupportedOperationException();
    }

    /**
     * Membership is indexOf >= 0, so a null argument is never contained.
     */
    @Override
    public final boolean contains(Object object) {
        if (indexOf(object) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Follows the List contract of equal size and pairwise equal elements in order. A RandomAccess
     * argument is compared by index; any other list is walked with iterators.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof List)) {
            return false;
        }
        List other = (List) object;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        if (other instanceof RandomAccess) {
            for (int index = 0; index < size; index++) {
                Object element = get(index);
                Object otherElement = other.get(index);
                if (!(element == otherElement || (element != null && element.equals(otherElement)))) {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator iterator = listIterator(0);
        Iterator otherIterator = other.iterator();
        while (iterator.hasNext()) {
            if (!otherIterator.hasNext()) {
                return false;
            }
            Object element = iterator.next();
            Object otherElement = otherIterator.next();
            if (element != otherElement && (element == null || !element.equals(otherElement))) {
                return false;
            }
        }
        return !otherIterator.hasNext();
    }

    /**
     * Uses the List.hashCode formula, starting at 1 and folding in 31 * hash + element hash; for
     * [a, b] it gives (31 + a.hashCode()) * 31 + b.hashCode().
     */
    @Override
    public final int hashCode() {
        int hash = 1;
        int size = size();
        int index = 0;
        while (index < size) {
            hash = (hash * 31) + get(index).hashCode();
            index++;
        }
        return hash;
    }

    /**
     * dst must hold at least size() slots; elements fill indexes 0 to size - 1 and the count is
     * returned.
     */
    @Override
    public int copyIntoArray(Object[] dst) {
        int size = size();
        int index = 0;
        while (index < size) {
            dst[index] = get(index);
            index++;
        }
        return size;
    }

    /**
     * Returns the first index whose element equals the argument, calling equals on the argument;
     * null returns -1 without scanning.
     */
    @Override
    public final int indexOf(Object object) {
        if (object == null) {
            return -1;
        }
        int size = size();
        for (int index = 0; index < size; index++) {
            if (object.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    /**
     * Checks 0 <= fromIndex <= toIndex <= size first. On a list of 10, subList(0, 10) returns
     * this, subList(4, 4) the shared empty list, and subList(2, 5) a 3-element view starting at
     * offset 2.
     */
    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return RegularImmutableList.EMPTY;
        }
        return new SubImmutableList(this, fromIndex, length);
    }

    /**
     * index may equal size, placing the cursor after the last element; anything outside 0 to size
     * throws before the empty case, so an empty list accepts only 0.
     */
    @Override
    public final ImmutableListIterator listIterator(int index) {
        int size = size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(Checks.positionIndexMessage(index, size, "index"));
        }
        if (isEmpty()) {
            return EMPTY_ITERATOR;
        }
        return new ImmutableListIterator(this, index);
    }

    /**
     * Scans from the end, so for [a, b, a] it returns 2 where indexOf returns 0.
     */
    @Override
    public final int lastIndexOf(Object object) {
        if (object == null) {
            return -1;
        }
        for (int index = size() - 1; index >= 0; index--) {
            if (object.equals(get(index))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}
