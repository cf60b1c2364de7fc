package app.callback;

import results.IndexedCallback;

/**
 * Receives one indexed result through onResult.
 */
public interface ResultCallback {
    void onResult(IndexedCallback indexedCallback);
}
