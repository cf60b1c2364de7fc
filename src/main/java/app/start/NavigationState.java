package app.start;

/**
 * App-wide navigation state, one instance for the whole app (AppComponent keeps it behind a
 * DoubleCheck); every injected screen receives it in BaseActivity.navigationState.
 */
public final class NavigationState {
}
