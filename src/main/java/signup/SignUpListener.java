package signup;

/**
 * Marker interface for the host of the sign-up screen.
 */
public interface SignUpListener {
}
