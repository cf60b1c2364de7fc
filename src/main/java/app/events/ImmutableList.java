/*
 * Builds read-only, random-access List behaviour on top of a subclass's size() and get(int). Every
 * mutating method throws UnsupportedOperationException. Search, hashing and copying walk indexes
 * through get. Empty results reuse ArrayBackedList.EMPTY and the shared EMPTY_ITERATOR instead of
 * allocating.
 */
package app.events;

import checks.IndexChecks;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements List<Object>, RandomAccess {
    /**
     * This single iterator is handed out by listIterator for every empty list.
     */
    public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(ArrayBackedList.EMPTY, 0);

    /**
     * i is the number of used slots in objArr. A count of zero returns the shared empty list
     * without touching the array.
     */
    public static ArrayBackedList ofArray(int i, Object[] objArr) {
        if (i == 0) {
            return ArrayBackedList.EMPTY;
        }
        return new ArrayBackedList(i, objArr);
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection<? extends Object> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int copyInto(Object[] objArr) {
        int size = size();
        for (int i = 0; i < size; i++) {
            objArr[i] = get(i);
        }
        return size;
    }

    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    /**
     * Equality depends only on elements and order, so this list can equal any List implementation.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List<Object> list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        int i = 0;
        // Random-access lists are compared index by index. Other lists are walked with two
        // iterators in step.
        if (list instanceof RandomAccess) {
            while (i < size) {
                Object obj2 = get(i);
                Object obj3 = list.get(i);
                if (obj2 == obj3 || (obj2 != null && obj2.equals(obj3))) {
                    i++;
                } else {
                    return false;
                }
            }
            return true;
        }
        ImmutableListIterator listItr = listIterator(0);
        Iterator it = list.iterator();
        while (listItr.hasNext() && it.hasNext()) {
            Object next = listItr.next();
            Object next2 = it.next();
            if (!(next == next2 || (next != null && next.equals(next2)))) {
                return false;
            }
        }
        // The loop stops when either side runs out, so any leftover element makes the lists
        // unequal.
        if (listItr.hasNext() || it.hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Uses the List.hashCode recurrence: start at 1, then multiply by 31 and add each element's
     * hash. For example, [1, 2] gives (1*31+1)*31+2 = 994.
     */
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    public final int indexOf(Object obj) {
        // A null argument returns -1 without scanning, even if the list could hold null.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    public final Iterator<Object> iterator() {
        return listIterator(0);
    }

    /**
     * Once IndexChecks accepts the bounds, a span equal to the full size returns this list and an
     * empty span returns the shared empty list. Otherwise the result is a view from i of length i2
     * - i; for example, subList(1, 3) on five elements is a two-element view starting at index 1.
     */
    public ImmutableList subList(int i, int i2) {
        IndexChecks.checkPositionIndexes(i, i2, size());
        int i3 = i2 - i;
        if (i3 == size()) {
            return this;
        }
        if (i3 == 0) {
            return ArrayBackedList.EMPTY;
        }
        return new SubListView(this, i, i3);
    }

    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end, so the last matching index is returned.
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    public final ListIterator<Object> listIterator() {
        return listIterator(0);
    }

    public final ImmutableListIterator listIterator(int i) {
        int size = size();
        // i may equal size, which positions the iterator after the last element.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(IndexChecks.positionIndexMessage(i, size, "index"));
        }
        // On an empty list only i = 0 passes the check, and it gets the shared iterator.
        return isEmpty() ? EMPTY_ITERATOR : new ImmutableListIterator(this, i);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }
}
