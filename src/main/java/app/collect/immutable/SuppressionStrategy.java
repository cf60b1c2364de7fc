/*
 * Chooses how a suppressed throwable is handled from the strategy number: 0 drops it, and any
 * other value attaches it with Throwable.addSuppressed, which throws on self-suppression or a null
 * argument.
 */
package app.collect.immutable;

import checks.SuppressionBase;

public final class SuppressionStrategy extends SuppressionBase {
    public final int strategy;

    public SuppressionStrategy(int strategy) {
        super();
        this.strategy = strategy;
    }

    private void ignoreSuppressed(Throwable throwable, Throwable suppressed) {
    }

    @Override
    public final void suppress(Throwable throwable, Throwable suppressed) {
        switch (this.strategy) {
            case 0:
                break;
            default:
                throwable.addSuppressed(suppressed);
                break;
        }
    }
}
