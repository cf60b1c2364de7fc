/*
 * Receives only the NetworkRequest that an error is reported for.
 */
package app.network2;

public interface ErrorListener {
    void onError(NetworkRequest networkRequest);
}
