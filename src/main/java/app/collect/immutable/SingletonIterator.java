/*
 * One-shot iterator: hasNext is true until next returns the element once, after which next throws
 * NoSuchElementException. done is never reset, so each pass needs a new instance.
 */
package app.collect.immutable;

import events.EventBase;

import java.util.NoSuchElementException;

public final class SingletonIterator extends EventBase {
    public boolean done;
    public final Object element;

    public SingletonIterator(Object element) {
        super(1);
        this.element = element;
    }

    @Override
    public final boolean hasNext() {
        return !this.done;
    }

    @Override
    public final Object next() {
        if (this.done) {
            throw new NoSuchElementException();
        }
        this.done = true;
        return this.element;
    }
}
