package storage;

/**
 * Storage dependency injected into StartPresenter (built new for each start screen); the start
 * screen itself reads and writes its data through AppPreferences.
 */
public final class StorageService {
}
