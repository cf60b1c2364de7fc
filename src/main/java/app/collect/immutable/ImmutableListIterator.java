/*
 * Bidirectional cursor over an ImmutableList that reads elements through the list's get and
 * rejects add and set. cursor sits between elements in 0 to size: next reads at cursor and then
 * advances, previous steps back and then reads, so next followed by previous returns the same
 * element.
 */
package app.collect.immutable;

import checks.Checks;
import events.EventBase;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator extends EventBase implements ListIterator {
    /**
     * Position before the element next would return; nextIndex returns it and previousIndex
     * returns it minus one.
     */
    public int cursor;
    public final ImmutableList list;
    /**
     * List size captured at construction; hasNext compares against this copy instead of calling
     * size again.
     */
    public final int size;

    public ImmutableListIterator(ImmutableList list, int startIndex) {
        super(1);
        int listSize = list.size();
        // A startIndex equal to the size is allowed and gives an iterator whose hasNext is false
        // at once.
        if (startIndex < 0 || startIndex > listSize) {
            throw new IndexOutOfBoundsException(Checks.positionIndexMessage(startIndex, listSize, "index"));
        }
        this.size = listSize;
        this.cursor = startIndex;
        this.list = list;
    }

    public final Object elementAt(int index) {
        return this.list.get(index);
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        if (this.cursor < this.size) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean hasPrevious() {
        boolean result;
        if (this.cursor > 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            Object element = elementAt(this.cursor);
            this.cursor++;
            return element;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (hasPrevious()) {
            this.cursor--;
            Object element = elementAt(this.cursor);
            return element;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
