package app.request;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.network3.ApiEndpoint;

/**
 * Builds an endpoint request with its success callback and its failure listener; either may be
 * null. The caller adds path arguments and body, then calls execute.
 */
public final class RequestFactory2 {
    private RequestFactory2() {
    }

    public static NetworkRequest create(ApiEndpoint endpoint, ResponseCallback onSuccess, ResultListener onError) {
        NetworkRequest request = new NetworkRequest(endpoint);
        request.callback = onSuccess;
        request.resultListener = onError;
        return request;
    }
}
