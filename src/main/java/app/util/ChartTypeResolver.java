package app.util;

/**
 * Enum constants stored as ints hold ordinal + 1, so that 0 can stand for "none".
 */
public final class ChartTypeResolver {

    private ChartTypeResolver() {
    }

    /**
     * Returns the 0-based ordinal of a stored enum value. Example: 1 gives 0; 0 (none) gives -1.
     */
    public static int ordinal(int value) {
        return value - 1;
    }
}
