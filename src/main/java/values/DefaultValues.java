package values;

/**
 * The shared instance behind Defaults.INSTANCE; it carries no settings of its own.
 */
public final class DefaultValues {
}
