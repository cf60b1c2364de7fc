package app.withings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * OAuth scopes asked of Withings: the user's profile, body measures and activity.
 */
public final class WithingsConstants {
    public static final List<String> SCOPES = Collections.unmodifiableList(Arrays.asList("user.info", "user.metrics", "user.activity"));
    /** Withings takes its scopes comma-separated in a single scope value. */
    public static final String DEFAULT_SCOPE = String.join(",", SCOPES);

    private WithingsConstants() {
    }
}
