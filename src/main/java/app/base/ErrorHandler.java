package app.base;

import app.network.NetworkClient;

// Interface for the error handler
public interface ErrorHandler {
    /**
     * finishOnCancel decides whether cancelling the error dialog also finishes the screen.
     */
    public void showError(NetworkClient layoutInflater, boolean finishOnCancel);
}
