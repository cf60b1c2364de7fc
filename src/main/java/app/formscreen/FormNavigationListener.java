package app.formscreen;

/**
 * Moves through the items of the open category. Codes: 2 next, 3 previous, 4 redisplay the
 * current item.
 */
public interface FormNavigationListener {
    void navigate(int navigation);
}
