/*
 * Receives the request and its NetworkClient result, as NetworkRequest.resultListener.
 */
package app.network2;

import app.network.NetworkClient;

public interface ResultListener {
    void onResult(NetworkRequest networkRequest, NetworkClient networkClient);
}
