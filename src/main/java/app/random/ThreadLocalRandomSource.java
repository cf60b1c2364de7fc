/*
 * Supplies the Random for AbstractRandomSource from implStorage on every call; a null value fails
 * the Asserts.requireNonNull check, naming implStorage.get(), before the cast to Random.
 */
package app.random;

import assertions.Asserts;
import util.ThreadLocalHolder;

import java.util.Random;

public final class ThreadLocalRandomSource extends AbstractRandomSource {
    public final ThreadLocalHolder implStorage = new ThreadLocalHolder(2);

    @Override
    public final Random getRandom() {
        Object random = this.implStorage.get();
        Asserts.requireNonNull(random, "implStorage.get()");
        return (Random) random;
    }
}
