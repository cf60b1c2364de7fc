/*
 * Base for int sources with two shared instances. DELEGATING is built first but reads DEFAULT only
 * inside nextInt, so it works once the factory has set DEFAULT.
 */
package app.random;

import impl.RandomSourceFactory;

public abstract class RandomSource {
    public static final RandomSource DEFAULT;
    public static final DelegatingRandomSource DELEGATING;

    static {
        DELEGATING = new DelegatingRandomSource();
        DEFAULT = RandomSourceFactory.INSTANCE.createDefault();
    }

    public abstract int nextInt();
}
