package app.start;

/**
 * App-wide account holder, one instance for the whole app (AppComponent keeps it behind a
 * DoubleCheck); the sign-in flow and the help screen receive it.
 */
public final class AccountRepository {
}
