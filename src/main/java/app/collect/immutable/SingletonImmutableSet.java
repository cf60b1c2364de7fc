/*
 * Set of exactly one non-null element. Its hash code is either passed in by ImmutableSet.construct
 * or computed from the element on first request and cached. A cached value of 0 counts as not
 * cached, so an element whose hash is 0 is rehashed on every call.
 */
package app.collect.immutable;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSet {
    public final transient Object element;
    public transient int hashCode;

    public SingletonImmutableSet(int hashCode, Object element) {
        this.element = element;
        this.hashCode = hashCode;
    }

    @Override
    public final boolean contains(Object object) {
        // Calls equals on the stored element, so a null argument gives false by the equals
        // contract.
        return this.element.equals(object);
    }

    @Override
    public final boolean isHashCodeCached() {
        if (this.hashCode != 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = this.hashCode;
        if (hash != 0) {
            return hash;
        }
        hash = this.element.hashCode();
        this.hashCode = hash;
        return hash;
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        dst[0] = this.element;
        return 1;
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(this.element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        String text = this.element.toString();
        // Capacity is the text length plus the two brackets.
        StringBuilder builder = new StringBuilder((String.valueOf(text).length() + 2));
        builder.append('[');
        builder.append(text);
        builder.append(']');
        return builder.toString();
    }

    public SingletonImmutableSet(Object element) {
        // rejects a null element
        element.getClass();
        this.element = element;
    }
}
