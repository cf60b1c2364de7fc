package http;

import java.net.HttpURLConnection;

/**
 * Keeps the connection a request has open, so that a cancel can disconnect it from another thread.
 */
public final class HttpConnectionHolder {
    public final HttpURLConnection urlConnection;

    public HttpConnectionHolder(HttpURLConnection urlConnection) {
        this.urlConnection = urlConnection;
    }
}
