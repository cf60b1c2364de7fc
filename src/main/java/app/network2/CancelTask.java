/*
 * The delayed step of NetworkRequest.cancel. Posted on a Handler, it stops a running request,
 * either by closing its HTTP connection or by interrupting its worker thread. It does nothing when
 * interruptOnCancel is off.
 */
package app.network2;

import java.net.HttpURLConnection;

public final class CancelTask implements Runnable {
    public final int action;
    public final NetworkRequest request;

    public CancelTask(NetworkRequest networkRequest, int i) {
        this.action = i;
        this.request = networkRequest;
    }

    // Action 0 disconnects the HTTP connection, any other action interrupts the worker thread
    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                NetworkRequest networkRequest = this.request;
                if (networkRequest.interruptOnCancel) {
                    HttpURLConnection httpURLConnection = networkRequest.connection.urlConnection;
                    // A connection that was never opened has nothing to close, and disconnect
                    // failures are ignored.
                    if (httpURLConnection != null) {
                        try {
                            httpURLConnection.disconnect();
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                NetworkRequest networkRequest2 = this.request;
                if (networkRequest2.interruptOnCancel) {
                    // cancel posts this action only when the thread is non-null.
                    networkRequest2.thread.interrupt();
                    return;
                }
                return;
        }
    }
}
