/*
 * Ends a future chain by accepting its result and discarding it.
 */
package app.legalnotice;

import java.util.function.Consumer;

public final class VoidConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        Void value = (Void) obj;
    }
}
