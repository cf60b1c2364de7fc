/*
 * Receives the request together with its result object, as NetworkRequest.callback.
 */
package app.network2;

public interface ResponseCallback {
    void onResponse(NetworkRequest networkRequest, Object obj);
}
