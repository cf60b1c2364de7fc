/*
 * Callback interface that receives an IndexedCallback result through its single onResult method.
 */
package app.callback;

public interface ResultCallback {
    void onResult(IndexedCallback indexedCallback);
}
