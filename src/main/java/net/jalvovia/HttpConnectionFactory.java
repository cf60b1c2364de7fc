/*
 * Opens HTTP connections for AppAuth. Only https URIs are accepted, and each connection is wrapped
 * with Firebase Performance instrumentation, given fixed timeouts and set not to follow redirects.
 * A single stateless INSTANCE is exposed for reuse.
 */
package net.jalvovia;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.Preconditions;
import net.openid.appauth.connectivity.ConnectionBuilder;

public final class HttpConnectionFactory implements ConnectionBuilder {
    public static final HttpConnectionFactory INSTANCE = new HttpConnectionFactory();

    /**
     * The timeouts are 15 seconds to connect and 10 seconds to read, stored as milliseconds
     * because the connection setters take milliseconds.
     */
    public static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);
    public static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    @Override
    @NonNull
    public final HttpURLConnection openConnection(@NonNull final Uri url) throws IOException {
        Preconditions.checkNotNull(url, "url must not be null");
        // Any scheme other than "https", including http, fails this check before any connection is
        // opened.
        Preconditions.checkArgument("https".equals(url.getScheme()), "only https connections are permitted");

        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url.toString())
                .openConnection());

        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // A redirect response is handed back to the caller as is instead of being followed.
        connection.setInstanceFollowRedirects(false);

        return connection;
    }
}
