/*
 * Implements nextInt by asking getRandom for a Random on every call, so a subclass decides per
 * call which generator answers.
 */
package app.random;

import java.util.Random;

public abstract class AbstractRandomSource extends RandomSource {
    public abstract Random getRandom();

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }
}
