package app.crash.stacktrace;

/**
 * Interface for a stack trace filter.
 */
public interface StackTraceFilter {

    /**
     * Returns the filtered form of the specified stack trace.
     *
     * @param original the original stack trace to filter.
     * @return the filtered stack trace.
     */
    StackTraceElement[] filterStackTrace(StackTraceElement[] original);
}
