package app.help;

/**
 * App-wide help data holder, one instance for the whole app (AppComponent keeps it behind a
 * DoubleCheck).
 */
public final class HelpRepository {
}
