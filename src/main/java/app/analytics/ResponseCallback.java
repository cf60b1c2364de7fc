/*
 * Callback interface receiving a response's path, status code, any IOException, body bytes and
 * headers.
 */
package app.analytics;

import java.io.IOException;
import java.util.Map;

public interface ResponseCallback {
    void onResponse(String path, int statusCode, IOException exception, byte[] responseBody, Map headers);
}
