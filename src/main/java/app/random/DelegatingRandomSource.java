/*
 * Forwards every nextInt call to RandomSource.DEFAULT, which is read at call time.
 */
package app.random;

import java.io.Serializable;

public final class DelegatingRandomSource extends RandomSource implements Serializable {
    @Override
    public final int nextInt() {
        return RandomSource.DEFAULT.nextInt();
    }
}
