package app.start;

/**
 * App-wide holder for the start screen, one instance for the whole app (AppComponent keeps it
 * behind a DoubleCheck); the start presenter receives it.
 */
public final class StartRepository {
}
