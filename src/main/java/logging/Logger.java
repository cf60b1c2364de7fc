package logging;

/**
 * Log tag of a component, with an optional prefix put before each message.
 */
public final class Logger {
    public final String tag;
    public String prefix;

    public Logger(String tag) {
        this.tag = tag;
    }
}
