package contracts;

/**
 * Contract dependency injected into StartPresenter (built new for each start screen).
 */
public final class PresenterContract {
}
