package common;

/**
 * String building helpers: each joins its parts in order, appending to the given builder when one
 * is passed.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String append(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concatWithSeparator(String first, String separator, String second) {
        return first + separator + second;
    }

    public static String buildString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Stores a 0-based enum value as ordinal + 1, the form ChartTypeResolver.ordinal reads back.
     */
    public static int normalize(int value) {
        return value + 1;
    }
}
